/*
 * Opens a send-error dialog when a chat message's resend control is clicked. The dialog offers
 * resend and delete buttons, and a DeleteItemListener bound to that message handles them.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattResendClickListener implements View.OnClickListener
{
    final ChattListItemFactory owner;

    ChattResendClickListener(ChattListItemFactory owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view carries its chat message as its tag. A tag of any other type would
        // throw ClassCastException here.
        final TTTalkContent.ChatMessage message = (TTTalkContent.ChatMessage)v.getTag();
        final AppDialog dialog = MessageDialog.show(
                owner.activity,
                4278190335L,
                R.string.chatt_zone_send_error_network_fail,
                new DeleteItemListener(this, message) );
        // The button labels are set before show, so the dialog first appears with the resend and
        // delete text.
        dialog.setButton1Text(R.string.chatt_zone_resend_msg);
        dialog.setButton2Text(R.string.chatt_zone_delete_msg);
        dialog.show();
    }
}
