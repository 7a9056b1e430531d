/*
 * Handles clicks on SearchActivity's back button and search clear button; other view ids do
 * nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.util.KeyboardUtils;

class SearchClickListener2 implements View.OnClickListener {

    final SearchActivity activity;

    SearchClickListener2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.title_left_button) {
            activity.onBackPressed();
            return;
        }

        if (id == R.id.btn_delete_search) {
            // firstShow is set before the text is cleared, so it is already true when setText("")
            // notifies listeners on the field.
            KeyboardUtils.hideKeyboard(activity, activity.searchEditText, null);
            activity.firstShow = true;
            activity.searchEditText.setText("");
            return;
        }
    }
}
