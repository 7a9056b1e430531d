/*
 * Keeps the group screen's action button in step with the name field. On each text change it logs
 * the new length. It then refreshes the save button when a group already exists, or the make
 * button otherwise.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorsatix.mthink.logging.AppLog;

class GroupNameTextWatcher implements TextWatcher
{
    final GroupMakeFragment owner;

    GroupNameTextWatcher(GroupMakeFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        AppLog.debug("GroupMakeFragment", "chaged input - length" + s.length() );

        // hasGroup is checked again on every keystroke, so the button that gets updated follows
        // the fragment's current state.
        if( owner.hasGroup() )
        {
            owner.updateSaveButton();
        }
        else
        {
            owner.updateMakeButton();
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        AppLog.debug("GroupMakeFragment", "after input - length" + s.length() );
    }
}
