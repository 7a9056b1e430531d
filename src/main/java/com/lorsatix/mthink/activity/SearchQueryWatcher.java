/*
 * Filters only the search page currently shown in the pager, passing it the new text on every
 * change; the before and after hooks do nothing.
 */
package com.lorsatix.mthink.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchQueryWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchQueryWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        int pos = this.activity.pager.getCurrentItem();
        // The entry must be a BaseSearchFragment; a null entry for the current page is skipped.
        BaseSearchFragment fragment = (BaseSearchFragment) this.activity.pagerAdapter.fragments.get(pos);
        if (fragment != null) {
            fragment.filter(text);
        }
    }
}
