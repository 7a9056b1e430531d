/*
 * Builds each row of the chat message list, reusing recycled rows through a view holder kept in
 * the view's tag. For every message it first decides whether to show a date line by comparing it
 * with the previous item. It then picks one of three layouts from the activity's view type: a
 * status text line for 0, a left bubble with sender name and photo for 1, and a right bubble with
 * send status, read count and resend button for anything else. Inside a bubble the content type, 1
 * to 4, selects the binder and the message subclass it is cast to, and search mode highlights
 * matching text rows.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * 채팅개별항목 조립기
 */
class ChattListItemFactory implements ListItemAdapter.RowViewFactory {

	final ChattActivity activity;
	
	ChattListItemFactory(ChattActivity ref) {
		activity = ref;
	}
	
	@Override
	public View createView(ListAdapter adapter, int position, View view, ViewGroup parent) {
		
		// 항목뷰 홀더
		ChattActivity.ChatViewHolder holder;
		
		// 재사용된 레이아웃
		if (view == null) {
			// Passing the parent with attachToRoot false lets the layout params come from the
			// parent while the list itself attaches the row.
			view = activity.inflater.inflate(R.layout.item_chatt_message, parent, false);
			
			holder = new ChattActivity.ChatViewHolder(view);
			view.setTag(holder);
			
		} else {
			// This cast holds because every row built here gets its holder as the tag above.
			holder = (ChattActivity.ChatViewHolder)view.getTag();
		}
		
		// 채팅메시지
		TTTalkContent.ChatMessage chatt = (TTTalkContent.ChatMessage)adapter.getItem(position);
		// The holder's message is replaced on every bind, so a recycled row never keeps the
		// message it showed before.
		holder.chatt = chatt;
			
		// 뷰타입 획득
		int viewType = activity.getViewType(chatt);
		
		// 메시지 종류
		int messageType = chatt.contentType;
		
		// 날짜 바인딩
		if (position == 0) {
			// 처음 메시지 -> 반드시 날자 표시
			holder.bindTimeLine(true, chatt.msgTime);
		} else {
			// 이전 메시지와 비교하여 날짜 표시 결정
			TTTalkContent.ChatMessage previous = (TTTalkContent.ChatMessage)adapter.getItem(position-1);
			// For later rows the date line's visibility comes from isEarlierSent on the previous
			// and current messages.
			holder.bindTimeLine(activity.isEarlierSent(previous, chatt), chatt.msgTime);
		}
		
		// Each branch sets the visibility of all three parts because a recycled row may have shown
		// any of them.
		if (viewType == 0) {
			
			// 뷰타입 0 : 텍스트 전용 레이아웃
			holder.userStateText.setVisibility(View.VISIBLE);
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.GONE);
				
			// 메시지 내용(텍스트) 채움
			holder.setUserState((TTTalkContent.ChatTextMessage)chatt);
			
		} else if (viewType == 1) {
			
			// 왼쪽 뷰 보여주기
			holder.userStateText.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.rightLayout.setVisibility(View.GONE);
			
			// 이름과 프로필사진 보여줌
			holder.leftUserName.setVisibility(View.VISIBLE);
			holder.leftUserPhoto.setVisibility(View.VISIBLE);
						
			// 사용자 이름 표시
			holder.leftUserName.setText(chatt.senderName);
			
			// 사용자 정보가 있으면 해당 정보로 이름 표시
			if (AppConfig.FeatureFlags.isOptionRealName()) {
				// 사용자 검색
				TTTalkContent.UserInfo user = activity.contentStore.findUser(chatt.senderId);
				// When no user is found, the sender name already set above stays.
				if (user != null) {
					holder.leftUserName.setText(TaskExecutor.formatName(user.userName, user.userNameReal));
				}
			}
			
			// 이미지 다운로드 및 프로필사진 표시
			ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(chatt.senderThumbUrl), holder.leftUserPhoto);
						
			// 메시지 내용 표시
			switch (messageType) {
			
			case 1:
				// 텍스트 메시지
				if (activity.isSearchMode() && activity.containsId(chatt.rowId)) {
					holder.bindTextLeftWithKeyword((TTTalkContent.ChatTextMessage)chatt, activity.searchWord);
					// Only the row that is the activity's current search hit gets the bounce;
					// other matches are just highlighted.
					if (chatt.rowId == activity.searchCurrentId) {
						// Shifts the text 5 dp over 1000 ms with a cycle interpolator of 2, so it
						// moves back and forth twice and ends at its starting offset.
						holder.leftMessageText.animate().translationY(
								DisplayUtils.dpToPx(5.0F)).setInterpolator(
								new CycleInterpolator(2.0F)).setDuration(1000L);
					}
				} else {
					holder.bindTextLeft((TTTalkContent.ChatTextMessage)chatt);
				}
				break;
				
			case 2:
				holder.bindImageLeft(activity.glideManager, (TTTalkContent.ChatImageMessage)chatt);
				// The log string is only built when file logging is on.
				if (AppLog.fileLogEnabled) {
					AppLog.debug("ChattActivity", "onGetListView - [VIEW_TYPE_LEFT | CONTENT_IMAGE] " +
							"mImageUrl=" + ((TTTalkContent.ChatImageMessage)chatt).getUrl());
				}
				break;
				
			case 3:
				holder.bindVideoLeft(activity.glideManager, (TTTalkContent.ChatVideoMessage)chatt);
				break;
					
			case 4:
				holder.bindFileLeft((TTTalkContent.ChatFileMessage)chatt);
				break;
			}
			
			// 시간 표시
			// 하이라이트 처리
			// 클릭 및 안읽음 초기화
			holder.leftTimestampText.setText(TaskExecutor.formatTime(activity, chatt.msgTime));
			// Left rows are activated only for the current search hit, while right rows are always
			// set inactive below.
			holder.itemView.setActivated(activity.searchCurrentId == chatt.rowId);
			// Tags, click listeners and read count are cleared on left rows because a recycled row
			// may have been a right row with them set.
			holder.leftTimestampText.setTag(null);
			holder.leftTimestampText.setOnClickListener(null);
			holder.leftReadCountText.setText("");
			holder.leftReadCountText.setTag(null);
			holder.leftReadCountText.setOnClickListener(null);
			
		} else {
			
			// 나머지 뷰타입 : 오른쪽 레이아웃
			holder.userStateText.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			
			// 메시지 내용 표시
			switch (messageType) {
			
			case 1:
				TTTalkContent.ChatTextMessage textMessage = (TTTalkContent.ChatTextMessage)chatt;
				if (activity.isSearchMode() && activity.containsId(chatt.rowId)) {
					// 유효한 메시지 표시
					holder.bindTextRightWithKeyword(textMessage, activity.searchWord);
					if (chatt.rowId == activity.searchCurrentId) {
						holder.rightMessageText.animate().translationY(
								DisplayUtils.dpToPx(5.0F)).setInterpolator(
								new CycleInterpolator(2.0F)).setDuration(1000L);
					}
				} else {
					// 일반 메시지 표시
					holder.bindTextRight(textMessage);
				}
				// Every right content type updates the send status; images, videos and files also
				// refresh their upload progress.
				holder.updateSendStatus(textMessage);
				break;
				
			case 2:
				TTTalkContent.ChatImageMessage imageMessage = (TTTalkContent.ChatImageMessage)chatt;
				holder.bindImageRight(activity.glideManager, imageMessage);
				holder.updateSendStatus(imageMessage);
				holder.refreshUploadProgress(imageMessage);
				break;
				
			case 3:
				TTTalkContent.ChatVideoMessage videoMessage = (TTTalkContent.ChatVideoMessage)chatt;
				holder.bindVideoRight(activity.glideManager, videoMessage);
				holder.updateSendStatus(videoMessage);
				holder.refreshUploadProgress(videoMessage);
				break;
					
			case 4:
				TTTalkContent.ChatFileMessage fileMessage = (TTTalkContent.ChatFileMessage)chatt;
				holder.bindFileRight(fileMessage);
				holder.updateSendStatus(fileMessage);
				holder.refreshUploadProgress(fileMessage);
				break;
			}
			
			// 시간 표시
			// 미읽음 표시
			// 클릭 바인딩
			// 재전송 버튼 바인딩
			holder.rightTimestampText.setText(TaskExecutor.formatTime(activity, chatt.msgTime));
			holder.itemView.setActivated(false);
			// A count of 0 shows no text; any other count is formatted into the read-message
			// string resource.
			if (chatt.count == 0) {
				holder.rightReadCountText.setText("");
			} else {
				holder.rightReadCountText.setText(activity.resources.getString(R.string.chatt_zone_read_msg, chatt.count));
			}
			// The message is stored as the tag so the activity's shared click listener can tell
			// which message was tapped.
			holder.rightTimestampText.setTag(chatt);
			holder.rightReadCountText.setTag(chatt);
			
			holder.rightTimestampText.setOnClickListener(activity.clickListener);
			holder.rightReadCountText.setOnClickListener(activity.clickListener);
			
			holder.failSendButton.setTag(chatt);
			// A new resend listener is created on each bind; the button's tag carries the message
			// it applies to.
			holder.failSendButton.setOnClickListener(new ChattResendClickListener(this));
		}
		
		// 채팅메시지 - 선택 리스너 바인딩
		holder.setItemListener(activity.itemListener);
		
		return view;
	}
}
