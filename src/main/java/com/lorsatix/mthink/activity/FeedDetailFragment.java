/*
 * Shows one feed post and its comment thread in a RecyclerView, in one of two layouts chosen by
 * the ARG_TITLE_HAS argument: a titled detail screen whose header view sits above the comments, or
 * a title-less comment-only panel inside a DraggerView. onCreate reads the arguments, looks the
 * feed up in ChannelStore and registers listeners on the file downloader, the comment sender,
 * ChannelHolder and ChatService, and onDestroy removes them again. onViewCreated either binds a
 * stored feed and starts LoadFeedCommentTask, which marks the feed read, shows stored comments and
 * then asks the server for fresh ones, or handles a missing feed. diffComments classifies a server
 * response against stored comments, and replaceComments turns a new list into adapter
 * notifications, with offsetPosition adding the header slot. Comment text and its attached image
 * are saved as a ChatDraft in onDestroy and restored after the next comment load.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.FeedCommentSender;
import com.lorsatix.mthink.common.FeedFileDownloader;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.device.AppConfig.BadgeCounter;
import com.lorsatix.mthink.device.AppConfig.DeviceInfo;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.response.FeedResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachFile;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachImage;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachPlace;
import com.lorsatix.mthink.store.TTTalkContent.FeedAttachment;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;
import com.lorsatix.mthink.store.TTTalkContent.ChatDraft;
import com.lorsatix.mthink.store.TTTalkContent.GroupInfo;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.FeedShare;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.hashtag.EditTextTagCompose;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.popup.PopupMenu.PopupMenuItem;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.HeaderFeedDetail;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.ui.view.animation.recycler.CommentItemAnimator;
import com.lorsatix.mthink.ui.view.dragger.DraggerPosition;
import com.lorsatix.mthink.ui.view.dragger.DraggerView;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.ui.view.progress.DonutProgress;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.ui.view.webview.RecyclerTouchView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Acts as the header's DetailListener, so each tap on the header view arrives in one of the
 * on...Click callbacks below; it also receives user and feed updates through onUsersLoaded and
 * onFeedUpdated.
 */
@SuppressWarnings({"unused"})
public class FeedDetailFragment extends PhotoPickerFragment implements HeaderFeedDetail.DetailListener {

    // Argument keys written by the static factory methods and read back in onCreate; a key a
    // factory leaves out falls back to the default passed to the Bundle getter there.
    private static final String ARG_FEED_ID = "tttalk_fragment_feed_id";
    private static final String ARG_FEED_TYPE = "tttalk_fragment_feed_type";
    private static final String ARG_GROUP_ID = "tttalk_fragment_group_id";
    private static final String ARG_FEED_COMMENT_ID = "tttalk_fragment_feed_comment_id";
    private static final String ARG_TITLE_HAS = "tttalk_fragment_title_has";
    private static final String ARG_POSITION_LAST = "tttalk_fragment_position_last";
    private static final String ARG_SEARCH = "tttalk_fragment_search";
    private static final String ARG_HASHTAG = "tttalk_fragment_hashtag";
    private static final String TAG = "FeedDetailFragment";
    // Passed to BadgeCounter.addGlobalCount to lower the global unread count by one when an unread
    // feed is opened.
    private static final int DECREMENT_COUNT = -1;

    // Wall-clock time in milliseconds at which onCreate ran.
    private long createTime = 0L;

    // groupId is optional and only colours the title; feedType and feedId together form the key
    // that ChannelStore.getFeed looks up.
    String groupId;
    String feedId;
    int feedType;

    // Optional host callback set through setListener; every use checks it for null first.
    FeedDetailListener listener = null;

    // Picks the layout, decides whether the header view exists and whether adapter positions are
    // shifted by one for it (see offsetPosition).
    boolean showTitle = false;
    // Together with a title-less layout, makes isCommentFirst true so the list jumps to the last
    // comment after loading.
    private boolean positionLast = false;
    String feedCommentId = null;
    // Null when the store has no row for the arguments; onFeedUpdated replaces it with a fresh
    // object.
    Feed feed = null;
    // When not empty, matching text in the header name and title is highlighted, and
    // HighlightRunnable runs after the web content finishes loading.
    String searchKeyword = null;

    LayoutInflater mLayoutInflater = null;
    Activity activity = null;
    RequestManager requestManager = null;
    LinearLayoutManager layoutManager = null;
    // Created only in the titled layout when the feed is not stored yet;
    // LoadFeedCommentTask.onPostExecute removes the loading view again.
    private ViewGroup statusContainer = null;
    private View loadingView = null;
    View titleLayout = null;
    View titleBackground = null;
    TextView titleText = null;
    private Button titleLeftButton = null;
    private Button titleRightButton = null;
    private SoftKeyboardHandle keyboardHandler = null;
    // Exists only in the titled layout, so code that touches the header checks it for null first.
    HeaderFeedDetail headerView = null;
    View footerView = null;
    private TextView statusText = null;
    // Exists only in the title-less layout.
    DraggerView draggerView = null;
    // Its tag holds the FeedAttachImage attached to the comment being written; onDestroy reads the
    // tag to save the draft, and draft restore sets it.
    View attachedImageLayout = null;
    ImageView attachedImage = null;
    private Button attachImageButton = null;
    EditTextTagCompose commentInput = null;
    Button newCommentArrivedButton = null;
    private Button sendCommentButton = null;
    SnackBar errorSnackBar = null;
    AppDialog dialog = null;
    RecyclerTouchView recyclerView = null;
    // Built over the same comments list object, so any change to that list has to be followed by a
    // matching adapter notify call.
    ParallaxRecyclerAdapter<FeedComment> adapter = null;
    ArrayList<FeedComment> comments = new ArrayList<>();

    // App-wide singletons; listeners added to them in onCreate must be removed in onDestroy, or
    // they keep calling into a destroyed fragment.
    ChannelStore feedStore = ChannelStore.getInstance();
    ImageLoader.BitmapPool bitmapLoader = new ImageLoader.BitmapPool();
    FeedFileDownloader fileDownloader = FeedFileDownloader.getInstance();
    FeedCommentSender commentSender = FeedCommentSender.getInstance();

    private TagParser hashTagHelper = new TagParser();
    ChannelHolder channelHolder = null;
    private ChatService chatService = null;
    // Handles of in-flight requests; TaskUtils.isRunning on them stops a second request of the
    // same kind from starting.
    HttpTask commentTask = null;
    private HttpTask bookmarkTask = null;
    private HttpTask likeTask = null;

    // Read once when the fragment object is constructed.
    final String currentUserId = DeviceInfo.getUserId();

    // likerIds is edited by addLike and removeLike, and its size becomes feed.likes; both lists
    // open member popups and do nothing when empty.
    ArrayList<String> readerIds = new ArrayList<>();
    ArrayList<String> likerIds = new ArrayList<>();
    private BadgeCounter unreadBadge = BadgeCounter.getInstance();

    // Loaded on the background thread of LoadFeedCommentTask, then read in onPostExecute and again
    // in onDestroy.
    private ChatDraft draft = null;
    // Set only by newHashTagInstance; when present, the title's more button stays hidden and
    // clicks on this same tag are ignored.
    private String hashTag = null;

    // Each listener is built once with this fragment at construction, so the very same instance
    // can later be removed from the object it was added to.
    private ImageViewer.BackListener photoListener = new FeedImageProvider2(this);
    ImageViewer.BackListener attachListener = new AttachmentImageProvider(this);
    private RecyclerView.OnScrollListener scrollListener = new RecyclerScrollListener(this);
    private ParallaxRecyclerAdapter.ItemClickListener loadingListener = new ParallaxClickListener(this);
    private ParallaxRecyclerAdapter.LongClickListener footerListener = new TalkMessageLongClickListener(this);
    private View.OnClickListener clickListener = new FeedDetailClickListener(this);
    private ChatService.ContentListener statusListener = new ChatMessageListener(this);
    UploadCallback commentListener = new FeedDetailRequestListener(this);
    private FeedCommentSender.CommentSenderListener syncListener = new FeedSendListener(this);
    private FeedFileDownloader.FeedFileDownloadListener eventListener = new FeedAttachListener(this);
    private ParallaxRecyclerAdapter.OnImageSwipeListener headerScrollListener = new FeedCommentAdapter(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Activity.RESULT_OK (-1) with request code 1, a non-null picked image URI is decoded
        // off the main thread by LoadAttachImageTask.
        switch (resultCode) {
            case -1:
                switch (requestCode) {
                    case 1:
                        Uri uri = data.getData();
                        if (uri != null) {
                            (new LoadAttachImageTask(this, uri)).execute(new Void[0]);
                        }
                }
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from one of the factory methods; a missing ARG_TITLE_HAS
        // reads as true and a missing ARG_POSITION_LAST as false.
        Bundle bundle = getArguments();
        showTitle = bundle.getBoolean(ARG_TITLE_HAS, true);
        positionLast = bundle.getBoolean(ARG_POSITION_LAST, false);
        groupId = bundle.getString(ARG_GROUP_ID);
        feedId = bundle.getString(ARG_FEED_ID);
        feedType = bundle.getInt(ARG_FEED_TYPE);
        feedCommentId = bundle.getString(ARG_FEED_COMMENT_ID);
        searchKeyword = bundle.getString(ARG_SEARCH);
        hashTag = bundle.getString(ARG_HASHTAG);
        // May return null; onViewCreated then either fetches the feed from the server or reports
        // an empty detail to the listener.
        feed = feedStore.getFeed(feedType, feedId);
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onCreate - FeedDetailFragment create, mFeedId=" + feedId);
            if (feed != null) {
                AppLog.debug(TAG, "onCreate - FeedDetailFragment create, mFeed.mId=" + feed.rowId);
            }
        }

        // Cached because the listener objects and background tasks reach the activity through this
        // field after onCreate.
        activity = getActivity();
        activity.getWindow().setSoftInputMode(18);
        requestManager = ImageLoader.getManager(this);

        // Each registration below is paired with a removal in onDestroy, so any new one needs a
        // matching removal there.
        fileDownloader.registerReceiver(activity);
        fileDownloader.addListener(eventListener);
        commentSender.addListener(syncListener);

        channelHolder = ChannelHolder.getInstance(activity);
        channelHolder.addChangeListener(this);

        chatService = ChatService.getInstance(activity);
        chatService.addListener(statusListener);

        createTime = new Date().getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId picks the detail or comment-only layout from showTitle, and the view lookups
        // below depend on which one was inflated.
        View view = inflater.inflate(getLayoutId(), container, false);
        mLayoutInflater = inflater;
        layoutManager = new LinearLayoutManager(activity);
        // closeInputIfOpen later asks this handler whether the soft keyboard is currently shown.
        keyboardHandler = (SoftKeyboardHandle) ViewUtils.findView(view, R.id.kayboar_handler);
        keyboardHandler.setOnKeyboardChangeListener(new KeyboardVisibilityListener(this));
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onCreateView - create view of ChattListFragment");
        }

        attachImageButton = (Button) ViewUtils.findView(view, R.id.btn_attch_image);
        attachImageButton.setOnClickListener(clickListener);

        commentInput = (EditTextTagCompose) ViewUtils.findView(view, R.id.edit_comment_input);
        attachedImageLayout = ViewUtils.findView(view, R.id.layout_image_attached);
        attachedImage = (ImageView) ViewUtils.findView(view, R.id.attached_image);
        attachedImage.setOnClickListener(clickListener);

        errorSnackBar = (SnackBar) ViewUtils.findView(view, R.id.error_snack_bar);
        newCommentArrivedButton = (Button) ViewUtils.findView(view, R.id.btn_new_comment_arrived);
        newCommentArrivedButton.setOnClickListener(clickListener);
        // Starts hidden; no code in this class ever makes it visible.
        newCommentArrivedButton.setVisibility(View.GONE);

        sendCommentButton = (Button) ViewUtils.findView(view, R.id.btn_comment_send);
        sendCommentButton.setOnClickListener(clickListener);

        recyclerView = (RecyclerTouchView) ViewUtils.findView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated with recyclerView as parent for layout params but not attached, because the
        // adapter places the footer itself as its last item.
        footerView = inflater.inflate(R.layout.feed_detail_footer, recyclerView, false);
        statusText = (TextView) ViewUtils.findView(footerView, R.id.status_text);
        // New comment rows slide in using CommentItemAnimator over 300 ms.
        recyclerView.setItemAnimator(new CommentItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(300L);
        // Titled layout: the header becomes adapter position 0, which is why offsetPosition adds
        // one to every comment index in this mode.
        if (showTitle) {
            titleLayout = ViewUtils.findView(view, R.id.layout_title);
            titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
            titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);
            titleLeftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
            titleRightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);
            titleLeftButton.setOnClickListener(clickListener);
            titleRightButton.setOnClickListener(clickListener);
            // Stays invisible unless onViewCreated decides the current user may use the more menu
            // on this post.
            titleRightButton.setVisibility(View.INVISIBLE);
            titleLeftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
            headerView = (HeaderFeedDetail) inflater.inflate(R.layout.feed_detail_header, recyclerView, false);

            adapter = new ParallaxRecyclerAdapter(recyclerView, comments);
            adapter.setParallaxEnabled(false);
            adapter.setHeaderView(headerView);
            adapter.setFooterView(footerView);

            adapter.setOnImageSwipeListener(headerScrollListener);
            adapter.setItemClickListener(loadingListener);
            adapter.setOnItemLongClickListener(footerListener);
            adapter.setOnScrollListener(scrollListener);
            recyclerView.setAdapter(adapter);

            // The loading overlay is shown only while the feed has to be fetched from the server.
            if (feed == null) {
                statusContainer = (ViewGroup) ViewUtils.findView(view, R.id.container_status);
                loadingView = mLayoutInflater.inflate(R.layout.layout_loading, null);
                loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                statusContainer.addView(loadingView);
            }
        } else {
            // Comment-only layout: no header is set on the adapter, so adapter positions equal
            // list indexes.
            titleLayout = ViewUtils.findView(view, R.id.layout_title_comment);
            titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_comment_text);
            draggerView = (DraggerView) ViewUtils.findView(view, R.id.dragger_view);
            draggerView.setDraggerCallback(new FeedDetailDragListener(this));

            adapter = new ParallaxRecyclerAdapter(recyclerView, comments);
            adapter.setParallaxEnabled(false);
            adapter.setFooterView(footerView);
            adapter.setOnImageSwipeListener(headerScrollListener);
            adapter.setItemClickListener(loadingListener);
            adapter.setOnItemLongClickListener(footerListener);
            adapter.setOnScrollListener(scrollListener);
            recyclerView.setAdapter(adapter);

            // The panel starts invisible at the top, and ShowViewRunnable is posted with zero
            // delay so it runs on a later turn of the message loop, after this view has been
            // returned.
            draggerView.setDraggerPosition(DraggerPosition.TOP);
            draggerView.setVisibility(View.INVISIBLE);

            draggerView.postDelayed(new ShowViewRunnable(this), 0L);
        }

        // For feeds of type 1 whose sender has comments disabled in the store, the input bar is
        // removed and the header's comment area hidden.
        if (feed != null && feed.feedType == 1 && !feedStore.isCommentEnabled(feed.senderId)) {
            ViewUtils.findView(view, R.id.layout_send_comment).setVisibility(View.GONE);
            if (headerView != null) {
                headerView.commentLayout.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onDestroy - FeedDetailFragment destroy, mFeedId=" + feedId);
        }

        // Releases the shared profile and image viewers before the views they may be showing are
        // recycled.
        ProfileViewer.getInstance().release();
        ImageViewer.getInstance().release();
        // Undoes each registration made in onCreate.
        chatService.removeListener(statusListener);
        channelHolder.removeChangeListener(this);
        fileDownloader.unregisterReceiver(activity);
        fileDownloader.removeListener(eventListener);
        commentSender.removeListener(syncListener);

        // The header's WebView is destroyed explicitly after its view tree is recycled.
        if (headerView != null) {
            recycleViewTree(headerView);
            headerView.destroyWebView();
        }

        recycleViewTree(getView());

        // Clears the bitmaps cached by bitmapLoader, which the photo viewers read their thumbnails
        // from.
        bitmapLoader.clear();

        // Non-empty text is saved with the attached image, updating the existing draft or
        // inserting a new one. Empty text with an existing draft deletes the draft and the
        // attached image's files. Empty text with no draft saves nothing. Any failure is only
        // logged so teardown carries on.
        try {
            String mCommentInput = commentInput.getTagText();
            if (!TextUtils.isEmpty(mCommentInput)) {
                FeedAttachImage attach = (FeedAttachImage) attachedImageLayout.getTag();
                if (draft != null) {
                    draft.setAttachmentDraft(feedId, mCommentInput, attach);
                    draft.update(activity, draft.toContentValues());
                } else {
                    ChatDraft newDraft = new ChatDraft();
                    newDraft.setAttachmentDraft(feedId, mCommentInput, attach);
                    newDraft.insert(activity);
                }
            } else if (draft != null) {
                draft.delete(activity);
                FeedAttachImage attach = (FeedAttachImage) attachedImageLayout.getTag();
                if (attach != null) {
                    attach.deleteFiles();
                }
            }
        } catch (Exception e) {
            AppLog.warn(TAG, "onDestroy - Exception=" + e.getMessage(), e);
        }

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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three cases: a stored feed is bound and its comments loaded; a missing feed in the
        // title-less layout is reported; a missing feed in the titled layout is fetched from the
        // server.
        if (feed != null) {
            if (showTitle) {
                // The title background takes the group's colour only when a group id was passed
                // and the store knows that group.
                if (null != groupId) {
                    GroupSummary group = feedStore.getGroup(groupId);
                    if (group != null) {
                        int bgColor = AppConfig.getColor(group.groupColor);
                        titleBackground.setBackgroundColor(bgColor);
                    }
                }

                titleText.setText(feed.sourceTitle);
                // The more button appears only for the current user's own post and only outside a
                // hashtag view, when the stored type is 0 or the requested type is 2.
                if ((feed.feedType == 0 || feedType == 2) && hashTag == null && currentUserId.equals(feed.senderId)) {
                    titleRightButton.setVisibility(View.VISIBLE);
                    titleRightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
                }

                bindFeedHeader(feed);
            }

            // Shows the stored comment count at once; LoadFeedCommentTask replaces it with the
            // number of stored comment rows when that is not zero.
            showCommentCount(feed.comments);
            (new LoadFeedCommentTask()).startLoad();
        } else if (!showTitle) {
            AppLog.error(TAG, "onViewCreated - [NAVER GET HERE] mFeed is NULL, mFeedId=" + feedId);
            if (listener != null) {
                listener.onFeedDetailEmpty(this);
            }
        } else {
            // FeedDetailCallback receives the server answer; until then the loading view added in
            // onCreateView stays up.
            ServerApi.requestFeedGet(activity, 0, currentUserId, feedId, new FeedDetailCallback(this));
        }

    }

    // Shared builder for the titled instances; only this one writes ARG_POSITION_LAST and
    // ARG_COMMENT_ID.
    private static FeedDetailFragment newFullInstance(String groupId, int feedType, String feedId, String feedCommentId, boolean positionLast) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_TITLE_HAS, true);
        args.putBoolean(ARG_POSITION_LAST, positionLast);
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_FEED_ID, feedId);
        args.putInt(ARG_FEED_TYPE, feedType);
        args.putString(ARG_FEED_COMMENT_ID, feedCommentId);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Titled detail for a post inside a group; the group id only tints the title.
    public static FeedDetailFragment newGroupInstance(String groupId, int feedType, String feedId) {
        return newFullInstance(groupId, feedType, feedId, null, false);
    }

    public static FeedDetailFragment newInstance(int feedType, String feedId) {
        return newFullInstance(null, feedType, feedId, null, false);
    }

    // Sets positionLast, so isCommentFirst is true and the list jumps to the last comment once
    // comments load.
    public static FeedDetailFragment newCommentInstance(int feedType, String feedId, String commentId) {
        return newFullInstance(null, feedType, feedId, commentId, true);
    }

    // Titled detail whose search keyword is highlighted in the header and in the web content.
    public static FeedDetailFragment newSearchInstance(int feedType, String feedId, String search) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_TITLE_HAS, true);
        args.putString(ARG_FEED_ID, feedId);
        args.putInt(ARG_FEED_TYPE, feedType);
        args.putString(ARG_SEARCH, search);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Opening a link with this same tag is ignored in onHashTagClick.
    public static FeedDetailFragment newHashTagInstance(int feedType, String feedId, String hashTag) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_TITLE_HAS, true);
        args.putString(ARG_FEED_ID, feedId);
        args.putInt(ARG_FEED_TYPE, feedType);
        args.putString(ARG_HASHTAG, hashTag);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Comment-only panel; positionLast stays false here, but isCommentFirst is still true because
    // the title is off.
    public static FeedDetailFragment newNoTitleInstance(String groupId, int feedType, String feedId) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_TITLE_HAS, false);
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_FEED_ID, feedId);
        args.putInt(ARG_FEED_TYPE, feedType);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCommentClick(View view) {
        // Jumps straight to the end when more than five items lie below the last visible one,
        // otherwise scrolls smoothly. Example: 20 items and last visible index 10 give 19 - 10 =
        // 9, so it jumps.
        int last = adapter.getItemCount() - 1;
        if (last - layoutManager.findLastVisibleItemPosition() > 5) {
            this.scrollToBottom();
        } else {
            this.smoothScrollToBottom();
        }

    }

    @Override
    public void onUserPhotoClick(ImageView view) {
        // Types 0 and 2 open the profile viewer for a known sender using the thumbnail already
        // drawn in the view; if no thumbnail is cached yet nothing opens. Every other type opens
        // the sender's channel.
        int type = feed.feedType;
        if (type != 0 && type != 2) {
            ChannelActivity.startWithChannelId(activity, feed.senderId);
        } else {
            UserInfo mUser = feedStore.findUser(feed.senderId);
            if (mUser == null) {
                AppLog.error(TAG, "onClickProfilePhoto - user is NULL!!!");
                return;
            }

            Bitmap userThumb = bitmapLoader.getDrawableBitmap(feed.senderId, view);
            if (userThumb != null) {
                ProfileViewer manager = ProfileViewer.getInstance();
                manager.attach(activity);
                manager.show(requestManager, view, userThumb, mUser);
            }
        }

    }

    @Override
    public void onShareClick(View view) {
        if (feed != null) {
            // With both the outside-share and write-feed options on, a popup offers two share
            // targets (ids 0 and 1); with only outside sharing, runTaskFor handles the feed
            // directly; otherwise FeedShareActivity opens, reusing an existing share object when
            // the feed has one.
            if (AppConfig.FeatureFlags.isOptionShareOutside() && AppConfig.FeatureFlags.isOptionWriteFeed()) {
                PopupMenu menu = new PopupMenu(activity);
                PopupMenuItem item1 = new PopupMenuItem(0, "내부공유");
                PopupMenuItem item2 = new PopupMenuItem(1, "외부공유");
                menu.addItem(item1);
                menu.addItem(item2);
                menu.setOnItemClickListener(new ShareMenuItemListener(this));
                menu.showAtBottom(titleBackground);
            } else if (AppConfig.FeatureFlags.isOptionShareOutside() && !AppConfig.FeatureFlags.isOptionWriteFeed()) {
                runTaskFor(feed);
            } else {
                FeedShare share = feed.share;
                if (share != null) {
                    FeedShareActivity.launchWithShareObject(activity, groupId, feedId, share);
                } else {
                    FeedShareActivity.launchForFeed(activity, groupId, feed.feedType, feed.feedId);
                }
            }
        }

    }

    @Override
    public void onBookmarkToggled(View view, boolean selected) {
        // Ignores taps while a bookmark request is still running, so only one request is ever in
        // flight.
        if (TaskUtils.isRunning(bookmarkTask)) {
            if (AppLog.fileLogEnabled) {
                AppLog.error(TAG, "onClickBookmark - Bookmark HttpTask is running....");
            }
            return;
        }

        // The view stops taking taps before the request; FeedBookmarkCallback is given the view
        // and the requested state.
        view.setClickable(false);
        bookmarkTask = ServerApi.requestFeedBookmark(activity, 0, feedId, currentUserId, selected, new FeedBookmarkCallback(this, view, selected));
    }

    @Override
    public void onHashTagClick(WebView view, String hashTag) {
        closeInputIfOpen();
        // An empty tag or the tag this fragment was opened for is logged and skipped; any other
        // tag goes to the listener, if one is set.
        if (!TextUtils.isEmpty(hashTag) && !hashTag.equals(this.hashTag)) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "onClickHashTag - hashTag=" + hashTag);
            }
            if (listener != null && !TextUtils.isEmpty(hashTag)) {
                listener.onFeedHashTagClick(this, hashTag);
            }
            return;
        }
        AppLog.error(TAG, "mOnTagHashClickListener.onClick - same tag so skip!!, hashTag=" + hashTag);

    }

    @Override
    public void onAttachImageClick(ImageView imageView, FeedAttachImage attachImage) {
        // If the first excluded-extension entry is "ALL", no attachment opens at all.
        ArrayList<String> speedFeedIds = DeviceInfo.getExcludedExtensions();
        if (speedFeedIds != null && !speedFeedIds.isEmpty() && ((String) speedFeedIds.get(0)).equalsIgnoreCase("ALL")) {
            Toast.makeText(activity, R.string.error_attachment_not_service, 0).show();
        } else if (Build.VERSION.SDK_INT >= 23 && !com.nabinbhandari.android.permissions.Permissions.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            com.nabinbhandari.android.permissions.Permissions.Options options = new com.nabinbhandari.android.permissions.Permissions.Options();
            String permissionStr = String.format(getResources().getString(R.string.permission_content), new Object[]{getResources().getString(R.string.permission_external_stroage)});
            options.setRationaleDialogTitle(getResources().getString(R.string.permission_title));
            options.setSettingsDialogTitle(getResources().getString(R.string.settings_title));
            options.setSettingsDialogMessage(permissionStr);
            com.nabinbhandari.android.permissions.Permissions.check(activity, permission, null, options, new EmptyPermissionListener(this));
        } else {
            try {
                // Content type 20 opens the image viewer with the cached thumbnail. Any other type
                // is handled as a video, which needs the download option and asks first when Wi-Fi
                // is not connected.
                if (attachImage.getContentType() == 20) {
                    Bitmap thumb = bitmapLoader.getDrawableBitmap(attachImage.getUrl(), imageView);
                    if (thumb != null) {
                        ImageViewer imageViewer = ImageViewer.getInstance();
                        imageViewer.attach(activity);
                        imageViewer.show(imageView, thumb, feed, attachImage, photoListener);
                    } else if (AppLog.fileLogEnabled) {
                        AppLog.error(TAG, "onPhoto - thumbnail is NULL");
                    }
                } else {
                    if (!AppConfig.FeatureFlags.isOptionDownload()) {
                        MessageDialog.show(activity, 0xFF000000L, R.string.download_disable_message, null).show();
                        return;
                    }

                    if (!TaskExecutor.isWifiConnected(activity)) {
                        MessageDialog.show(activity, 0xFF0000FFL, R.string.message_play_vide_question, new FeedAttachDialogListener(this, attachImage)).show();
                    } else {
                        String url = attachImage.getUrl();
                        // Any dot is stripped from the extension, so either "mp4" or ".mp4" gives
                        // the type "video/mp4".
                        String fileExt = FileLoader.getFileExtension(attachImage.fileName).replace(".", "");
                        Intent action1 = new Intent("android.intent.action.VIEW");
                        action1.setDataAndType(Uri.parse(url), "video/" + fileExt);
                        activity.startActivity(action1);
                    }
                }
            } catch (Exception e) {
                AppLog.warn(TAG, "onClickImageAttached - Exception=" + e.getMessage(), e);
            }
        }

    }

    @Override
    public void onAttachFileClick(View view, FeedAttachFile attachFile) {
        // Downloads disabled by option show a message and stop here, before the permission check
        // runs.
        if (!AppConfig.FeatureFlags.isOptionDownload()) {
            MessageDialog.show(activity, 0xFF000000L, R.string.download_disable_message, null).show();
        } else if (Build.VERSION.SDK_INT >= 23 && !com.nabinbhandari.android.permissions.Permissions.isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            com.nabinbhandari.android.permissions.Permissions.Options options = new com.nabinbhandari.android.permissions.Permissions.Options();
            String permissionStr = String.format(getResources().getString(R.string.permission_content), new Object[]{getResources().getString(R.string.permission_external_stroage)});
            options.setRationaleDialogTitle(getResources().getString(R.string.permission_title));
            options.setSettingsDialogTitle(getResources().getString(R.string.settings_title));
            options.setSettingsDialogMessage(permissionStr);
            com.nabinbhandari.android.permissions.Permissions.check(activity, permission, null, options, new EmptyPermissionCallback(this));
        } else {

            try {
                File localFile = attachFile.getLocalFile();
                // A file already on disk is opened by a viewer app chosen from its MIME type, with
                // a message shown when no app can handle it; otherwise the user is asked whether
                // to download it first.
                if (localFile != null && localFile.exists()) {
                    try {
                        String mimeType = FileLoader.getMimeType(attachFile.fileName);
                        if (AppLog.fileLogEnabled) {
                            AppLog.info(TAG, "onClickFileAttached - LocalPath=" + attachFile.localPath);
                            AppLog.info(TAG, "onClickFileAttached - mFilaName=" + attachFile.fileName + ", mimeType=" + mimeType);
                        }

                        Intent action1 = new Intent("android.intent.action.VIEW");
                        action1.setDataAndType(Uri.fromFile(localFile), mimeType);
                        action1.addFlags(524289);
                        activity.startActivity(action1);
                    } catch (ActivityNotFoundException notFound) {
                        MessageDialog.show(activity, 0xFF000000L, R.string.error_attached_file_not_open, null).show();
                    }
                } else {
                    MessageDialog.show(activity, 0xFF0000FFL, R.string.feed_deatil_download_file_question, new FeedFileDialogListener(this, attachFile)).show();
                }
            } catch (Exception e) {
                AppLog.warn(TAG, "onClickFileAttached - Exception=" + e.getMessage(), e);
            }
        }

    }

    @Override
    public void onAttachPlaceClick(View view, FeedAttachPlace attachPlace) {
        MapActivity.launch(activity, attachPlace.latitude, attachPlace.longitude, attachPlace.address);
    }

    @Override
    public void onPageFinished(WebView view) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onClientPageFinished - webview content is loaded");
        }

        // Both follow-ups wait 300 ms after the page loads: the comment-first refresh runs only
        // once comments are loaded, and highlighting only when a search keyword is set.
        if (this.isCommentFirst() && !comments.isEmpty()) {
            view.postDelayed(new DeferredPostRefreshRunnable(this), 300L);
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            view.postDelayed(new HighlightRunnable(this, view), 300L);
        }

    }

    @Override
    public void onLikerCountClick(View view) {
        if (!likerIds.isEmpty()) {
            MemberPopActivity.startWithUserIds(activity, likerIds);
        }

    }

    @Override
    public void onReaderCountClick(View view) {
        if (!readerIds.isEmpty()) {
            // Readers are shown together with the feed's recipients.
            MemberPopActivity.startWithReaders(activity, readerIds, feed.recipients);
        }

    }

    @Override
    public void onLikeButtonClick(View view) {
        if (TaskUtils.isRunning(likeTask)) {
            return;
        }

        // The like state changes on screen before the request is sent, and the running-task check
        // above blocks a second toggle until the request finishes.
        if (feed.like) {
            removeLike();
            likeTask = ServerApi.requestFeedSympathy(activity, 0, feed.feedId, currentUserId, new FeedUnlikeCallback(this));
        } else {
            addLike();
            likeTask = ServerApi.requestFeedSympathyAdd(activity, 0, feed.feedId, currentUserId, new FeedLikeCallback(this));
        }
    }

    @Override
    public void onSenderMentionClick(View view) {
        // Only for type 0 posts with both a sender id and a name; inserts a mention tag for the
        // sender into the comment input.
        if (feed.feedType == 0 && !TextUtils.isEmpty(feed.senderId) && !TextUtils.isEmpty(feed.sourceTitle)) {
            commentInput.insertUserTag(feed.senderId, feed.sourceTitle);
        }
    }

    @Override
    public void onRecipientClick(View view) {
        // Recipients are listed in a popup only when there is at least one.
        if (!feed.recipients.isEmpty()) {
            MemberPopActivity.startWithRecipients(activity, feed.recipients);
        }
    }

    // Fills every part of the header from the feed, so it needs headerView, which exists only in
    // the titled layout. onFeedUpdated clears the header's attachments before calling it again.
    void bindFeedHeader(Feed feed) {
        String recipientName;
        Resources res = getResources();
        // sourceTitle decides whether a sender is known, but the text shown comes from getAddress,
        // highlighted when a search keyword is set.
        if (!TextUtils.isEmpty(feed.sourceTitle)) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                headerView.userNameText.setText(TaskExecutor.highlightText(searchKeyword, feed.getAddress()));
            } else {
                headerView.userNameText.setText(feed.getAddress());
            }
        } else {
            headerView.userNameText.setText(R.string.user_unknown);
        }
        ImageLoader.loadUserThumb(requestManager, ServerApi.getAbsoluteUrl(feed.sourceUrl), headerView.userPhoto);
        // A create time different from the update time shows the edited state text.
        if (feed.dateCreate != feed.dateUpdate) {
            headerView.feedStateText.setVisibility(View.VISIBLE);
        }

        headerView.feedDateText.setText(TaskExecutor.formatDate(activity, feed.dateCreate, true));
        headerView.setOriginalSenderVisible(feed.hasShare());
        // Shared posts show the original sender; with the real-name option on and a share type
        // other than 1, a known user's formatted name replaces the stored sender name.
        if (feed.hasShare()) {
            FeedShare share = feed.getShare();
            if (!TextUtils.isEmpty(share.senderName)) {
                headerView.originalSenderName.setText(share.senderName);
                if (AppConfig.FeatureFlags.isOptionRealName() && share.feedType != 1) {
                    UserInfo user = feedStore.findUser(share.senderId);
                    if (user != null) {
                        headerView.originalSenderName.setText(TaskExecutor.formatName(user.userName, user.userNameReal));
                    }
                }
            } else {
                headerView.originalSenderName.setText(R.string.user_unknown);
            }


            ImageLoader.loadUserThumb(requestManager, ServerApi.getAbsoluteUrl(share.thumbUrl), headerView.originalSenderPhoto);
            headerView.originalDatetimeText.setText(TaskExecutor.formatDate(activity, share.timestamp, true));
        }

        int recipientCount = feed.recipients.size();
        // Type 1 feeds show the channel label. Otherwise the primary recipient is named, plus the
        // number of others: 4 recipients give the name and 3.
        if (feed.feedType == 1) {
            headerView.recipientText.setText(R.string.channel_channel);
        } else if (recipientCount > 0) {
            FeedRecipient recipient = feed.getPrimaryRecipient();

            if (!TextUtils.isEmpty(recipient.recptName)) {
                recipientName = recipient.recptName;
            } else {
                recipientName = res.getString(R.string.user_unknown);
            }

            // With the real-name option on and a recipient of type 0, a known user's formatted
            // name replaces the recipient name.
            if (AppConfig.FeatureFlags.isOptionRealName() && recipient.recptType == 0) {
                UserInfo mUser = ChannelStore.getInstance().findUser(recipient.recptId);
                if (mUser != null) {
                    recipientName = TaskExecutor.formatName(mUser.userName, mUser.userNameReal);
                }
            }

            if (recipientCount == 1) {
                headerView.recipientText.setText(recipientName);
            } else {
                headerView.recipientText.setText(getResources().getString(R.string.recipient_display_name, new Object[]{recipientName, Integer.valueOf(recipientCount - 1)}));
            }
        } else {
            AppLog.error(TAG, "setDetailHeader - [NAVER GET HERE] recpts is 0");
            headerView.recipientText.setText("");
        }

        // Liker and reader counts start at zero here.
        headerView.setFeedLikerState(0);
        headerView.setFeedReaderState(0);
        headerView.setFeedLike(feed.like);
        headerView.bookmarkButton.setSelected(feed.bookmark);
        if (!TextUtils.isEmpty(feed.title)) {
            headerView.titleText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(searchKeyword)) {
                headerView.titleText.setText(TaskExecutor.highlightText(searchKeyword, feed.title));
            } else {
                headerView.titleText.setText(feed.title);
            }
        } else {
            headerView.titleText.setVisibility(View.GONE);
        }

        // The content WebView is registered with the RecyclerTouchView before its content is
        // loaded.
        recyclerView.addChildView(headerView.contentWebView);
        this.bindFeedContent(feed);
        if (feed.hasAttachImages()) {
            headerView.setAttachImages(feed.getAttachImages(), requestManager);
        }

        if (feed.hasAttachFiles()) {
            headerView.setFileAttach(feed.getAttachFiles());
        }

        if (feed.hasEvent()) {
            long start = feed.eventStart;
            long end = feed.eventEnd;
            boolean allDay = feed.eventAllDay;
            headerView.setCalendar(start, end, allDay);
        }

        if (feed.hasPlace()) {
            headerView.setAttachPlace(feed.getPlace(), requestManager);
        }

        // Registered last, after every part of the header has been filled.
        headerView.setOnDetailListener(this);
    }

    private void bindFeedContent(Feed feed) {
        // Content type 0 is plain text: hashtags become HTML and the result is wrapped into a
        // page, and if wrapping throws, the unwrapped HTML is loaded instead. Any other type is
        // loaded unchanged.
        if (feed.contentType == 0) {
            String script = hashTagHelper.toHtml(feed.message);
            try {
                String html = TaskExecutor.wrapHtml(script);
                headerView.loadContent(html);
            } catch (Exception e) {
                AppLog.warn(TAG, "loadDataWithFeed - Exception=" + e.getMessage(), e);
                headerView.loadContent(script);
            }
        } else {
            headerView.loadContent(feed.message);
        }

    }

    // Does nothing once the fragment is detached, or when no shown comment has the same rowId.
    // Both dates take the new updateDate, and the whole list is redrawn.
    public void updateComment(FeedComment comment) {
        if (isAdded()) {
            FeedComment mComment = findCommentById(comment.rowId);
            if (mComment != null) {
                mComment.comment = comment.comment;
                mComment.updateDate = mComment.createDate = comment.updateDate;
                mComment.setCommentText(comment.comment);
                mComment.setAttachment(comment.getAttachment());

                adapter.notifyDataSetChanged();
            }
        }
    }

    // Linear search by local row id; returns the first match or null.
    private FeedComment findCommentById(long key) {
        for (FeedComment comment : comments) {
            if (comment.rowId == key) {
                return comment;
            }
        }
        return null;
    }

    // Matches by server comment id, skipping comments that have none yet.
    FeedComment findCommentByKey(String key) {
        for (FeedComment comment : comments) {
            if (comment.commentId != null && comment.commentId.equals(key)) {
                return comment;
            }
        }
        return null;
    }

    // Looks only at rows currently attached to the RecyclerView, so a comment scrolled off screen
    // gives null even though it is in the list.
    FeedDetailFragment.CommentViewHolder findHolderById(long key) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View view = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof FeedDetailFragment.CommentViewHolder) {
                FeedDetailFragment.CommentViewHolder commentHolder = (FeedDetailFragment.CommentViewHolder) holder;
                if (commentHolder != null && commentHolder.comment != null && commentHolder.comment.rowId == key) {
                    return commentHolder;
                }
            }
        }

        return null;
    }

    // Same as findHolderById but matched by server comment id; a null key returns null at once.
    FeedDetailFragment.CommentViewHolder findHolderByKey(String key) {
        if (key == null) {
            return null;
        } else {
            for (int i = 0; i < recyclerView.getChildCount(); ++i) {
                View view = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof FeedDetailFragment.CommentViewHolder) {
                    FeedDetailFragment.CommentViewHolder commentHolder = (FeedDetailFragment.CommentViewHolder) holder;
                    if (commentHolder != null && commentHolder.comment != null && key.equals(commentHolder.comment.commentId)) {
                        return commentHolder;
                    }
                }
            }

            return null;
        }
    }

    // Compares stored comments with the server response and marks each one to insert (0), update (1) or delete (2).
    ArrayList<FeedComment> diffComments(FeedResponse response) {
        ArrayList<FeedComment> ret = new ArrayList<>();
        HashMap<String, FeedComment> oldMap = new HashMap<>();
        // Stored comments without a server id are left out of oldMap, so they are never returned,
        // not even as deletions.
        for (FeedComment oldComment : feedStore.getCommentsOfFeed(feedId)) {
            if (!TextUtils.isEmpty(oldComment.commentId)) {
                oldMap.put(oldComment.commentId, oldComment);
            }
        }

        // Ids stored locally but missing from the response are the deleted ones.
        HashSet<String> deletedIds = new HashSet<>(oldMap.keySet());
        deletedIds.removeAll(response.getCommentIds());

        for (FeedComment newComment : response.getComments()) {
            FeedComment comment = oldMap.get(newComment.commentId);
            if (comment == null) {
                if (AppLog.fileLogEnabled) {
                    AppLog.info(TAG, "doSyncComments [INSERT] - mCommentId=" + newComment.commentId);
                }

                newComment.syncState = 0;
                ret.add(newComment);
                continue;
            }

            // A matched comment with an unchanged updateDate is not returned at all; a changed one
            // keeps the stored rowId so it updates the same row.
            if (comment.updateDate != newComment.updateDate) {
                if (AppLog.fileLogEnabled) {
                    AppLog.info(TAG, "doSyncFeeds [UPDATE] - mFeedId=" + newComment.feedId);
                }

                newComment.rowId = comment.rowId;
                newComment.syncState = 1;
                FeedAttachment attach = newComment.getAttachment();
                // When the attachment's fileId is unchanged, the stored localPath carries over, so
                // an already-downloaded file is not fetched again.
                if (attach != null && comment.hasAttachment()) {
                    FeedAttachment oldAttach = comment.getAttachment();
                    if (attach.fileId.equals(oldAttach.fileId)) {
                        String localPath = oldAttach.localPath;
                        if (localPath != null) {
                            attach.localPath = localPath;
                        }
                    }
                }
                ret.add(newComment);
            }
        }

        if (!deletedIds.isEmpty()) {
            String[] ids = deletedIds.toArray(new String[0]);
            for (String id : ids) {
                FeedComment deleted = oldMap.get(id);
                if (deleted != null) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.info(TAG, "doSyncComments [DELETE] - mCommentId=" + id);
                    }

                    deleted.syncState = 2;
                    ret.add(deleted);
                }
            }
        }

        return ret;
    }

    @Override
    public void onUsersLoaded(AsyncTaskWrapper.TaskRegistry type, UserInfo[] users) {
        // Fills in thumbnail and name for every comment whose sender is among the loaded users,
        // redrawing the list once if any changed.
        if (isAdded() && feed != null) {
            boolean changed = false;
            for (FeedComment comment : comments) {
                for (UserInfo user : users) {
                    String userId = user.userId;
                    if (userId != null && userId.equals(comment.senderId)) {
                        comment.extra = user.thumbUrl;
                        comment.userName = user.userName;
                        changed = true;
                    }
                }
            }
            if (changed) {
                adapter.notifyDataSetChanged();
            }
            // The header sender is updated only for type 0 feeds, and the method returns after the
            // first matching user.
            if (headerView != null && feed.feedType == 0) {
                for (UserInfo user : users) {
                    String userId = user.userId;
                    if (userId != null && userId.equals(feed.senderId)) {
                        feed.sourceUrl = user.thumbUrl;
                        feed.sourceTitle = user.userName;
                        headerView.userNameText.setText(feed.sourceTitle);
                        ImageLoader.loadUserThumb(requestManager, ServerApi.getAbsoluteUrl(user.thumbUrl), headerView.userPhoto);
                        return;
                    }
                }
            }
        }
    }

    // Searches from offset onward by local rowId and returns -1 when the target is not found, so a
    // match can only lie after the previous one.
    private int indexOfComment(ArrayList<FeedComment> comments, int offset, FeedComment target) {
        int i = offset;

        for (int count = comments.size(); i < count; ++i) {
            FeedComment comment = comments.get(i);
            if (comment.rowId == target.rowId) {
                return i;
            }
        }


        return -1;
    }

    private int applyChanges(int position, int origCount, int dataCount) {
        // origCount old slots are being replaced by dataCount new ones. The shared part (maxCount)
        // goes to notifyItemRangeChanged, leftover old slots (change) to notifyItemRangeRemoved, and
        // leftover new ones (insert) to notifyItemRangeInserted.
        int maxCount = Math.min(dataCount, origCount);
        int change = origCount - maxCount;
        int insert = dataCount - maxCount;
        if (maxCount > 0) {
            adapter.notifyItemRangeChanged(offsetPosition(position), maxCount);
            // position moves past the shared slots and the inserted ones but never past change, so
            // it always returns position + dataCount. Example: position 2, origCount 3, dataCount
            // 1 gives changed(2, 1), then removed(3, 2), and returns 3. Position 2, origCount 1,
            // dataCount 4 gives changed(2, 1), then inserted(3, 3), and returns 6.
            position += maxCount;
        }

        if (change > 0) {
            adapter.notifyItemRangeRemoved(offsetPosition(position), change);
        }

        if (insert > 0) {
            adapter.notifyItemRangeInserted(offsetPosition(position), insert);
            position += insert;
        }

        return position;
    }

    // Turns the difference between the shown comments and the new list into adapter notifications.
    void replaceComments(ArrayList<FeedComment> newComments, boolean refresh) {
        int startOffset = 0;
        int position = 0;
        int removeCount = 0;

        FeedComment oldComment;
        for (int lastOffset = 0; lastOffset < comments.size(); ++lastOffset) {
            oldComment = (FeedComment) comments.get(lastOffset);
            int offset = indexOfComment(newComments, startOffset, oldComment);
            if (offset >= 0) {
                position = applyChanges(position, removeCount, offset - startOffset);
                startOffset = offset + 1;
                FeedComment newComment = (FeedComment) newComments.get(offset);
                // A matched comment is notified as changed only when refresh is set or its
                // updateDate differs. Otherwise it keeps its slot untouched.
                if (refresh || oldComment.updateDate != newComment.updateDate) {
                    adapter.notifyItemRangeChanged(offsetPosition(position), 1);
                }

                ++position;
                removeCount = 0;
            } else {
                ++removeCount;
            }
        }

        // Handles the unmatched old comments left at the end together with the new comments after
        // the last match.
        applyChanges(position, removeCount, newComments.size() - startOffset);
        comments.clear();
        comments.addAll(newComments);
    }

    @Override
    public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry type, Feed feed) {
        if (!isAdded()) {
            return;
        }
        // The new object replaces the field, and the header is cleared before being rebound so
        // attachments are not added twice.
        this.feed = feed;
        if (headerView != null) {
            headerView.clearAttachments();
            bindFeedHeader(this.feed);
        }
    }

    // Logs an error whenever a comment request is still running, then returns that state.
    final boolean isCommentTaskRunning() {
        boolean result = TaskUtils.isRunning(commentTask);
        if (result) {
            AppLog.error(TAG, "isHttpTaskRunning - HttpTask is running !!!!");
        }

        return result;
    }

    @Override
    public int getScreenId() {
        return 1;
    }

    private void updateLikeState(boolean isLike, int likers) {
        if (headerView != null) {
            headerView.setFeedLike(isLike);
            headerView.setFeedLikerState(likers);
        }

    }

    // Adds the current user to likerIds and takes its size as the like count, then updates the
    // header; returns 0 and changes nothing while feed is null.
    final int addLike() {
        if (feed != null) {
            likerIds.add(currentUserId);
            feed.likes = likerIds.size();
            feed.like = true;
            updateLikeState(true, feed.likes);
            return feed.likes;
        } else {
            return 0;
        }
    }

    // Removes one occurrence of the current user from likerIds and takes the new size as the
    // count; returns 0 while feed is null.
    final int removeLike() {
        if (feed != null) {
            likerIds.remove(currentUserId);
            feed.likes = likerIds.size();
            feed.like = false;
            updateLikeState(false, feed.likes);
            return feed.likes;
        } else {
            return 0;
        }
    }

    private int getLayoutId() {
        return showTitle ? R.layout.feed_detail_detail_fragment : R.layout.feed_detail_comment_fragment;
    }

    // The header takes the first adapter position when the title is shown.
    private int offsetPosition(int position) {
        return showTitle ? position + 1 : position;
    }

    // The titled layout writes the count onto the header's comment button, skipped when there is
    // no header; the comment-only layout writes it into the title.
    final void showCommentCount(int count) {
        if (showTitle) {
            if (count == 0) {
                if (headerView != null) {
                    headerView.commentButton.setText(getResources().getString(R.string.comment_display_none));
                }
            } else if (headerView != null) {
                headerView.commentButton.setText(getResources().getString(R.string.comment_display_format, new Object[]{Integer.valueOf(count)}));
            }
        } else if (count == 0) {
            titleText.setText(getResources().getString(R.string.comment_display_none));
        } else {
            titleText.setText(getResources().getString(R.string.comment_display_format, new Object[]{Integer.valueOf(count)}));
        }

    }

    // True for the comment-only panel and for newCommentInstance.
    final boolean isCommentFirst() {
        return !showTitle || positionLast;
    }

    final void scrollToBottom() {
        // The last adapter item is the footer, so these scroll to it; an adapter with one item or
        // none does not scroll.
        int position = adapter.getItemCount() - 1;
        if (position > 0) {
            layoutManager.scrollToPosition(position);
        }

    }

    final void scrollToBottomWithOffset() {
        int position = adapter.getItemCount() - 1;
        if (position > 0) {
            // The large negative offset is measured from the top edge of the list.
            layoutManager.scrollToPositionWithOffset(position, -10000);
        }

    }

    final void smoothScrollToBottom() {
        int position = adapter.getItemCount() - 1;
        if (position > 0) {
            layoutManager.smoothScrollToPosition(recyclerView, null, position);
        }

    }

    @Override
    public boolean closeInputIfOpen() {
        // Hides the keyboard when it is shown; returns showTitle in that case, so only the titled
        // layout reports the event as handled.
        if (isAdded() && keyboardHandler != null && keyboardHandler.isKeyboardShown()) {
            KeyboardUtils.hideKeyboard(activity, commentInput);
            return showTitle;
        }
        return false;
    }

    @Override
    public boolean canLeaveOnBack() {
        // The profile viewer is closed first, then the image viewer; only when neither is showing
        // may the screen be left.
        ProfileViewer panelManager = ProfileViewer.getInstance();
        if (panelManager.isShowing()) {
            panelManager.hide();
            return false;
        } else {
            ImageViewer imageManager = ImageViewer.getInstance();
            if (imageManager.isShowing()) {
                imageManager.hide(true);
                return false;
            } else {
                return true;
            }
        }
    }

    public String getFeedKey() {
        // Null until a feed is known.
        return feed != null ? feed.feedId : null;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setListener(FeedDetailListener listener) {
        this.listener = listener;
    }

    void toggleAttachView(boolean visible) {
        // Each direction is skipped when the layout already has that visibility, so a repeated
        // call does not restart the animation.
        if (visible) {
            if (attachedImageLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            attachedImageLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_from_bottom);
            attachedImageLayout.startAnimation(animation);
        } else {
            if (attachedImageLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_to_bottom);
            // The layout stays visible while the slide-out plays; HideOnAnimationEndListener
            // receives the end of the animation.
            animation.setAnimationListener(new HideOnAnimationEndListener(this));
            attachedImageLayout.startAnimation(animation);
        }

    }

    // Host callbacks for hashtag navigation, the hashtag menu, and a title-less detail opened
    // without a stored feed.
    public interface FeedDetailListener {


        void onFeedHashTagClick(FeedDetailFragment fragment, String hashTag);

        void onHashTagMenu(FeedDetailFragment fragment, String hashTag);

        void onFeedDetailEmpty(FeedDetailFragment fragment);
    }

    // Started only from onViewCreated when feed is not null, which doInBackground relies on when
    // it reads feed.read.
    class LoadFeedCommentTask extends AsyncTask<Void, Void, ArrayList<FeedComment>> implements MarkerListener {
        LoadFeedCommentTask() {
        }

        @Override
        protected ArrayList<FeedComment> doInBackground(Void... params) {
            ContentResolver resolver = activity.getContentResolver();
            ArrayList<Long> oldRowIds = feedStore.getActiveCommentIds(feedId);
            if (!oldRowIds.isEmpty()) {
                for (Long rowId : oldRowIds) {
                    // Stored comment rows that FeedCommentSender is not sending right now get state
                    // 2. Rows whose send is still in progress keep their current state.
                    if (commentSender.getComment(rowId.longValue()) == null) {
                        ContentValues values = new ContentValues();
                        values.put("state", Integer.valueOf(2));
                        Uri rowUri = ContentUris.withAppendedId(FeedComment.CONTENT_URI, rowId.longValue());
                        resolver.update(rowUri, values, null, null);
                    }
                }
            }

            // Read here on the background thread, then used by onPostExecute and by onDestroy.
            draft = feedStore.getDraftByParentKey(feedId);
            // An unread feed is marked read in the store and lowers the global unread badge by
            // one.
            if (!feed.read) {
                ContentValues feedValues = new ContentValues();
                feedValues.put("read", Integer.valueOf(1));
                Uri feedUri = TTTalkContent.Feed.buildMessageIdUri(feedId);
                resolver.update(feedUri, feedValues, null, null);
                unreadBadge.addGlobalCount(DECREMENT_COUNT);
            }

            ContentValues readValues = new ContentValues();
            readValues.put("read", Integer.valueOf(1));
            // Builds "id_key=? AND type IN(1, 2, 3)" so this feed's notifications of those three
            // types are marked read.
            String selection = String.format("%s=? AND %s IN(%d, %d, %d)", new Object[]{"id_key", "type", Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)});
            int rows = resolver.update(NotificationItem.CONTENT_URI_NOTIFICATION, readValues, selection, new String[]{feedId});
            // Listeners are told only when a notification row or the feed's read flag actually
            // changed.
            if (rows > 0 || !feed.read) {
                channelHolder.notifyChanged();
            }

            // Read after the state updates above, so the returned rows already carry them.
            return feedStore.getCommentsOfFeed(feedId);
        }

        @Override
        protected void onPostExecute(ArrayList<FeedComment> comments) {
            // Skips all UI work when the fragment has been detached or the task was cancelled.
            if (isAdded() && !isCancelled()) {
                if (statusContainer != null) {
                    statusContainer.removeView(loadingView);
                }

                // This parameter shadows the field, so the stored comments replace the contents of
                // FeedDetailFragment.this.comments. An empty result leaves the count and the list
                // as they were.
                if (!comments.isEmpty()) {
                    showCommentCount(comments.size());
                    FeedDetailFragment.this.comments.clear();
                    FeedDetailFragment.this.comments.addAll(comments);
                    adapter.notifyDataSetChanged();
                    if (isCommentFirst()) {
                        if (AppLog.fileLogEnabled) {
                            AppLog.debug(TAG, "LoadFeedCommentTask.onPostExecute - scrollToBottom");
                        }

                        scrollToBottomWithOffset();
                    }
                }

                // The server request is sent even when no comments were stored, and
                // commentListener receives its result.
                commentTask = ServerApi.requestFeedComments(activity, 0, feedId, commentListener);
                if (draft != null) {
                    try {
                        // Draft text is parsed back into tag spans with the cursor placed at the
                        // end; an image attached to the draft is shown again and stored as the
                        // layout's tag.
                        FeedComment draftComment = (FeedComment) draft.content;
                        if (draftComment != null) {
                            TagParser parser = new TagParser();
                            commentInput.setText(parser.parseSpannedLinks(draftComment.comment));
                            int len = commentInput.getText().length();
                            if (len > 0) {
                                commentInput.setSelection(len);
                            }

                            if (draftComment.hasAttachment()) {
                                FeedAttachImage image = (FeedAttachImage) draftComment.getAttachment();
                                ImageLoader.loadImage(requestManager, image.getPlayableUrl(), attachedImage);
                                attachedImageLayout.setTag(image);
                                toggleAttachView(true);
                            }
                        }
                    } catch (Exception e) {
                        AppLog.warn(TAG, "LoadFeedCommentTask.onPostExecute - Draft Exception=" + e.getMessage(), e);
                    }
                }

            }
        }

        public void startLoad() {
            // Runs through TaskExecutor.executeTask rather than calling AsyncTask.execute
            // directly.
            TaskExecutor.executeTask(this, new Void[0]);
        }
    }

    // Holds one comment row's views; the comment field ties the row to its data, which
    // findHolderById and findHolderByKey match on.
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        public FeedComment comment;
        public CircleImageView userPhoto;
        public TextView userNameText;
        public TextView dateText;
        public TextView commentText;
        public View imageLayout;
        public ImageView commentPhoto;
        public DonutProgress progressBar;
        public View failIcon;
        public View retryLayout;
        public Button deleteButton;
        public Button retryButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userPhoto = (CircleImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
            userNameText = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
            dateText = (TextView) ViewUtils.findView(itemView, R.id.date_text);
            commentText = (TextView) ViewUtils.findView(itemView, R.id.comment_text);
            imageLayout = ViewUtils.findView(itemView, R.id.image_layout);
            commentPhoto = (ImageView) ViewUtils.findView(itemView, R.id.comment_photo_image);
            commentPhoto.setDrawingCacheEnabled(true);
            // Progress runs from 0 to 100 and starts hidden along with the fail icon and the retry
            // bar.
            progressBar = (DonutProgress) ViewUtils.findView(itemView, R.id.progress_donut);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setText("");
            progressBar.setVisibility(View.GONE);
            failIcon = ViewUtils.findView(itemView, R.id.fail_icon);
            failIcon.setVisibility(View.GONE);
            retryLayout = ViewUtils.findView(itemView, R.id.retry_layout);
            deleteButton = (Button) ViewUtils.findView(itemView, R.id.btn_delete);
            retryButton = (Button) ViewUtils.findView(itemView, R.id.btn_retry);
            retryLayout.setVisibility(View.GONE);
        }

        /**
         * A null key leaves the current comment id as it is.
         */
        public void setCommentKey(String commentKey) {
            if (comment != null && commentKey != null) {
                comment.commentId = commentKey;
            }

        }

        public void setCommentState(int state) {
            if (comment != null) {
                comment.state = state;
            }

        }

        /**
         * With sync true the row shows the failure icon, enables retry and delete and disables the
         * row itself; with false it returns to the normal background and state.
         */
        public void setFailedState(boolean sync) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            if (sync) {
                failIcon.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                retryButton.setEnabled(true);
                if (retryLayout.getVisibility() != View.VISIBLE) {
                    retryLayout.setVisibility(View.VISIBLE);
                }

                itemView.setEnabled(false);
            } else {
                itemView.setBackgroundResource(R.color.item_background_color);
                failIcon.setVisibility(View.GONE);
                if (retryLayout.getVisibility() == View.VISIBLE) {
                    retryLayout.setVisibility(View.GONE);
                }

                itemView.setEnabled(true);
            }

        }

        /**
         * Showing progress disables the buttons and the row until the upload ends; the progress
         * value is applied in both cases.
         */
        public void showUploadProgress(boolean show, int progress) {
            if (show) {
                deleteButton.setEnabled(false);
                retryButton.setEnabled(false);
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                itemView.setEnabled(false);
            } else {
                itemView.setBackgroundResource(R.color.item_background_color);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                itemView.setEnabled(true);
            }

            progressBar.setProgress(progress);
        }
    }
}
