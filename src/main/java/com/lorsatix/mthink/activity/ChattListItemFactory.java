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
	
	/**
	 * Rows are recycled, so each branch sets layout visibility, highlight, tags and listeners
	 * explicitly instead of relying on what the previous message left.
	 */
	@Override
	public View createView(ListAdapter adapter, int position, View view, ViewGroup parent) {
		
		// 항목뷰 홀더
		ChattActivity.ChatViewHolder holder;
		
		// 재사용된 레이아웃
		if (view == null) {
			// Passing attachToRoot false lets the list attach the row itself while the parent's
			// layout params still apply.
			view = activity.layoutInflater.inflate(R.layout.item_chatt_message, parent, false);
			
			holder = new ChattActivity.ChatViewHolder(view);
			view.setTag(holder);
			
		} else {
			holder = (ChattActivity.ChatViewHolder)view.getTag();
		}
		
		// 채팅메시지
		TTTalkContent.ChatMessage chatt = (TTTalkContent.ChatMessage)adapter.getItem(position);
		// holder.item is replaced on every bind, so it always matches the row's current position.
		holder.item = chatt;
			
		// 뷰타입 획득
		int viewType = ChattActivity.getChattViewType(activity, chatt);
		
		// 메시지 종류
		int messageType = chatt.messageType;
		
		// 날짜 바인딩
		if (position == 0) {
			// 처음 메시지 -> 반드시 날자 표시
			holder.bindDate(true, chatt.time);
		} else {
			// 이전 메시지와 비교하여 날짜 표시 결정
			TTTalkContent.ChatMessage previous = (TTTalkContent.ChatMessage)adapter.getItem(position-1);
			// Reading position-1 is only reached when position is above 0.
			holder.bindDate(activity.isSameDay(previous, chatt), chatt.time);
		}
		
		// View type 0 shows mineLayout only. Type 1 shows otherLayout with name and avatar. Any
		// other value shows systemLayout with the right-side bindings.
		if (viewType == 0) {
			
			// 뷰타입 0 : 텍스트 전용 레이아웃
			holder.mineLayout.setVisibility(View.VISIBLE);
			holder.otherLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.GONE);
				
			// 메시지 내용(텍스트) 채움
			holder.bindTextMessage((TTTalkContent.ChatTextMessage)chatt);
			
		} else if (viewType == 1) {
			
			// 왼쪽 뷰 보여주기
			holder.mineLayout.setVisibility(View.GONE);
			holder.otherLayout.setVisibility(View.VISIBLE);
			holder.systemLayout.setVisibility(View.GONE);
			
			// 이름과 프로필사진 보여줌
			holder.nameView.setVisibility(View.VISIBLE);
			holder.avatarView.setVisibility(View.VISIBLE);
						
			// 사용자 이름 표시
			holder.nameView.setText(chatt.text);
			
			// 사용자 정보가 있으면 해당 정보로 이름 표시
			if (AppConfig.FeatureFlags.isFlagO()) {
				// 사용자 검색
				TTTalkContent.UserInfo user = activity.userStore.findUserInfo(chatt.userId);
				// The name is replaced only when a user is found; otherwise it stays chatt.text.
				if (user != null) {
					holder.nameView.setText(TaskExecutor.formatName(user.name, user.nickname));
				}
			}
			
			// 이미지 다운로드 및 프로필사진 표시
			ImageLoader.loadUserThumb(activity.requestManager, ServerApi.getAbsoluteUrl(chatt.path), holder.avatarView);
						
			// 메시지 내용 표시
			switch (messageType) {
			
			// The casts assume messageType 1 to 4 are text, image, video and file messages. Any
			// other type binds no body.
			case 1:
				// 텍스트 메시지
				if (activity.isInRoom() && ChattActivity.isVisibleOwnChatt(activity, chatt.id)) {
					holder.bindLeftTextHighlighted((TTTalkContent.ChatTextMessage)chatt, activity.userId);
					// Only the message whose id equals pendingClientId bounces: 5 dp,
					// CycleInterpolator(2) over 1000 ms, which gives two full up-and-down cycles
					// in one second.
					if (chatt.id == activity.pendingClientId) {
						holder.bodyView.animate().translationY(
								DisplayUtils.dpToPx(5.0F)).setInterpolator(
								new CycleInterpolator(2.0F)).setDuration(1000L);
					}
				} else {
					holder.bindLeftText((TTTalkContent.ChatTextMessage)chatt);
				}
				break;
				
			case 2:
				holder.bindLeftImage(activity.requestManager, (TTTalkContent.ChatImageMessage)chatt);
				if (AppLog.fileLogEnabled) {
					AppLog.debug("ChattActivity", "onGetListView - [VIEW_TYPE_LEFT | CONTENT_IMAGE] " +
							"mImageUrl=" + ((TTTalkContent.ChatImageMessage)chatt).getImageUrl());
				}
				break;
				
			case 3:
				holder.bindLeftVideo(activity.requestManager, (TTTalkContent.ChatVideoMessage)chatt);
				break;
					
			case 4:
				holder.bindLeftFile((TTTalkContent.ChatFileMessage)chatt);
				break;
			}
			
			// 시간 표시
			// 하이라이트 처리
			// 클릭 및 안읽음 초기화
			holder.timeView.setText(TaskExecutor.formatTime(activity, chatt.time));
			// Left rows are highlighted when they are the current search hit. Right rows always
			// clear the highlight.
			holder.setHighlighted(activity.searchCurrentId == chatt.id);
			// Clearing these tags and listeners stops a row recycled from the right side from
			// firing handlers for a left-side message.
			holder.timeView.setTag(null);
			holder.timeView.setOnClickListener(null);
			holder.leftUnreadView.setText("");
			holder.leftUnreadView.setTag(null);
			holder.leftUnreadView.setOnClickListener(null);
			
		} else {
			
			// 나머지 뷰타입 : 오른쪽 레이아웃
			holder.mineLayout.setVisibility(View.GONE);
			holder.otherLayout.setVisibility(View.GONE);
			holder.systemLayout.setVisibility(View.VISIBLE);
			
			// 메시지 내용 표시
			switch (messageType) {
			
			case 1:
				TTTalkContent.ChatTextMessage textMessage = (TTTalkContent.ChatTextMessage)chatt;
				if (activity.isInRoom() && ChattActivity.isVisibleOwnChatt(activity, chatt.id)) {
					// 유효한 메시지 표시
					holder.bindRightTextHighlighted(textMessage, activity.userId);
					if (chatt.id == activity.pendingClientId) {
						holder.bodyView.animate().translationY(
								DisplayUtils.dpToPx(5.0F)).setInterpolator(
								new CycleInterpolator(2.0F)).setDuration(1000L);
					}
				} else {
					// 일반 메시지 표시
					holder.bindRightText(textMessage);
				}
				// bindRightMessage runs after the text binding in both cases. Image, video and
				// file also get bindMessageState; text does not.
				holder.bindRightMessage(textMessage);
				break;
				
			case 2:
				TTTalkContent.ChatImageMessage imageMessage = (TTTalkContent.ChatImageMessage)chatt;
				holder.bindRightImage(activity.requestManager, imageMessage);
				holder.bindRightMessage(imageMessage);
				ChattActivity.ChatViewHolder.bindMessageState(holder, imageMessage);
				break;
				
			case 3:
				TTTalkContent.ChatVideoMessage videoMessage = (TTTalkContent.ChatVideoMessage)chatt;
				holder.bindRightVideo(activity.requestManager, videoMessage);
				holder.bindRightMessage(videoMessage);
				ChattActivity.ChatViewHolder.bindMessageState(holder, videoMessage);
				break;
					
			case 4:
				TTTalkContent.ChatFileMessage fileMessage = (TTTalkContent.ChatFileMessage)chatt;
				holder.bindRightFile(fileMessage);
				holder.bindRightMessage(fileMessage);
				ChattActivity.ChatViewHolder.bindMessageState(holder, fileMessage);
				break;
			}
			
			// 시간 표시
			// 미읽음 표시
			// 클릭 바인딩
			// 재전송 버튼 바인딩
			holder.rightTimeView.setText(TaskExecutor.formatTime(activity, chatt.time));
			holder.setHighlighted(false);
			// A count of 0 shows nothing. Any other count, for example 3, is formatted into
			// chatt_zone_read_msg.
			if (chatt.unreadCount == 0) {
				holder.rightUnreadView.setText("");
			} else {
				holder.rightUnreadView.setText(activity.resources.getString(R.string.chatt_zone_read_msg, chatt.unreadCount));
			}
			// The tags carry the message to the shared clickListener and to the resend handler.
			holder.rightTimeView.setTag(chatt);
			holder.rightUnreadView.setTag(chatt);
			
			holder.rightTimeView.setOnClickListener(activity.clickListener);
			holder.rightUnreadView.setOnClickListener(activity.clickListener);
			
			holder.resendButton.setTag(chatt);
			// A new resend listener is created on every bind.
			holder.resendButton.setOnClickListener(new ChattResendClickListener(this));
		}
		
		// 채팅메시지 - 선택 리스너 바인딩
		holder.bindSelectionListener(activity.selectionListener);
		
		return view;
	}
}
