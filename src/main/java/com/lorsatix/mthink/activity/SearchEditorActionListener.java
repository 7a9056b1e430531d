package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatix.mthink.eumc.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final NoticeListFragment fragment;
	
	SearchEditorActionListener(NoticeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is consumed. An empty trimmed query shows a toast instead of
		// sending a request, and closeInputIfOpen runs either way.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			fragment.closeInputIfOpen();
			
			String query = fragment.searchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(query)) {
				fragment.httpTask = fragment.requestNotices(0, 1);
			} else {
				Toast.makeText(fragment.activity, R.string.error_input_empty_search, Toast.LENGTH_SHORT).show();
			}
			
			return true;
		}
		
		return false;
	}

}
