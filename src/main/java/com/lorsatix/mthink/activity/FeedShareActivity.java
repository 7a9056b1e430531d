/*
 * Shows one stored feed in a header and collects recipients to share it with. Callers start it
 * through one of two static launchers, which put the group id, the feed id and either a feed type
 * or a share object into the intent. onCreate reads these back, looks the feed up in the channel
 * store and overlays sender details from the share object. It then finds every view under the
 * keyboard handle and binds the feed into the header. Typing in the recipient field drives a
 * search list that setListVisible swaps with the message layout. Back presses go to the pane
 * controller first, and close the screen only when no pane is open.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.FeedPostSender;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.ui.view.EditTextRecipient;
import com.lorsatix.mthink.ui.view.HeaderFeedDetail;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.webview.ScrollTouchView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

public class FeedShareActivity extends TTTalkActivity
{
	/**
	 * Read from the intent in onCreate and may stay null; getGroupId and ShareFeedRunnable read
	 * it, the latter when the post is sent.
	 */
	String groupId = null;

	// Layout Views

	private View titleBar = null;

	private View		titleBackground = null;
	private TextView	titleText = null;
	private Button		leftButton = null;
	private Button		rightButton = null;

	private LayoutInflater layoutInflater = null;

	NavigationController paneController = null;

	SoftKeyboardHandle keyboardHandle = null;

	ScrollTouchView scrollView = null;

	EditTextRecipient recipientEdit = null;

	private View	scrollLayout = null;
	private View	messageLayout = null;

	private HeaderFeedDetail feedHeader = null;

	UiListView		searchList = null;
	FilterCursorAdapter	recipientAdapter = null;

	private ArrayList<TTTalkContent.FeedAttachImage>	attachImages = new ArrayList<>();
	private TagParser			hashtagHelper = new TagParser();
	private TTTalkContent.ChannelStore	contentStore = TTTalkContent.ChannelStore.getInstance();

	RequestManager	glideManager = null;

	/**
	 * These listener objects are built when the activity is constructed and hold a reference to
	 * it; onCreate attaches them to views.
	 */
	private View.OnClickListener clickListener = new FeedShareClickListener(this);

	private EditTextRecipient.OnRecipientActionListener recipientClickListener = new RecipientFieldListener(this);

	private FilterCursorAdapter.FilterListener recipientItemListener = new FeedShareViewBinder(this);

	private TextWatcher textWatcher = new SearchTextWatcher2(this);

	private AdapterView.OnItemClickListener itemClickListener = new ShareRecipientClickListener(this);

	/**
	 * Shared sender instance; ShareFeedRunnable sends the share post through it using this
	 * activity's group id.
	 */
	FeedPostSender feedPostSender = FeedPostSender.getInstance();

	/**
	 * Stays null until onCreate finds the feed in the store; when it is still null there, the
	 * activity finishes before any view is set up.
	 */
	TTTalkContent.Feed feed = null;

	/**
	 * Returns true only when the keyboard was showing and a hide was requested. It needs
	 * keyboardHandle, which is set only once onCreate has found a feed.
	 */
	final boolean hideSoftKeyboard()
	{
		if (keyboardHandle.isKeyboardShown())
		{
			KeyboardUtils.hideKeyboard(this);
			return true;
		}
		return false;
	}

	final boolean isListVisible()
	{
		return (searchList.getVisibility() == View.VISIBLE);
	}

	/**
	 * Open panes take precedence: the top pane can veto leaving. If it reports no input to close,
	 * or its transition is 2, the pane is popped; otherwise a refresh runnable is posted to the
	 * main handler. Only with no panes does back close the screen.
	 */
	@Override
	public void onBackPressed()
	{
		if (!paneController.isEmpty())
		{
			final PhotoPickerFragment top = paneController.peek();
			if (!top.canLeaveOnBack())
				return;
			if (!top.closeInputIfOpen() || top.getTransition() == 2)
				paneController.popDefault();
			else {
				TTTalkApplication.mainHandler.post(new RefreshShareRunnable(FeedShareActivity.this));
			}
			return;
		}

		onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Defaults to 0 when the extra is absent, as with launchWithShareObject, which never puts
		// a type.
		final int feedType = intent.getIntExtra("tttalk_fragment_feed_type", 0);
		final String srcFeedId = intent.getStringExtra("tttalk_fragment_feed_id");
		groupId = intent.getStringExtra("tttalk_fragment_group_id");

		TTTalkContent.FeedShare shareObject = (TTTalkContent.FeedShare) intent.getSerializableExtra("tttalk_fragment_feed_share_ojbect");

		if (!TextUtils.isEmpty(srcFeedId))
			feed = contentStore.getFeed(feedType, srcFeedId);

		// The share object's sender, name, thumbnail and time overwrite those fields on the feed
		// object returned by getFeed.
		if (shareObject != null && feed != null)
		{
			feed.senderId = shareObject.senderId;
			feed.sourceTitle = shareObject.senderName;
									feed.sourceUrl = shareObject.thumbUrl;
			feed.dateCreate = shareObject.timestamp;
		}

		// Without a stored feed there is nothing to show, so the screen closes. Returning here
		// leaves every view field null.
		if (feed == null)
		{
			AppLog.error("FeedShareActivity", "onCreate - [NAVER GET HERE] mFeed is NULL, mFeedId="+srcFeedId);
			finish();
			return;
		}

		glideManager = ImageLoader.getManager(this);
		layoutInflater = getLayoutInflater();

		// The keyboard handle is the root for most later view lookups, so it must be found first.
		keyboardHandle = (SoftKeyboardHandle) ViewUtils.findView(this, R.id.kayboar_handler);

		View editPaneLayout = ViewUtils.findView(this, R.id.one_pane);
		// The pane controller is built over the one_pane layout; onBackPressed consults it before
		// closing.
		paneController = new NavigationController(this, editPaneLayout, keyboardHandle);

		titleBar = ViewUtils.findView(keyboardHandle, R.id.layout_title);
		titleBar.setVisibility(View.VISIBLE);

		titleBackground = ViewUtils.findView(titleBar, R.id.title_background);
		titleText = (TextView) ViewUtils.findView(titleBar, R.id.title_title_text);

		leftButton = (Button) ViewUtils.findView(titleBar, R.id.title_left_button);
		rightButton = (Button) ViewUtils.findView(titleBar, R.id.title_right_button);

		rightButton.setOnClickListener(clickListener);
		leftButton.setOnClickListener(clickListener);
		leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);

		styleTextButton(rightButton, R.string.action_done);

		titleText.setText(R.string.feed_share_title);

		// The title bar takes the group's configured colour only when the group id is set and the
		// store knows that group.
		if (groupId != null)
		{
			TTTalkContent.GroupSummary group = contentStore.getGroup(groupId);
			if (group != null)
			{
				int color = AppConfig.getColor(group.groupColor);
				titleBackground.setBackgroundColor(color);
			}
		}

		scrollLayout = ViewUtils.findView(keyboardHandle, R.id.layout_scroll_view);
		messageLayout = ViewUtils.findView(keyboardHandle, R.id.layout_message);

		scrollView = (ScrollTouchView) ViewUtils.findView(keyboardHandle, R.id.scroll_view);

		searchList = (UiListView) ViewUtils.findView(keyboardHandle, R.id.list_search);
		searchList.setOnTouchListener(new FeedShareTouchListener(this));
		// The search list starts hidden, and setListVisible shows it only while recipients are
		// being searched.
		searchList.setVisibility(View.GONE);
		searchList.setOnItemClickListener(itemClickListener);

		// The adapter starts with no cursor, so the list is empty until a search supplies one.
		recipientAdapter = new FilterCursorAdapter(this, R.layout.item_list_feed_recipient, null);
		recipientAdapter.setListener(recipientItemListener);
		searchList.setAdapter(recipientAdapter);

		recipientEdit = (EditTextRecipient) ViewUtils.findView(keyboardHandle, R.id.edit_to_recipient);
		recipientEdit.setVisibilityBtnAddRecipient(View.VISIBLE);
		recipientEdit.setHintText(R.string.feed_compose_recipient_hint);
		recipientEdit.setExternalTextWatcher(textWatcher);
		recipientEdit.setOnClickRecipientListener(recipientClickListener);
		recipientEdit.setShortDisplayMode(true);

		feedHeader = (HeaderFeedDetail) ViewUtils.findView(keyboardHandle, R.id.layout_share);

		feedHeader.setOriginalSenderVisible(false);
		scrollView.addChildView(feedHeader.contentWebView);

		// Binding needs glideManager and feedHeader, so it comes last.
		bindFeedHeader(feed);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// feedHeader is null when onCreate returned early, hence the check.
		if (feedHeader != null)
			feedHeader.destroyWebView();
	}


	/**
	 * Hides the keyboard, then finishes with a slide-to-bottom animation that mirrors the
	 * launchers' slide-from-bottom.
	 */
	@Override
	public void onRefresh()
	{
		hideSoftKeyboard();
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}


	@Override
	public String getGroupId()
	{
		return groupId;
	}

	/** Opens the share screen for a stored feed. */
	public static void launchForFeed(Activity parent, String groupId, int feedType, String srcFeedId)
	{
		Intent intent = new Intent(parent, FeedShareActivity.class);

		// If an instance is already in the task, the activities above it are cleared and that
		// instance receives the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("tttalk_fragment_group_id", groupId);
		intent.putExtra("tttalk_fragment_feed_id", srcFeedId);
		intent.putExtra("tttalk_fragment_feed_type", feedType);

		parent.startActivity(intent);
		parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	/**
	 * Puts no feed type in the intent, so onCreate looks the feed up with type 0 and then overlays
	 * the share object's sender fields.
	 */
	public static void launchWithShareObject(Activity parent, String groupId, String srcFeedId, TTTalkContent.FeedShare feedObject)
	{
		Intent intent = new Intent(parent, FeedShareActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("tttalk_fragment_group_id", groupId);
		intent.putExtra("tttalk_fragment_feed_id", srcFeedId);
		intent.putExtra("tttalk_fragment_feed_share_ojbect", feedObject);

		parent.startActivity(intent);
		parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}


	/**
	 * Fills the header from the feed: recipient line, sender, date, title, body, sender photo and
	 * any images, files, event or place. It then hides the header parts that do not apply here.
	 */
	private void bindFeedHeader(TTTalkContent.Feed message)
	{
		Resources resources = getResources();

		int recipientCount = message.recipients.size();
		if (recipientCount > 0)
		{
			TTTalkContent.FeedRecipient recipient = message.getPrimaryRecipient();

			String title = null;
			if (!TextUtils.isEmpty(recipient.recptName))
				title = recipient.recptName;
			else
				title = resources.getString(R.string.user_unknown);

			// With the real-name option on, a recipient of type 0 is looked up as a user, and if
			// found its name is formatted from the user and real names.
			if (AppConfig.FeatureFlags.isOptionRealName())
			{
				if (recipient.recptType == 0)
				{
					TTTalkContent.UserInfo user = TTTalkContent.ChannelStore.getInstance().findUser(recipient.recptId);
					if (user != null)
						title = TaskExecutor.formatName(user.userName, user.userNameReal);
				}
			}

			// One recipient shows just the name. With three, the recipient_display_name string is
			// filled with the first name and the count 2.
			if (recipientCount == 1)
			{
				feedHeader.recipientText.setText(title);
			}
			else
			{
				String recpttitle = getResources().getString(R.string.recipient_display_name,
						title, recipientCount - 1);
				feedHeader.recipientText.setText(recpttitle);
			}
		}
		else
		{
			AppLog.error("FeedShareActivity", "setDetailHeader - [NAVER GET HERE] recpts is 0");
			feedHeader.recipientText.setText("");
		}

		if (!TextUtils.isEmpty(message.sourceTitle))
			feedHeader.userNameText.setText(message.sourceTitle);
		else
			feedHeader.userNameText.setText(R.string.user_unknown);

		feedHeader.feedDateText.setText(TaskExecutor.formatDate(this, message.dateCreate, true));

		if (!TextUtils.isEmpty(message.title))
		{
			feedHeader.titleText.setVisibility(View.VISIBLE);
			feedHeader.titleText.setText(message.title);
		}
		else
		{
			feedHeader.titleText.setVisibility(View.GONE);
		}

		// For content type 0, hashtags are turned into HTML, which is then parsed. If parsing
		// throws, the unparsed HTML is loaded instead. Other content types are loaded as stored.
		if (message.contentType == 0)
		{
			String contentHtml = hashtagHelper.toHtml(message.message);
			try
			{
				String viewText = TaskExecutor.parseContent(contentHtml);
				feedHeader.loadContent(viewText);
			}
			catch (Exception e)
			{
				AppLog.warn("FeedShareActivity", "loadDataWithFeed - Exception=" + e.getMessage(), e);
				feedHeader.loadContent(contentHtml);
			}
		}
		else
		{
			feedHeader.loadContent(message.message);
		}

		String userThumbUrl = ServerApi.getAbsoluteUrl(message.sourceUrl);
		ImageLoader.loadUserThumb(glideManager, userThumbUrl, feedHeader.userPhoto);

		if (message.hasAttachImages())
		{
			feedHeader.setAttachImages(message.getAttachImages(), glideManager);
		}

		if (message.hasAttachFiles())
		{
			feedHeader.setFileAttach(message.getAttachFiles());
		}

		if (message.hasEvent())
		{
			long startTime = message.eventStart;
			long endTime = message.eventEnd;
			boolean wholeDay = message.eventAllDay;
			feedHeader.setCalendar(startTime, endTime, wholeDay);
		}

		if (message.hasPlace())
		{
			feedHeader.setAttachPlace(message.getPlace(), glideManager);
		}

		// Recipient, reader and bottom bar leave the layout entirely; the bookmark stays invisible
		// but still takes space.
		feedHeader.setRecipientVisibility(View.GONE);
		feedHeader.setBookmarkVisibilty(View.INVISIBLE);
		feedHeader.setReaderVisibility(View.GONE);
		feedHeader.setBottomBarVisibility(View.GONE);
	}

	/**
	 * The search list and the message layout are shown in turn, never together: showing one hides
	 * the other.
	 */
	void setListVisible(boolean visible)
	{
		if (visible)
		{
			if (searchList.getVisibility() != View.VISIBLE)
				searchList.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
		}
		else
		{
			if (messageLayout.getVisibility() != View.VISIBLE)
				messageLayout.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
		}
	}

	@Override
	public int getRequestCode()
	{
		return 50;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.feed_share_activity;
	}

	/**
	 * Holds one recipient row's photo, name and department views, plus the recipient bound to it.
	 */
	static class RecipientViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView photoImage;

		public TextView nameText;
		public TextView deptText;

		public TTTalkContent.FeedRecipient recipient;

		public RecipientViewHolder(View itemView)
		{
			super(itemView);
			photoImage = (ImageView) ViewUtils.findView(itemView, R.id.recpt_photo_image);
			nameText = (TextView) ViewUtils.findView(itemView, R.id.recpt_name_text);
			deptText = (TextView) ViewUtils.findView(itemView, R.id.recpt_dept_text);
		}
	}
}
