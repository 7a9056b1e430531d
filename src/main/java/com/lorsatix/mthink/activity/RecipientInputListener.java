/*
 * Reacts to events from the email recipient field on the group invite screen and turns the title
 * bar's right button on or off as the input changes. Starting an edit and editor actions refresh
 * the invite adapter. onRecipientRemoved takes the typed text and checks it against active users'
 * emails. It then validates it as an email, adds the matching known contact or a new contact built
 * from the text, and clears the input.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.EditTextEmailRecipient;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

class RecipientInputListener
    implements EditTextEmailRecipient.RecipientListener {
    final GroupInviteFragment outer;

    RecipientInputListener(GroupInviteFragment _outer) {
        outer = _outer;
    }

    @Override
    public void onEditStarted(EditTextEmailRecipient view) {
        outer.adapter.notifyDataSetChanged();
        // A null recipient list means none is chosen yet, so the button goes off; a non-null list
        // leaves the button as it was.
        if ( outer.recipientView.getRecipients() == null )
            outer.rightButton.setEnabled(false);
    }

    @Override
    public void onEditFinished(EditTextEmailRecipient view) {
    }

    @Override
    public void onRecipientAddRequested(EditTextEmailRecipient view) {
        // Enabled only when the typed text is empty and recipients exist. For example, typed text
        // "ab" with one recipient still disables it.
        if ( TextUtils.isEmpty(view.getEditTextInputText()) &&
            view.getRecipients() != null) {
            outer.rightButton.setEnabled(true);
        } else outer.rightButton.setEnabled(false);
    }

    @Override
    public boolean onEditorAction(EditTextEmailRecipient view) {
        outer.adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onRecipientRemoved(EditTextEmailRecipient view) {
        ArrayList<TTTalkContent.UserInfo> members = outer.contentStore.getActiveUsers();
        String text = view.getEditTextInputText();

        // Text equal to an active user's email is refused with a toast and not added; users with
        // no email are skipped.
        for (TTTalkContent.UserInfo user : members){
            String name = user.email;
            if ( name != null &&
                name.equals(text)) {
                Toast.makeText(outer.activity,
                    R.string.error_member_invite_outsider, Toast.LENGTH_SHORT)
                    .show();
                return;
            }
        }

        // Empty text adds nothing and shows no message.
        if ( !TextUtils.isEmpty(text) ) {
            if ( !TaskExecutor.isValidEmail(text) ) {
                // email is not valid
                Toast.makeText(outer.activity,
                    R.string.error_email, Toast.LENGTH_SHORT)
                    .show();
            } else {
                // A matching known contact is added as it is; the return here leaves the right
                // button unchanged.
                for (TTTalkContent.Contact contact : outer.contactList) {
                    if (contact.getEmail().equals(text)) {
                        outer.recipientView.addRecipient(contact);
                        outer.recipientView.clearInput();
                        return;
                    }
                }

                // No contact matched, so a new one is made with the typed text as both name and
                // email, and the button is enabled.
                TTTalkContent.Contact contact = new TTTalkContent.Contact();
                contact.setName(view.getEditTextInputText());
                contact.setEmail(view.getEditTextInputText());
                outer.recipientView.addRecipient(contact);
                outer.recipientView.clearInput();
                outer.rightButton.setEnabled(true);
            }
        }
    }
}
