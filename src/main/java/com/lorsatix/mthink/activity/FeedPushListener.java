/*
 * Keeps the feed list in step with pushed notifications. Feed postings that the fragment accepts
 * and that are not already listed are placed by creation time. A comment notification copies the
 * comment text into the matching feed's message and updates its row if one is found. Everything
 * acts on the owning FeedListFragment's feeds, adapter and context.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Collections;

class FeedPushListener implements ChatService.ContentListener {
    final FeedListFragment outer;

    FeedPushListener(FeedListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPushMessageArrived(TTTalkContent.NotificationItem message) {
        // Types 1, 15 and 2 carry a Feed payload, and type 3 carries a FeedComment. Other
        // types are ignored.
        switch (message.notificationType) {
            case 1:
            case 15:
            case 2:
                TTTalkContent.Feed feed = (TTTalkContent.Feed) message.content;
                // isAcceptable filters before the duplicate check, so a rejected feed is neither
                // inserted nor logged.
                if (this.outer.isAcceptable(feed)) {
                    if (AppLog.fileLogEnabled)
                        AppLog.debug("FeedListFragment", "mOnPushListener.OnPushMessageArrived - [TYPE_FEED_POSTED|TYPE_FEED_CHANNEL_POSTED] notification");

                    // need to check for duplicated feed
                    if (this.outer.findFeed(feed.feedId) == null) {
                        // The first entry is taken as the newest. An empty list gives 0, so any
                        // pushed feed with a non-negative dateCreate goes on top. Example: with
                        // the top feed at 1000, a push at 1200 is inserted at 0, while one at 800
                        // is appended and then sorted into place.
                        long lastTimestamp = 0;
                        if(!this.outer.feeds.isEmpty()){
                            TTTalkContent.Feed lastFeed = this.outer.feeds.get(0);
                            if(lastFeed != null){
                                lastTimestamp = lastFeed.dateCreate;
                            }
                        }
                        // Feeds with an equal or newer timestamp are inserted at position 0. Older
                        // ones are appended, the list is re-sorted with Feed as comparator,
                        // and the adapter is refreshed.
                        if (lastTimestamp <= feed.dateCreate) {
                            this.outer.adapter.insertItem(feed, 0);
                            // Only a feed already marked read triggers setRefreshing(true) after
                            // insertion at the top; the sorted branch never does.
                            if (feed.read) {
                                this.outer.setRefreshing(true);
                            }
                        } else {
                            this.outer.feeds.add(feed);
                            // A fresh Feed instance serves as the comparator, so the final order
                            // follows Feed's own compare method.
                            Collections.sort(this.outer.feeds, new TTTalkContent.Feed());
                            this.outer.adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
            case 3:
                if (AppLog.fileLogEnabled)
                    AppLog.debug("FeedListFragment", "mOnPushListener.OnPushMessageArrived - [TYPE_FEED_COMMENT_POSTED] notification");

                TTTalkContent.FeedComment commentPayload = (TTTalkContent.FeedComment) message.content;
                // A null payload ends handling, and a comment whose feedId matches no listed feed
                // is dropped silently.
                if (commentPayload == null)
                    return;

                feed = this.outer.findFeed(commentPayload.feedId);
                // The feed's message is overwritten by the comment text, not added to. The visible
                // row is updated only when findAdapterItem returns a holder for that feed.
                if (feed != null) {
                    // apply feed values
                    feed.message = commentPayload.comment;

                    // update ui
                    FeedListFragment.FeedViewHolder holder = this.outer.findAdapterItem(commentPayload.feedId);
                    if (holder != null) {
                        holder.updateContent(this.outer.context.getResources(), feed.message);
                    }
                }
                break;
        }
    }
}
