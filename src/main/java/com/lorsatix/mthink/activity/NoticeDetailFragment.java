/*
 * Shows one notice: a title bar, a header whose WebView holds the content, a read count, and
 * attached files downloaded through the shared NoticeFileDownloader. onCreate reads the notice id
 * and title from the arguments that newInstance sets, registers the downloader's receiver and
 * listener, and records the start time. onCreateView binds the views and starts the notice content
 * request at once; its response goes to NoticeDetailHttpListener. onResume removes this notice's
 * notification, and onDestroy unregisters from the downloader. loadNoticeDetail renders the
 * content, converting plain text to HTML first.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.NoticeFileDownloader;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.view.HeaderNoticeDetatil;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.ui.view.webview.ScrollTouchView;
import com.lorsatix.mthink.util.TaskExecutor;

public class NoticeDetailFragment extends PhotoPickerFragment
{

	private final static String TAG = "NoticeDetailFragment";

	Activity activity = null;

	View titleLayout = null;
	private TextView titleText = null;
	private Button leftButton = null;
	private Button rightButton = null;

	TextView noticeTitleView = null;
	TextView senderView = null;
	TextView dateView = null;
	TextView readCountView = null;

	SnackBar snackBar = null;
	/**
	 * Read from the arguments in onCreate; it can be null if the argument is absent.
	 */
	String noticeId = null;
	/**
	 * 타이틀바에 표시할 Title
	 */
	private String noticeTitle = null;

	NoticeDetailListener listener = null;

	private ScrollTouchView scrollView = null;

	private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
	private NotificationController notificationController = null;
	ChannelHolder channelHolder = null;

	AppConfig.BadgeCounter badgeCounter = AppConfig.BadgeCounter.getInstance();
	
	/**
	 * Read once when the fragment is constructed and sent with the content request.
	 */
	final String userId = AppConfig.DeviceInfo.getUserId();
	
	/**
	 * HTTP 통신작업
	 */
	HttpTask httpTask = null;
	
	/**
	 * 시작 시간
	 */
	long startTimeMillis = 0;

	AppDialog loadingDialog = null;

	HeaderNoticeDetatil detailHeader = null;
	
	/**
	 * File Download관리자
	 */
	NoticeFileDownloader fileDownloader = NoticeFileDownloader.getInstance();

	/**
	 * interface에 의한 HTTP요청 응답처리기
	 */
	UploadCallback httpListener = new NoticeDetailHttpListener(this);

	/**
	 * Shared by both title buttons and the read count view.
	 */
	private View.OnClickListener clickListener = new TitleBarClickListener(this);

	/**
	 * File다운로드 Listener
	 */
	private NoticeFileDownloader.DownloadListener2 downloadListener = new NoticeCallback(this);


	@Override
	public void onActivityCreated(Bundle savedon_Instance_State) {
		super.onActivityCreated(savedon_Instance_State);
	}

	@Override
	public void onCreate(Bundle savedon_Instance_State) {
		super.onCreate(savedon_Instance_State);

		// Arguments must have been set, as newInstance does; the bundle is used without a null
		// check.
		final Bundle bundle = getArguments();

		if (AppLog.fileLogEnabled) {
			AppLog.debug(TAG, "onCreate - FeedDetailFragment create");
		}

		noticeId = bundle.getString(TAG_NOTICE_ID, null);

		// Bundle.getString falls back to the default for a missing key or a stored null, so
		// newInstance(id, null) gives the side-menu notice string as the title.
		noticeTitle = bundle.getString(TAG_NOTICE_TITLE, getString(R.string.side_menu_notice));

		activity = getActivity();

		// Registration here is paired with unregisterReceiver in onDestroy, and the addListener
		// below with removeListener.
		NoticeFileDownloader.getInstance().registerReceiver(activity);

		fileDownloader.addListener(downloadListener);

		notificationController = NotificationController.getInstance(activity);
		channelHolder = ChannelHolder.getInstance(activity);

		startTimeMillis = System.currentTimeMillis();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedon_Instance_State) {

		final View rootView = inflater.inflate(R.layout.notice_detail_fragment, container, false);

		if (AppLog.fileLogEnabled) {
			AppLog.debug(TAG, "onCreateView - create view of ChattListFragment");
		}

		// Title 
		titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
		titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
		leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
		rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);

		// The right button is shown with the "more" background.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);

		// The default title is replaced by noticeTitle when that is non-empty, which it normally
		// is because onCreate already applies a default.
		titleText.setText(R.string.side_menu_notice);
		if (!TextUtils.isEmpty(noticeTitle)) {
			titleText.setText(noticeTitle);
		}

		// ErrorBar
		snackBar = (SnackBar)ViewUtils.findView(rootView,R.id.error_snack_bar);
		noticeTitleView = (TextView)ViewUtils.findView(rootView,R.id.notice_title_text);
		senderView = (TextView)ViewUtils.findView(rootView,R.id.notice_sender_text);
		dateView = (TextView)ViewUtils.findView(rootView,R.id.notice_atetime_text);
		readCountView = (TextView) ViewUtils.findView(rootView, R.id.notice_txt_read_count);

		detailHeader = (HeaderNoticeDetatil) ViewUtils.findView(rootView,R.id.notice_detail_header_layout);
		scrollView = (ScrollTouchView) ViewUtils.findView(rootView,R.id.notice_scroll_touchview);

		readCountView.setOnClickListener(clickListener);

		// Registers the content WebView with the scroll view.
		scrollView.addChildView(detailHeader.contentWebView);
		detailHeader.setOnDetailListener(new NoticeFileClickListener(this));

		// The request is sent every time the view is created; the returned task is kept so
		// isHttpTaskRunning can check it.
		httpTask = ServerApi.requestNoticeContent(activity, 0, userId, noticeId, UserSettings.getInstance(activity).getMqttClientId(), httpListener);

		return rootView;
	}


	@Override
	public void onDestroy() {

		// Any failure while unregistering is swallowed, so super.onDestroy always runs.
		try {
			fileDownloader.unregisterReceiver(getActivity());
			fileDownloader.removeListener(downloadListener);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (AppLog.fileLogEnabled) {
			AppLog.info(TAG, "onResume- Fragment FeedDetail");
		}

		// 이 Notice의 Notification 제거 요청
		if (TextUtils.isEmpty(noticeId) == false) {
			// Runs on every resume, so a notification for this notice that arrives while the user
			// is away is removed on return.
			notificationController.cancelNoticeNotification(noticeId);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedon_Instance_State) {
		super.onViewCreated(view, savedon_Instance_State);
	}

	/**
	 * Notice 상세 조회 서버 API가 실행되고 있는지 여부 판단
	 * 
	 * @return 서버통신 실행 여부(TRUE:실행되고 있음)
	 */
	final boolean isHttpTaskRunning() {
		// A running task is also logged at error level before the result is returned.
		final boolean isRunning = TaskUtils.isRunning(httpTask);
		if (isRunning) {
			AppLog.error(TAG, "isHttpTaskRunning - HttpTask is running !!!!");
		}
		return isRunning;
	}

	/**
	 * Notice 상세 정보 조회 Fragment 생성
	 * 
	 * @param noticeId    Notice ID
	 * @param noticeTitle Notice title
	 * @return Notice 상세 정보 조회 Fragment
	 */
	public static NoticeDetailFragment newInstance(String noticeId, String noticeTitle) {
		// Packs the id and title under the argument keys that onCreate reads.
		Bundle bundle = new Bundle();
		bundle.putString(TAG_NOTICE_ID, noticeId);
		bundle.putString(NoticeDetailFragment.TAG_NOTICE_TITLE, noticeTitle);
		NoticeDetailFragment detailFragment = new NoticeDetailFragment();
		detailFragment.setArguments(bundle);
		return detailFragment;
	}

	/**
	 * Notice 상세 정보 조회 Event Listener 설정
	 * 
	 * @param listener 
	 */
	public void setListener(NoticeDetailListener listener) {
		this.listener = listener;
	}

	/**
	 * Notice 내용을 WebView에 표시
	 * 
	 * @param noticeDetail 
	 */
	void loadNoticeDetail(TTTalkContent.NoticeDetail noticeDetail) {
		try {
			// When isHtml is false, plain text is converted with TaskExecutor.toHtml; otherwise
			// the content is loaded as it is. If loading throws, the content is loaded again
			// through the converted path.
			if(noticeDetail.isHtml == false) {
				detailHeader.loadHtmlContent(TaskExecutor.toHtml(noticeDetail.content));
			}else {
				detailHeader.loadHtmlContent(noticeDetail.content);
			}
		} catch (Exception e) {
			AppLog.warn(TAG, "loadDataWithFeed - Exception=" + e.getMessage(), e);
			detailHeader.loadHtmlContent(TaskExecutor.toHtml(noticeDetail.content));
		}
	}

	@Override
	public int getScreenId() {
		return 26;
	}


	/**
	 * Notice 상세 출력 Listener
	 */
	public interface NoticeDetailListener {
		/**
		 * Callbacks for the fragment being attached and its notice being loaded.
		 */
		void onFragmentAttached(NoticeDetailFragment fragment);

		void onNoticeLoaded(String noticeId);
	}

	/**
	 * Notice Detail Fragment Argument키값 - Notice ID
	 */
	public static final String TAG_NOTICE_ID = "tttalk_fragment_notice_id";
	/**
	 * Notice Detail Fragment Argument키값 - Title
	 */
	private static final String TAG_NOTICE_TITLE = "tttalk_fragment_notice_title";

}
