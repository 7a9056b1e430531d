/*
 * Activity opened from notifications that reads the intent action, opens the matching screen and
 * then finishes itself. For chat, feed, feed comment, alert, notice and poll actions it checks the
 * shared activity stack. When app activities already exist it opens the chat room, feed detail,
 * notice or poll page directly; for alerts it instead trims the stack to its root and selects the
 * feed tab. When none exist it forwards the action and its extras to the main activity with
 * CLEAR_TOP.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.MenuSections;
import com.lorsatix.mthink.store.TTTalkContent;

public class NotificationActivity extends Activity {

	/** 사용자 설정정보 */
	private MenuSections mSettings;
	
	/** 앱 런타임 데이터 저장 */
	private TTTalkContent.ChannelStore mChannelStore;
	
	/**
	 * Both singletons are fetched at construction, before onCreate uses them.
	 */
	public NotificationActivity() {
		mSettings = MenuSections.getInstance();
		mChannelStore = TTTalkContent.ChannelStore.getInstance();
	}
		
	/*
	 * setRequestedOrientation
	 * Android 8.0(API 26)에서는 화면 방향 지정을 건너뜀
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 only, the request is dropped, so the portrait lock in onCreate has no effect
		// there.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 세로 화면 고정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Intent Action 분석
		Intent actionIntent = getIntent();
		String action = actionIntent.getAction();
		
		
		// 알림처리기
		NotificationController notifier = NotificationController.getInstance(this);
		
		// 액티비티 스택
		ActivityStack activities = ActivityStack.getInstance();
				
		// An action matching none of the branches opens nothing; the activity still finishes.
		if (action.equals("com.lorsatix.mthink.noti.action.CHAT")) {
			
			// 토픽 획득
			String topic = actionIntent.getStringExtra("com.lorsatix.mthink.noti.TOPIC");
			
			if (activities.hasActivities()) {
				
				// Nothing opens when the topic is empty or that chat is already in front.
				if (!TextUtils.isEmpty(topic) && !notifier.isChatForeground(topic)) {
					
					// Whether an activity of type 20 is on the stack decides between the two chat
					// start methods.
					TTTalkActivity activity = activities.findByType(20);
					if (activity != null) {
						// 채팅방 실행
						ChattActivity.startWithTopic(this, topic);
					} else {
						// 채팅방 생성 후 실행
						ChattActivity.startWithTopicDefault(this, topic);
					}
				}
			} else {
				// 메인 화면으로 전달
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				// Each forwarded intent copies the action and the branch's extras under the same
				// keys.
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.TOPIC", topic);
				startActivity(newIntent);
			}
			
		} else if (action.equals("com.lorsatix.mthink.noti.action.FEED")) {
			
			// 피드 ID 획득
			String feedId = actionIntent.getStringExtra("com.lorsatix.mthink.noti.FEED_ID");
			
			// 피드 타입 획득
			int type = actionIntent.getIntExtra("com.lorsatix.mthink.noti.FEED_TYPE", 0);
			
			if (activities.hasActivities()) {
				
				// 피드 상세 페이지 열기
				FeedDetailActivity.start(this, type, feedId);
			
			} else {
				
				// 메인 화면으로 전달
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.FEED_ID", feedId);
				newIntent.putExtra("com.lorsatix.mthink.noti.FEED_TYPE", type);
				startActivity(newIntent);
			}
			
		} else if (action.equals("com.lorsatix.mthink.noti.action.FEED_COMMENT")) {
			
			// 피드 ID 획득 ( 이 피드로 곧바로 이동 )
			String feedId = actionIntent.getStringExtra("com.lorsatix.mthink.noti.FEED_ID");
			
			// 피드 댓글 ID 획득 ( 이 댓글 부분으로 스크롤 )
			String commentId = actionIntent.getStringExtra("com.lorsatix.mthink.noti.FEED_COMMENT_ID");
			
			if (activities.hasActivities()) {
				
				// Skipped when that feed's detail screen is already in front.
				if (!notifier.isFeedDetailForeground(feedId)) {
					
					// 피드 ID로 피드 위치 검색
					int type = mChannelStore.getFeedType(feedId);
					if (!TextUtils.isEmpty(feedId)) {
						// 찾은 경우 인텐트의 피드 타입 사용
						if (type != -1) {
							type = actionIntent.getIntExtra("com.lorsatix.mthink.noti.FEED_TYPE", 0);
						}
						FeedDetailActivity.startAtComment(this, type, feedId, commentId);
					}
				}
			} else {
				// 메인 화면으로 전달
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.FEED_ID", feedId);
				newIntent.putExtra("com.lorsatix.mthink.noti.FEED_COMMENT_ID", commentId);
				startActivity(newIntent);
			}
			
		} else if (action.equals("com.lorsatix.mthink.noti.action.ALERT")) {
			
			// 타입 획득
			int type = actionIntent.getIntExtra("com.lorsatix.mthink.noti.TYPE", -1);
			
			if (activities.hasActivities()) {
				
				// 피드작성 여부 확인
				TTTalkActivity feedCompose = activities.findByType(50);
				// This early return also skips the finish call at the end.
				if (feedCompose != null) {
					if (AppLog.fileLogEnabled) {
						AppLog.warn("MTHINK", "NotificationActivity.onCreate - FeedCompose is Activity");
					}
					return;
				}
				
				// 최초 액티비티
				TTTalkActivity rootActivity = activities.getBottomActivity();
				// The stack is trimmed and the tab set only when the bottom activity's request
				// code is 10, and the cast relies on it being the main activity.
				if (rootActivity.getRequestCode() == 10) {
					
					// 최초 액티비티를 제외한 스택 정리
					activities.finishAllExceptRoot();
					
					// 피드 탭 선택
					int feedTabIndex = this.mSettings.indexOfSectionType(2);
					((TTTalkMainActivity)rootActivity).setCurrentTab(feedTabIndex);
				}
			} else {
				// 메인 화면으로 전달
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.TYPE", type);
				startActivity(newIntent);
			}
			
		} else if (action.equals("com.lorsatix.mthink.noti.action.NOTICE")) {
			// Notice and poll extras use keys under the action prefix, unlike the other branches.
			String noticeId = actionIntent.getStringExtra("com.lorsatix.mthink.noti.action.NOTICE_ID");
					
			if (activities.hasActivities()) {
			
				// 공지사항 상세 페이지 열기
				NoticeDetailActivity.startNoticeDetail(this, noticeId);
				
			} else {
				
				// 메인 화면으로 전달 ( 기능4 사용 시 공지사항 페이지로 연결 )
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				// With feature four on, the forward goes to the notice screen instead of the main
				// activity.
				if (AppConfig.DeviceInfo.isFeatureFourEnabled()) {
					newIntent = new Intent(this, NoticeActivity.class);
				}
				
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.action.NOTICE_ID", noticeId);
				startActivity(newIntent);
							
			}
		} else if (action.equals("com.lorsatix.mthink.noti.action.POLL")) {
			
			String pollId = actionIntent.getStringExtra("com.lorsatix.mthink.noti.action.POLL_ID");
			
			if (activities.hasActivities()) {
				PollDetailActivity.startWithPollId(this, pollId);
			} else {
				Intent newIntent = new Intent(this, TTTalkMainActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				newIntent.setAction(action);
				newIntent.putExtra("com.lorsatix.mthink.noti.action.POLL_ID", pollId);
				startActivity(newIntent);
			}
		}
		
		// 액티비티 종료 : 위 Intent를 통해 대체액티비티가 열림
		finish();
	}
}
