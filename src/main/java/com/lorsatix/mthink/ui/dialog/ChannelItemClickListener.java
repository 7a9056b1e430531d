/*
 * Forwards a tapped menu entry to the MenuDialog's listener and then closes that dialog.
 */
package com.lorsatix.mthink.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 菜单项点击回调监听
 *
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener
{
    final MenuDialog picker;

    ChannelItemClickListener(MenuDialog picker)
    {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter's item at the position is cast to MenuItem; a null item skips the callback.
        MenuDialog.MenuItem item = (MenuDialog.MenuItem)parent.getItemAtPosition(position);
        if(item != null && null != this.picker.listener)
        {
            this.picker.listener.onMenuItemSelected(picker.dialog, item);
        }
        // The dialog is dismissed on every tap, whether or not a listener was called.
        this.picker.dialog.dismiss();
    }
}
