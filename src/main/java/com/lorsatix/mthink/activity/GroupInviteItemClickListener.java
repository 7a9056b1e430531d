/*
 * Toggles the tapped contact in the invite recipient view. The row's holder comes from the view
 * tag; a row with no holder is ignored, and a contact with no email is only logged. Removing the
 * last recipient, detected by getRecipients() returning null, disables the right button and
 * restores the invite hint. Adding a recipient relayouts the view and enables the button. The list
 * adapter is notified after either change.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class GroupInviteItemClickListener implements AdapterView.OnItemClickListener {
    final GroupInviteFragment owner;

    GroupInviteItemClickListener(final GroupInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupInviteFragment.ContactViewHolder holder = (GroupInviteFragment.ContactViewHolder) view.getTag();
        if (holder != null) {
            TTTalkContent.Contact contact = holder.contact;
            if (contact != null && contact.getEmail() != null) {
                if (this.owner.recipientView.containsRecipient(contact)) {
                    this.owner.recipientView.removeRecipient(contact);
                    if (this.owner.recipientView.getRecipients() == null) {
                        this.owner.rightButton.setEnabled(false);
                        this.owner.recipientView.setHintText(R.string.action_invite);
                    }
                    this.owner.adapter.notifyDataSetChanged();
                } else {
                    this.owner.recipientView.addRecipient(contact);
                    this.owner.recipientView.requestLayout();
                    this.owner.adapter.notifyDataSetChanged();
                    this.owner.rightButton.setEnabled(true);
                }
            } else {
                AppLog.error("GroupInviteFragment", "onItemClick - Email is NULL");
            }
        }
    }
}
