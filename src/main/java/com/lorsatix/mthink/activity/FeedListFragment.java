package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageViewer;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.FeedPostSender;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.hashtag.TagLinkSpan;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The feed tab. Its feed type picks the list: 0 all, 1 sent, 2 unread, 3 bookmark, 5 one
 * channel. A change of type or channel marks it for reloading, which the main pager does by
 * building its view again.
 */
public class FeedListFragment extends PhotoPickerFragment {

    public interface FeedStateListener {
        void onFeedPinned(FeedListFragment state, String feedId);

        void onFeedHidden(FeedListFragment state, String feedId);

        void onFeedUpdated(FeedListFragment state, String feedId);

        void onFeedRemoved(FeedListFragment state, String feedId);

        void onFeedLiked(FeedListFragment state, String feedId);

        void onFeedShared(FeedListFragment state, String feedId);

        void onFeedListLoaded(FeedListFragment state);

        void onFeedClicked(FeedListFragment state, String feedId, TTTalkContent.Feed user);

        void onCommentClicked(FeedListFragment state, String feedId, TTTalkContent.Feed user);

        void onHashTagClicked(FeedListFragment state, String hashTag);

        void onNotificationBadgeCleared(FeedListFragment state);

        void onComposeClicked(FeedListFragment state, String roomId);

        /** The channel button of a channel's feed. */
        void onChannelClick(FeedListFragment state, String groupId, TTTalkContent.Feed feed);

        /** The header of a group's feeds: back, the group menu and the group's settings. */
        default void onBackRequested(FeedListFragment state) { }

        default void onCalendarClick(FeedListFragment state, String groupId) { }

        default void onChattClick(FeedListFragment state, String groupId) { }

        default void onPollClick(FeedListFragment state, String groupId) { }

        default void onSearchClick(FeedListFragment state, String groupId) { }

        default void onMembersClick(FeedListFragment state, String groupId) { }

        default void onSettingsClick(FeedListFragment state, String groupId) { }
    }

    FeedStateListener listener = null;
    private int feedType = 0;
    private String channelId = null;
    private String channelName = null;
    private boolean reload = false;

    /** Type 4 lists one group's feeds, type 6 one hashtag's. */
    String groupId = null;
    String currentTag = null;

    Activity activity = null;
    Context context = null;
    LayoutInflater mLayoutInflater = null;
    RequestManager requestManager = null;
    TTTalkContent.ChannelStore contentStore = null;
    String currentUserId = null;
    boolean relativeTime = true;
    int contentLines = 5;

    final ArrayList<TTTalkContent.Feed> feeds = new ArrayList<>();
    final ArrayList<String> deletedFeeds = new ArrayList<>();
    ParallaxRecyclerAdapter<TTTalkContent.Feed> adapter = null;
    RecyclerView recyclerView = null;
    SwipeRefreshLayout refreshLayout = null;
    /** The floating write button, and the button that brings in new feeds. */
    View floatingView = null;
    private View newFeedButton = null;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The header's buttons: write, new feeds, and a group's back, menu and settings. */
    private View.OnClickListener headerListener = new GroupMenuClickListener2(this);
    SnackBar errorSnackBar = null;
    HttpRequests.SimpleTask loadTask = null;
    HttpRequests.HttpTask sympathyTask = null;
    private boolean hasMore = false;
    private View loadMoreView = null;

    ParallaxRecyclerAdapter.ItemClickListener itemListener = new FeedItemClickListener(this);
    /** A hashtag tapped in a row's text. */
    TagLinkSpan.OnTagClickListener tagClickListener = new HashTagClickListener(this);
    final TagParser tagParser = new TagParser();
    /** A row's writer photo and its attached photos and videos. */
    PhotoClickListener photoListener = new FeedPhotoClickListener2(this);
    final ImageLoader.BitmapPool imageCache = new ImageLoader.BitmapPool();
    ImageViewer.BackListener imageProvider = new FeedImageProvider(this);
    private ParallaxRecyclerAdapter.LoadMoreListener loadMoreListener = new FeedListLoadMoreListener(this);
    /** Feeds and comments pushed to the user while the list shows. */
    private ChatService.ContentListener pushListener = new FeedPushListener(this);
    /** The user's posts on their way out, shown on their rows. */
    final FeedPostSender feedTasks = FeedPostSender.getInstance();
    private FeedPostSender.FeedPostListener sendListener = new FeedSendCallback(this);
    private FeedListAdapter rowBinder = new FeedListAdapter(this);

    public static FeedListFragment newInstance() {
        return new FeedListFragment();
    }

    /**
     * The feeds of one group.
     */
    public static FeedListFragment newInstance(String groupId) {
        FeedListFragment state = new FeedListFragment();
        state.feedType = 4;
        state.groupId = groupId;
        return state;
    }

    /**
     * The feeds of one hashtag.
     */
    public static FeedListFragment create(String hashTag) {
        FeedListFragment state = new FeedListFragment();
        state.feedType = 6;
        state.currentTag = hashTag;
        return state;
    }

    public String getStateKey() {
        return feedType == 6 ? currentTag : groupId;
    }

    public void setListener(FeedStateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getScreenId() {
        return 0;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int type) {
        if (feedType != type) {
            feedType = type;
            reload = true;
        }
    }

    /**
     * Shows one channel's feeds (type 5).
     */
    public void setChannel(TTTalkContent.Channel channel) {
        feedType = 5;
        channelId = channel.channelId;
        channelName = channel.channelName;
        reload = true;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * True after a change of type or channel, until the view has been built again.
     */
    public boolean needsReload() {
        return reload;
    }

    /**
     * Marks the list for reloading; the pager builds it again on its next update.
     */
    public void refresh() {
        reload = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reload = false;
        activity = getActivity();
        context = activity;
        mLayoutInflater = inflater;
        requestManager = ImageLoader.getManager(this);
        contentStore = TTTalkContent.ChannelStore.getInstance();
        currentUserId = AppConfig.DeviceInfo.getUserId();
        View view = inflater.inflate(R.layout.feed_state_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.feed_refresh_layout);
        refreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
        errorSnackBar = (SnackBar) view.findViewById(R.id.error_snack_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.feed_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        floatingView = view.findViewById(R.id.write_feed_button);
        floatingView.setOnClickListener(headerListener);
        newFeedButton = view.findViewById(R.id.new_feed_button);
        newFeedButton.setOnClickListener(headerListener);
        if (feedType == 4) {
            // The group menu's buttons carry the action codes GroupMenuClickListener2 reads, the
            // section types of the main screen's tabs (1 chat, 3 calendar, 4 members, 5 polls; 8 search).
            view.findViewById(R.id.feed_group_header).setVisibility(View.VISIBLE);
            int[] menu = { R.id.btn_group_menu_01, R.id.btn_group_menu_02, R.id.btn_group_menu_03,
                    R.id.btn_group_menu_04, R.id.btn_group_menu_05 };
            int[] actions = { 3, 1, 5, 8, 4 };
            for (int i = 0; i < menu.length; i++) {
                view.findViewById(menu[i]).setTag(actions[i]);
                view.findViewById(menu[i]).setOnClickListener(headerListener);
            }
            view.findViewById(R.id.title_left_button).setOnClickListener(headerListener);
            view.findViewById(R.id.title_right_button).setOnClickListener(headerListener);
        }
        feeds.clear();
        deletedFeeds.clear();
        adapter = new ParallaxRecyclerAdapter<TTTalkContent.Feed>(recyclerView, feeds);
        adapter.setOnImageSwipeListener(rowBinder);
        adapter.setItemClickListener(itemListener);
        loadMoreView = new ProgressBar(activity);
        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setAdapter(adapter);
        ChannelHolder.getInstance(activity).addChangeListener(this);
        ChatService.getInstance(activity).addListener(pushListener);
        feedTasks.addListener(sendListener);
        refreshLayout.setRefreshing(true);
        loadTask = requestFeedPage(0, 1, 20);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChannelHolder.getInstance(activity).removeChangeListener(this);
        ChatService.getInstance(activity).removeListener(pushListener);
        feedTasks.removeListener(sendListener);
        imageCache.clear();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Asks for one page of the list this state shows; request code 0 or 1 replaces the list, 2
     * adds a page.
     */
    HttpRequests.SimpleTask requestFeedPage(int requestCode, int page, int pageSize) {
        FeedLoadCallback callback = new FeedLoadCallback(this);
        switch (feedType) {
            case 1:
                return ServerApi.requestFeedListPage(requestCode, currentUserId, page, pageSize, callback);
            case 3:
                return ServerApi.requestBookmarkPage(requestCode, currentUserId, page, pageSize, callback);
            case 4:
                return ServerApi.requestFeedListForUser(requestCode, currentUserId, groupId, page, pageSize, callback);
            case 5:
                return ServerApi.requestFeedPageByChannel(requestCode, channelId, currentUserId, page, pageSize, callback);
            case 6:
                return ServerApi.requestHashtagFeeds(requestCode, currentTag, page, pageSize, callback);
            default:
                return ServerApi.requestFeedPageOfUser(requestCode, currentUserId, false, page, pageSize, callback);
        }
    }

    /**
     * Whether a feed pushed to the user belongs in this list: any feed in the whole list, an unread
     * one in the unread list, the user's own in the sent list, one sent to the group or channel
     * in theirs, one with the tag in a hashtag list; none in the bookmark list.
     */
    boolean isAcceptable(TTTalkContent.Feed feed) {
        switch (feedType) {
            case 1:
                return currentUserId.equals(feed.senderId);
            case 2:
                return !feed.read;
            case 3:
                return false;
            case 4:
                return isSentTo(feed, groupId);
            case 5:
                return isSentTo(feed, channelId);
            case 6:
                return feed.getHashTags().contains(currentTag);
            default:
                return true;
        }
    }

    private static boolean isSentTo(TTTalkContent.Feed feed, String recipientId) {
        for (TTTalkContent.FeedRecipient recipient : feed.recipients) {
            if (recipient.recptId != null && recipient.recptId.equals(recipientId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the refresh mark; turned on, it asks for the first page again, as a pull does.
     */
    void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        if (refreshing && !isLoading()) {
            loadTask = requestFeedPage(1, 1, 20);
        }
    }

    void setNewFeedButtonVisible(boolean visible) {
        newFeedButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    boolean isLoading() {
        return TaskUtils.isRunning(loadTask);
    }

    boolean canLoadMore() {
        return hasMore;
    }

    /**
     * With more to load, the list ends in a progress row that asks for the next page.
     */
    void setLoadMore(boolean more) {
        hasMore = more;
        adapter.setLoadMoreView(more ? loadMoreView : null, loadMoreListener);
    }

    /**
     * Keeps the page's feeds in the store, so a like or a bookmark can be written to their rows.
     * A feed already stored keeps its row and takes the server's values.
     */
    void storeFeeds(List<TTTalkContent.Feed> page) {
        ContentResolver resolver = context.getContentResolver();
        for (TTTalkContent.Feed feed : page) {
            // The store's query runs its selection as the whole statement.
            Cursor cursor = resolver.query(TTTalkContent.Feed.FEED_URI, null,
                    "SELECT _id FROM TTT_FEED WHERE feed_id=?", new String[] { feed.feedId }, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        feed.rowId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            if (feed.isSaved()) {
                feed.update(context, feed.toContentValues());
            } else {
                feed.insert(context);
            }
        }
    }

    TTTalkContent.Feed findFeed(String feedId) {
        for (TTTalkContent.Feed feed : feeds) {
            if (feed.feedId != null && feed.feedId.equals(feedId)) {
                return feed;
            }
        }
        return null;
    }

    /**
     * The listed feed stored under this row id: a post the user sends has no feed id until it is
     * out.
     */
    TTTalkContent.Feed getChatMemberFor(long rowId) {
        for (TTTalkContent.Feed feed : feeds) {
            if (feed.rowId == rowId) {
                return feed;
            }
        }
        return null;
    }

    FeedViewHolder getFeedHolderFor(long rowId) {
        if (recyclerView == null) {
            return null;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FeedViewHolder && ((FeedViewHolder) holder).feed != null
                    && ((FeedViewHolder) holder).feed.rowId == rowId) {
                return (FeedViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * A post the user sends joins the top of a list it belongs in, where its row shows it going
     * out.
     */
    @Override
    public void onFeedPosted(AsyncTaskWrapper.TaskRegistry taskRegistry, String id, ServerApi.FeedPost feedPost) {
        if (adapter != null && getChatMemberFor(feedPost.rowId) == null && isAcceptable(feedPost)) {
            adapter.insertItem(feedPost, 0);
        }
    }

    FeedViewHolder findAdapterItem(String feedId) {
        if (recyclerView == null) {
            return null;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof FeedViewHolder && ((FeedViewHolder) holder).feed != null
                    && feedId.equals(((FeedViewHolder) holder).feed.feedId)) {
                return (FeedViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * A feed changed elsewhere (its detail screen): the row takes its like, bookmark and counts.
     * In the bookmark list a feed no longer bookmarked leaves.
     */
    @Override
    public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed feedInfo) {
        TTTalkContent.Feed feed = findFeed(feedInfo.feedId);
        if (feed == null || adapter == null) {
            return;
        }
        if (feedType == 3 && !feedInfo.bookmark) {
            feeds.remove(feed);
        } else if (feed != feedInfo) {
            feed.like = feedInfo.like;
            feed.likes = feedInfo.likes;
            feed.bookmark = feedInfo.bookmark;
            feed.comments = feedInfo.comments;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFeedRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, String id) {
        TTTalkContent.Feed feed = findFeed(id);
        if (feed != null && adapter != null) {
            feeds.remove(feed);
            deletedFeeds.add(id);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFeedDeleted(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed feedInfo) {
        onFeedRemoved(taskRegistry, feedInfo.feedId);
    }

    /**
     * A row of the list: the feed's writer, recipients, text, attachments, like and bookmark.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder implements SympathyView {
        TTTalkContent.Feed feed = null;
        private ParallaxRecyclerAdapter.ItemClickListener listener = null;
        PhotoClickListener photoListener = null;
        final View nameContainer;
        final TextView userNameText;
        final TextView userTimeText;
        final ImageView userAvatar;
        final TextView titleText;
        final TextView timeText;
        final ImageView feedAvatar;
        final View channelContainer;
        final View channelButton;
        final TextView recipientText;
        final View pinIcon;
        final View unreadBadge;
        final View newBadge;
        final TextView summaryText;
        final TextView bodyText;
        final ViewGroup attachmentContainer;
        final View likeIcon;
        final TextView likeCountText;
        final View favoriteIcon;
        final View reminderIcon;
        final View mediaContainer;
        final View secondaryContainer;
        final ImageView mainImage;
        final ImageView secondaryImage;
        final View videoIndicator;
        final TextView moreCountText;
        final TextView commentCountText;
        final TextView tagsText;
        final View doneBadge;
        final TextView statusBadge;
        final View shareContainer;
        final View shareButton;
        final View photoTarget;
        final View optionButton;
        final View sympathyButton;
        final ProgressBar sendProgress;

        FeedViewHolder(View itemView) {
            super(itemView);
            nameContainer = itemView.findViewById(R.id.feed_name_container);
            userNameText = (TextView) itemView.findViewById(R.id.feed_user_name);
            userTimeText = (TextView) itemView.findViewById(R.id.feed_user_time);
            userAvatar = (ImageView) itemView.findViewById(R.id.feed_user_avatar);
            titleText = (TextView) itemView.findViewById(R.id.feed_title);
            timeText = (TextView) itemView.findViewById(R.id.feed_time);
            feedAvatar = (ImageView) itemView.findViewById(R.id.feed_avatar);
            channelContainer = itemView.findViewById(R.id.feed_channel_container);
            channelButton = itemView.findViewById(R.id.feed_channel_button);
            recipientText = (TextView) itemView.findViewById(R.id.feed_recipient);
            pinIcon = itemView.findViewById(R.id.feed_pin_icon);
            unreadBadge = itemView.findViewById(R.id.feed_unread_badge);
            newBadge = unreadBadge;
            summaryText = (TextView) itemView.findViewById(R.id.feed_summary);
            bodyText = (TextView) itemView.findViewById(R.id.feed_body);
            // Taps on its hashtags reach their spans; other taps go on to the row.
            bodyText.setMovementMethod(LinkMovementMethod.getInstance());
            bodyText.setClickable(false);
            bodyText.setLongClickable(false);
            attachmentContainer = (ViewGroup) itemView.findViewById(R.id.feed_attachment_container);
            likeIcon = itemView.findViewById(R.id.feed_like_icon);
            likeCountText = (TextView) itemView.findViewById(R.id.feed_like_count);
            favoriteIcon = itemView.findViewById(R.id.feed_bookmark_icon);
            reminderIcon = itemView.findViewById(R.id.feed_event_icon);
            mediaContainer = itemView.findViewById(R.id.feed_media_container);
            secondaryContainer = itemView.findViewById(R.id.feed_secondary_container);
            mainImage = (ImageView) itemView.findViewById(R.id.feed_main_image);
            secondaryImage = (ImageView) itemView.findViewById(R.id.feed_secondary_image);
            videoIndicator = itemView.findViewById(R.id.feed_video_indicator);
            moreCountText = (TextView) itemView.findViewById(R.id.feed_more_count);
            commentCountText = (TextView) itemView.findViewById(R.id.feed_comment_count);
            tagsText = (TextView) itemView.findViewById(R.id.feed_tags);
            doneBadge = itemView.findViewById(R.id.feed_done_badge);
            statusBadge = (TextView) itemView.findViewById(R.id.feed_status_badge);
            shareContainer = itemView.findViewById(R.id.feed_share_container);
            shareButton = itemView.findViewById(R.id.feed_share_button);
            photoTarget = itemView.findViewById(R.id.feed_like_button);
            optionButton = itemView.findViewById(R.id.feed_option_button);
            sympathyButton = itemView.findViewById(R.id.feed_retry_button);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.feed_send_progress);
        }

        /**
         * The list's adapter hands a click on the row to its item listener; the row keeps it too.
         */
        void setListener(ParallaxRecyclerAdapter.ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * The picture of an attachment slot (the media container or the secondary one).
         */
        ImageView imageOf(View slot) {
            return slot == secondaryContainer ? secondaryImage : mainImage;
        }

        /** The upload of a post going out, in percent. */
        void setProgress(boolean shown, int progress) {
            sendProgress.setVisibility(shown ? View.VISIBLE : View.GONE);
            sendProgress.setProgress(progress);
        }

        void setFeedId(String feedId) {
            feed.feedId = feedId;
        }

        /** 1 while the post goes out, 0 once it is out, 2 or 3 when it failed. */
        void setFeedState(int state) {
            feed.state = state;
            setProgress(state == 1, 0);
        }

        /** A post that failed to go out offers to send it again. */
        void setFailed(boolean failed) {
            sympathyButton.setVisibility(failed ? View.VISIBLE : View.GONE);
            sympathyButton.setEnabled(failed);
            optionButton.setEnabled(!failed);
        }

        void setNameVisible(boolean visible) {
            nameContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * One name line per attached file.
         */
        void setAttachments(List<TTTalkContent.FeedAttachFile> files) {
            attachmentContainer.removeAllViews();
            for (TTTalkContent.FeedAttachFile file : files) {
                TextView name = new TextView(itemView.getContext());
                name.setText(file.fileName);
                attachmentContainer.addView(name);
            }
        }

        /**
         * The feed's hashtags, as they are kept (each begins with '#').
         */
        void setBadges(Resources resources, Set<String> tags) {
            StringBuilder text = new StringBuilder();
            for (String tag : tags) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(tag);
            }
            tagsText.setText(text);
            tagsText.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        }

        void setStateIcons(Resources resources, boolean liked, int comments) {
            photoTarget.setSelected(liked);
            commentCountText.setText(resources.getString(R.string.feed_comment_count, comments));
        }

        void setDoneBadge(boolean done) {
            statusBadge.setVisibility(View.GONE);
            doneBadge.setVisibility(done ? View.VISIBLE : View.GONE);
        }

        void setStatusBadge(boolean shown, int statusIndex) {
            doneBadge.setVisibility(View.GONE);
            statusBadge.setVisibility(shown ? View.VISIBLE : View.GONE);
            statusBadge.setText(Integer.toString(statusIndex));
        }

        void updateContent(Resources resources, String content) {
            bodyText.setText(content);
        }

        private void showLike(Resources resources) {
            photoTarget.setSelected(feed.like);
            likeIcon.setVisibility(feed.likes > 0 ? View.VISIBLE : View.GONE);
            likeCountText.setVisibility(feed.likes > 0 ? View.VISIBLE : View.GONE);
            likeCountText.setText(Integer.toString(feed.likes));
        }

        @Override
        public void markSympathy(Resources resources) {
            feed.like = true;
            feed.likes++;
            showLike(resources);
        }

        @Override
        public void clearSympathy(Resources resources) {
            feed.like = false;
            feed.likes = feed.likes > 0 ? feed.likes - 1 : 0;
            showLike(resources);
        }

        @Override
        public void refresh(Resources resources) {
            markSympathy(resources);
        }

        @Override
        public void restore(Resources resources) {
            clearSympathy(resources);
        }
    }

    interface PhotoClickListener {
        void onClickPhoto(ImageView v, TTTalkContent.Feed member);

        void onClickPhotoOriginal(ImageView v, TTTalkContent.Feed member);

        void onClickAttachment(ImageView v, TTTalkContent.Feed member, TTTalkContent.FeedAttachment attach);
    }

    /**
     * The like of a row, shown at once and taken back when the server refuses it.
     */
    interface SympathyView {
        void markSympathy(Resources resources);

        void clearSympathy(Resources resources);

        /** An unlike failed: the like shows again. */
        void refresh(Resources resources);

        /** A like failed: the like goes. */
        void restore(Resources resources);
    }
}
