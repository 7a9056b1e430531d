package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the profile screen's Done button in step with the name field.
 */
class NameTextWatcher implements TextWatcher {
    final MyProfileFragment owner;

    NameTextWatcher(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateSaveButton();
    }
}
