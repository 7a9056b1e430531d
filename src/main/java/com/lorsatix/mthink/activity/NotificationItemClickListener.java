/*
 * Handles a tap on a notification row. After marking the row selected, it marks an unread
 * notification as read when the store finds it. A pending invite toggles an expandable panel in
 * the row, and if the expanded row leaves too little room below it, ScrollToItemRunnable2 is
 * posted to scroll the list. Any other notification opens a screen by its type: a feed, a comment,
 * a notice, a poll or a profile panel, or nothing for some types. Exceptions after the holder cast
 * are caught and logged.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.expandable.ItemExpandableLayout;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.DisplayUtils;

class NotificationItemClickListener implements ParallaxRecyclerAdapter.ItemClickListener {
    final NotificationFragment owner;
    
    NotificationItemClickListener(NotificationFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(RecyclerView.ViewHolder holderBase) {
        // Runs before any check, so it happens even when the item has no notification.
        owner.setAllExpanded(true);
        
        // The cast sits outside the try block, so a holder of another type throws to the caller
        // instead of being logged.
        NotificationFragment.NotificationViewHolder holder = (NotificationFragment.NotificationViewHolder) holderBase;
        
        TTTalkContent.NotificationItem notification = holder.notification;
        if (notification == null) {
            AppLog.warn("NotificationFragment", "onItemClick - Notification item is NULL");
            return;
        }

        try {
            View convertView = holder.itemView;

            // Selection is only ever set here, never cleared.
            if (!convertView.isSelected()) {
                convertView.setSelected(true);
            }

            // The store lookup uses notificationId, and markAsRead runs only for an unread item
            // that the store returns.
            TTTalkContent.NotificationItem stored = owner.notificationStore.findNotificationByPushId(notification.notificationId);

            if (!notification.read && stored != null) {
                notification.markAsRead(owner.activity);
            }

            if (owner.isPendingInvite(notification)) {
                // The layout is found by a tag equal to its class name. If a row has none, the
                // result is null, the next call throws, and the handler below logs the exception.
                ItemExpandableLayout expandable = (ItemExpandableLayout) convertView.findViewWithTag(ItemExpandableLayout.class.getName());

                if (expandable.isExpanded()) {
                    expandable.collapse();
                }
                else {
                    expandable.expand();
    
                    holder.itemView.getGlobalVisibleRect(owner.hitRect);
    
                    // This is the gap between the row's visible bottom and the screen bottom. For
                    // example, a screen height of 1920 and a rect bottom of 1700 give 220.
                    int bottomNow = DisplayUtils.getScreenHeight(owner.getResources()) - owner.hitRect.bottom;
    
                    int itemHeight = holder.itemView.getHeight();
    
                    // If the gap is smaller than the row height, for example 220 < 400,
                    // itemsExpanded is cleared and a scroll is posted for 300 ms later with the
                    // height and the gap. Otherwise itemsExpanded is set.
                    if (bottomNow < itemHeight) {
                        owner.itemsExpanded = false;
                        owner.recyclerView.postDelayed(new ScrollToItemRunnable2(this, holder, itemHeight, bottomNow), 300);
                    }
                    else {
                        owner.itemsExpanded = true;
                    }
                }
            }
            else {
                // Each type casts the content to a fixed class: Feed for 1, 2 and 15, FeedComment
                // for 3, Notice for 4, Poll for 5 and GroupInfo for 10. Content of another class
                // throws, and the exception is logged.
                switch (notification.notificationType) {
                    // 타입에 따라 화면 전환 등..
                    case 1 :
                    case 2 :
                    case 15 :
                        TTTalkContent.Feed chatMember = (TTTalkContent.Feed) notification.content;
                        if (chatMember != null) {
                            FeedDetailActivity.start(owner.activity, chatMember.feedType, chatMember.feedId);
                        }
                        break;
                    case 3 :
                        TTTalkContent.FeedComment feedComment = (TTTalkContent.FeedComment) notification.content;
                        if (feedComment != null) {
                            // The comment holds only a feed id, so the feed type is looked up in
                            // the store before the detail opens at that comment.
                            int index = owner.notificationStore.getFeedType(feedComment.feedId);
                            FeedDetailActivity.startAtComment(owner.activity, index, feedComment.feedId, feedComment.commentId);
                        }
                        break;
                    case 4 :
                        TTTalkContent.Notice notice = (TTTalkContent.Notice) notification.content;
                        // The notice and poll screens open only when their id is non-empty.
                        if (notice != null && !TextUtils.isEmpty(notice.noticeId)) {
                            NoticeDetailActivity.startNoticeDetail(owner.activity, notice.noticeId);
                        }
                        break;
                    case 5 :
                        TTTalkContent.Poll poll = (TTTalkContent.Poll) notification.content;
                        if (poll != null && !TextUtils.isEmpty(poll.pollId)) {
                            PollDetailActivity.startWithPollId(owner.activity, poll.pollId);
                        }
                        break;
                    case 8 :
                    case 9 :
                    case 11 :
                    case 14 :
                    case 17 :
                        // These types do nothing but log, and they log only when file logging is
                        // on.
                        if (AppLog.fileLogEnabled) {
                            AppLog.debug("NotificationFragment", "onItemClick - [TYPE_GROUP_CLOSED] show nothing");
                        }
                        break;
                    case 10 : {
                        // The content's userId chooses both the stored user and the cached
                        // thumbnail shown in the panel.
                        TTTalkContent.UserInfo info = (TTTalkContent.GroupInfo) notification.content;
                        if (info != null) {
                            TTTalkContent.UserInfo featuredUser = owner.notificationStore.findUser(info.userId);

                            NotificationFragment.NotificationViewHolder notificationViewHolder = ((NotificationFragment.NotificationViewHolder) holder);
                            Bitmap thumb = owner.imageCache.getDrawableBitmap(info.userId, notificationViewHolder.photoView);

                            // The profile panel opens only when the cache returns a bitmap, and it
                            // is attached to this activity before each show.
                            if (thumb != null) {
                                ProfileViewer panelManager = ProfileViewer.getInstance();
                                panelManager.attach(owner.activity);
                                panelManager.show(owner.imageManager,
                                        notificationViewHolder.photoView,
                                        thumb, featuredUser);
                            }
                        }
                        break;
                    }
                    default : {
                        //항목의 주체자 정보를 패널로서 보여주도록 한다.
                        TTTalkContent.UserInfo userInfo = owner.notificationStore.findUser(notification.senderId);

                        // Every other type shows the sender's panel, found by senderId. It opens
                        // only when both the user and the cached thumbnail exist.
                        if (userInfo != null) {
                            NotificationFragment.NotificationViewHolder notificationViewHolder = ((NotificationFragment.NotificationViewHolder) holder);
                            Bitmap thumb = owner.imageCache.getDrawableBitmap(notification.senderId, notificationViewHolder.photoView);

                            if (thumb != null) {
                                ProfileViewer panelManager = ProfileViewer.getInstance();
                                panelManager.attach(owner.activity);
                                panelManager.show(owner.imageManager,
                                        notificationViewHolder.photoView,
                                        thumb, userInfo);
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception ex) {
            AppLog.error("NotificationFragment", "onItemClick - Exception=" + ex.getMessage(), ex);
        }
    }
}
