/*
 * Retry action of the feed detail error snackbar. When no comment task is running, it shows a
 * loading dialog with ClearDialogOnDismissListener and posts ReloadFeedRunnable on the snackbar
 * 200 ms later; a retry while a task runs is ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class FeedDetailSnackBarListener implements SnackBar.SnackBarListener {
   final FeedDetailRequestListener listener;

   FeedDetailSnackBarListener(FeedDetailRequestListener l) {
      listener = l;
   }

   @Override
   public void onActionClick(SnackBar bar, int action) {
      if(!listener.fragment.isCommentTaskRunning()) {
         listener.fragment.dialog = LoadingDialog.show(listener.fragment.activity);
         listener.fragment.dialog.setOnDismissListener(new ClearDialogOnDismissListener(this));
         listener.fragment.dialog.show();
         listener.fragment.errorSnackBar.postDelayed(new ReloadFeedRunnable(this), 200L);
      }
   }
}
