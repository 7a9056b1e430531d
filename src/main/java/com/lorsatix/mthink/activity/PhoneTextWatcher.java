/*
 * Formats a phone number as the user types, using the platform formatter, and after each edit asks
 * MyProfileFragment to update its save button.
 */
package com.lorsatix.mthink.activity;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;

class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {
    final MyProfileFragment outer;

    PhoneTextWatcher(MyProfileFragment outer) {
        this.outer = outer;
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        // The superclass reformats the text first, so updateSaveButton sees the formatted number.
        super.afterTextChanged(s);
        outer.updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
