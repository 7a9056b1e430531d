/*
 * Starts a member search from the picker fragment's search field. A new search is refused while
 * the fragment's previous request is still running, and an empty keyword brings up an error dialog
 * instead. Otherwise a non-cancelable loading dialog is shown and the request is stored in the
 * fragment, with the callback receiving this listener and that dialog.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SearchClickListener implements View.OnClickListener
{

	final MemberPickerFragment2 fragment;

	SearchClickListener(MemberPickerFragment2 ref) {
		fragment = ref;
	}

	// 검색 조회
	@Override
	public void onClick(View v) {
		
		try {
			String keyword = fragment.searchEditText.getText().toString();
			if (AppLog.fileLogEnabled) {
				AppLog.debug("MemberListFragment", "mOnClickSearchListener.onClick - mEditTextSearch=" + keyword);
			}
			
			// 검색 관련 쿼리 진행중이면 리턴
			if (TaskUtils.isRunning(fragment.dataRequest)) {
				AppLog.warn("MemberListFragment", "mOnClickSearchListener.onClick - requestUserQuery is running !!!");
				return;
			}
					
			
			// 검색어 공백 체크
			if (TextUtils.isEmpty(keyword)) {
				MessageDialog.show(fragment.activity, 4278190080L, R.string.error_input_empty_search, null).show();
				return;
			}
								
			// 로딩바 보여줌
			AppDialog loading = LoadingDialog.show(fragment.activity);
			// Not cancelable, so the user cannot dismiss it while the request is pending.
			loading.setCancelable(false);
			loading.show();
			
			// 사용자검색 요청함
			fragment.dataRequest = ServerApi.requestUserSearch(fragment.activity, 0, keyword, new MemberQueryCallback(SearchClickListener.this, loading));
		
		} catch (Exception e) {
			// Any exception raised while reading the field or starting the request is only logged.
			AppLog.warn("MemberListFragment", "mOnClickSearchListener.onClick - Exception=" + e.getMessage(), e);
		}
		
	}
	
}
