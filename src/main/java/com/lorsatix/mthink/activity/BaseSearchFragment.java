/*
 * Photo-picker fragment whose filter hook ignores the search text unless a subclass overrides it.
 */
package com.lorsatix.mthink.activity;

public class BaseSearchFragment extends PhotoPickerFragment {
    public void filter(CharSequence s) {
    }
}
