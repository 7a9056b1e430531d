package com.lorsatix.mthink.ui.view;

import android.view.ViewTreeObserver;

/**
 * Moves the drawer back when input leaves touch mode while a drawer view holds focus.
 */
class DrawerTouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {

  final DrawerPopLayout drawer;
  
  DrawerTouchModeListener(DrawerPopLayout drawerSwipeView) {
    drawer = drawerSwipeView;
  }
  
  @Override
  public void onTouchModeChanged(boolean isInTouchMode) {
    // Leaving touch mode while the focused child is a drawer view: move the drawer back
    if (!isInTouchMode && drawer.hasFocus()
            && drawer.isDrawerView(drawer.getFocusedChild())) {
        drawer.moveDrawer(0, 0);
    }
  }
}
