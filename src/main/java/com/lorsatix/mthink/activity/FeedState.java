package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * The feed tab. Its feed type picks the list: 0 all, 1 sent, 2 unread, 3 bookmark, 5 one
 * channel. A change of type or channel marks it for reloading, which the main pager does by
 * building its view again.
 */
public class FeedState extends PhotoPickerFragment {

    public interface FeedStateListener {
        void onFeedPinned(FeedState state, String feedId);

        void onFeedHidden(FeedState state, String feedId);

        void onFeedUpdated(FeedState state, String feedId);

        void onFeedRemoved(FeedState state, String feedId);

        void onFeedLiked(FeedState state, String feedId);

        void onFeedShared(FeedState state, String feedId);

        void onFeedListLoaded(FeedState state);

        void onFeedClicked(FeedState state, String feedId, TTTalkContent.ChatMember user);

        void onCommentClicked(FeedState state, String feedId, TTTalkContent.ChatMember user);

        void onHashTagClicked(FeedState state, String hashTag);

        void onNotificationBadgeCleared(FeedState state);

        void onComposeClicked(FeedState state, String roomId);
    }

    FeedStateListener listener = null;
    private int feedType = 0;
    private String channelId = null;
    private String channelName = null;
    private boolean reload = false;

    public static FeedState newInstance() {
        return new FeedState();
    }

    public void setListener(FeedStateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getNoRequest() {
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
        return inflater.inflate(R.layout.feed_state_fragment, container, false);
    }
}
