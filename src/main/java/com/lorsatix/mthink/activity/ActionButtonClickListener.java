/*
 * Routes taps on the notice list's title and action buttons to the owning fragment, which holds
 * every piece of state touched here: the search field, the selected ids, the adapter and the
 * request task. Depending on the view id it opens settings, hands control back to the fragment's
 * listener, clears the search and reloads, leaves selection mode, joins the selected ids for a
 * delete confirmation, or opens a popup menu offering delete-all and read-all.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ActionButtonClickListener implements View.OnClickListener
{
	final NoticeListFragment fragment;

	ActionButtonClickListener(NoticeListFragment ref) {
		fragment = ref;
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		// 기능4 사용 시 설정 화면 열기
		if (AppConfig.DeviceInfo.isFeatureFourEnabled() && id == R.id.title_sub_right_button) {
			// This check runs first, so the sub-right button only acts when the feature is on;
			// otherwise its id matches none of the branches below and the tap is ignored.
			SettingsActivity.startWithoutFragment(fragment.activity);
		}
		else if ( id==R.id.title_left_button ) {

			// Nothing happens when no listener is set; otherwise the input is closed before the
			// listener is told the fragment is ready.
			if (fragment.listener != null) {
				fragment.closeInputIfOpen();
				fragment.listener.onFragmentReady(fragment);
			}
		}
		else if( id == R.id.btn_delete_memeber ){
			// 검색어 지우고 목록 다시 요청
			fragment.searchEdit.setText("");
			// Clearing the keyword reloads the list with requestNotices(0, 1).
			fragment.httpTask = fragment.requestNotices(0, 1);
							
		}
		else if( id == R.id.btn_cancel ){
			fragment.animateButtons(false);
			fragment.selectedIds.clear();
			fragment.adapter.notifyDataSetChanged();
      	
		} else if(id == R.id.btn_delete){
			
			// closeInputIfOpen runs even when nothing is selected.
			fragment.closeInputIfOpen();

			// 선택된 ID를 쉼표로 연결
			StringBuilder postData = new StringBuilder();
			
			// Ids are joined with commas and no trailing one: for a, b and c the counter reaches 3
			// only on c, so the result is "a,b,c".
			int count = 0;
			int selectedCount = fragment.selectedIds.size();
 	      	for( String id2 : fragment.selectedIds ){
 	      		if( ++count != selectedCount) {
 		      		postData.append(id2).append(",");
 	      		}else{
				postData.append(id2);
 	      		}
 	      	}

 	      	// An empty selection yields an empty string, so no delete confirmation is shown.
 	      	if(TextUtils.isEmpty(postData.toString()))
 				return;
 	  		fragment.confirmDelete(postData.toString());
		} else if( id == R.id.title_right_button ){
			PopupMenu popup = new PopupMenu(fragment.activity);
			popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete_all));
			popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_read_all));
			// The menu listener gets this listener so its choices can reach the same fragment.
			popup.setOnItemClickListener(new ActionMenuItemListener(ActionButtonClickListener.this));
			popup.showAtLocation(fragment.titleLayout, Gravity.RIGHT);
		}
	}
}
