/*
 * Fills feed list rows from the fragment's feeds list, one FeedViewHolder per row.
 * onCreateViewHolder inflates a row and attaches listeners that depend only on the holder.
 * onBindViewHolder rewrites each part of the row from one feed and attaches new click listeners
 * tied to that feed. Most view states are set in both branches of each check because holders are
 * recycled and would otherwise keep a previous feed's values. Real names and channels are looked
 * up through content stores, and images load through the fragment's request manager.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.hashtag.TagLinkSpan;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.List;

/**
 * Binds FeedListFragment.feeds entries to list rows. The item count and row data both come from that
 * list.
 */
class FeedListAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {
    /**
     * Holds the owning fragment despite its name; it supplies the feed list, content store, image
     * request manager, formatting settings and listeners used on every bind.
     */
    final FeedListFragment adapter;

    FeedListAdapter(final FeedListFragment adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes feeds directly, and getItemCount reports the same list's size, so the
        // list may only change together with an adapter notification.
        TTTalkContent.Feed feed = this.adapter.feeds.get(position);
        FeedListFragment.FeedViewHolder viewHolder = (FeedListFragment.FeedViewHolder) holder;
        // Listener and feed are reassigned on each bind because a recycled holder still carries
        // the previous row's values.
        viewHolder.setListener(this.adapter.itemListener);
        viewHolder.feed = feed;
        Resources resources = this.adapter.getResources();
        // Type 2 feeds show an extra line with the sharer's name, time and photo; all other types
        // hide that line.
        if (feed.feedType == 2) {
            if (feed.hasShare()) {
                TTTalkContent.FeedShare sender = feed.getShare();
                if (!TextUtils.isEmpty(sender.senderName)) {
                    // With the real-name option on and a share whose own type isn't 1, the sender
                    // is looked up by id and shown through formatName; a user missing from the
                    // store falls back to senderName.
                    if (AppConfig.FeatureFlags.isOptionRealName() && sender.feedType != 1) {
                        TTTalkContent.UserInfo user = this.adapter.contentStore.findUser(sender.senderId);
                        if (user != null) {
                            viewHolder.userNameText.setText(TaskExecutor.formatName(user.userName, user.userNameReal));
                        } else {
                            viewHolder.userNameText.setText(sender.senderName);
                        }
                    } else {
                        viewHolder.userNameText.setText(sender.senderName);
                    }
                } else {
                    viewHolder.userNameText.setText(R.string.user_unknown);
                }
                viewHolder.userTimeText.setText(TaskExecutor.formatTime(this.adapter.context, sender.timestamp, true));
                ImageLoader.loadUserThumb(this.adapter.requestManager, ServerApi.getAbsoluteUrl(sender.thumbUrl), viewHolder.userAvatar);
            } else {
                // Without share data the line still shows, with the unknown-user label, a time
                // formatted from 0 and a null photo URL.
                viewHolder.userNameText.setText(R.string.user_unknown);
                viewHolder.userTimeText.setText(TaskExecutor.formatTime(this.adapter.context, 0L, true));
                ImageLoader.loadUserThumb(this.adapter.requestManager, null, viewHolder.userAvatar);
            }
            viewHolder.setNameVisible(true);
        } else {
            viewHolder.setNameVisible(false);
        }
        // An empty or null sourceTitle falls back to the unknown-user label.
        String title = !TextUtils.isEmpty(feed.sourceTitle) ? feed.sourceTitle : resources.getString(R.string.user_unknown);
        viewHolder.titleText.setText(title);
        viewHolder.timeText.setText(TaskExecutor.formatDate(this.adapter.context, feed.dateCreate, this.adapter.relativeTime));
        ImageLoader.loadUserThumb(this.adapter.requestManager, ServerApi.getAbsoluteUrl(feed.sourceUrl), viewHolder.feedAvatar);
        int recipientCount = feed.recipients.size();
        // The container is made visible first so that a recycled row hidden by an earlier channel
        // feed shows again; only the channel branch below can hide it.
        viewHolder.channelContainer.setVisibility(View.VISIBLE);
        // Channel feeds show the channel label and keep the channel button only while the channel
        // found by senderId exists and is subscribed.
        if (feed.feedType == 1) {
            viewHolder.recipientText.setText(R.string.channel_channel);
            TTTalkContent.Channel channel = this.adapter.contentStore.findChannelById(feed.senderId);
            if (channel == null || !channel.subscribed) {
                viewHolder.channelContainer.setVisibility(View.GONE);
                viewHolder.channelButton.setEnabled(false);
            } else {
                viewHolder.channelContainer.setVisibility(View.VISIBLE);
                viewHolder.channelButton.setEnabled(true);
            }
        } else if (recipientCount > 0) {
            TTTalkContent.FeedRecipient recipient = feed.getPrimaryRecipient();
            String recipientName;
            if (!TextUtils.isEmpty(recipient.recptName)) {
                recipientName = recipient.recptName;
            } else {
                recipientName = resources.getString(R.string.user_unknown);
            }
            // Real names are looked up only for recptType 0, through ChannelStore.getInstance(),
            // and replace the name only when the user is found.
            if (AppConfig.FeatureFlags.isOptionRealName()) {
                if (recipient.recptType == 0) {
                    TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
                    TTTalkContent.UserInfo user = contentStore.findUser(recipient.recptId);
                    if (user != null) {
                        recipientName = TaskExecutor.formatName(user.userName, user.userNameReal);
                    }
                }
            }
            // With 3 recipients the text is recipient_display_name formatted with the first name
            // and 2; with 1 recipient it is just the name.
            if (recipientCount == 1) {
                viewHolder.recipientText.setText(recipientName);
            } else {
                viewHolder.recipientText.setText(resources.getString(R.string.recipient_display_name, recipientName, recipientCount - 1));
            }
        } else {
            // With no recipients the text is cleared and an error is logged, and the rest of the
            // row is still bound.
            viewHolder.recipientText.setText("");
            AppLog.error("FeedListFragment", "onBindViewHolder - recpts is 0");
        }
        // A nonzero flags value shows the pin and hides the unread badge. Otherwise the badge
        // follows read, except that type 0 feeds sent by the current user never show it. INVISIBLE
        // keeps the icons' space in the layout.
        if (feed.flags != 0) {
            viewHolder.pinIcon.setVisibility(View.VISIBLE);
            viewHolder.unreadBadge.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.pinIcon.setVisibility(View.INVISIBLE);
            if (feed.feedType == 0) {
                // equals is called on currentUserId, so it has to be non-null here.
                if (this.adapter.currentUserId.equals(feed.senderId)) {
                    viewHolder.unreadBadge.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.unreadBadge.setVisibility(feed.read ? View.INVISIBLE : View.VISIBLE);
                }
            } else {
                viewHolder.unreadBadge.setVisibility(feed.read ? View.INVISIBLE : View.VISIBLE);
            }
        }
        // The summary row collapses completely when the title is empty.
        if (!TextUtils.isEmpty(feed.title)) {
            viewHolder.summaryText.setVisibility(View.VISIBLE);
            viewHolder.summaryText.setText(feed.title);
        } else {
            viewHolder.summaryText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(feed.message)) {
            // The hashtags marked in the text become links to their lists.
            Spanned message = this.adapter.tagParser.parseSpannedClickable(feed.message);
            // Each TagLinkSpan across the whole text gets the fragment's tagClickListener.
            for (TagLinkSpan span : message.getSpans(0, message.length(), TagLinkSpan.class)) {
                span.setListener(this.adapter.tagClickListener);
            }
            viewHolder.bodyText.setText(message);
        } else {
            viewHolder.bodyText.setText("");
        }
        // contentLines caps the body on every bind, whatever the length of the text.
        viewHolder.bodyText.setMaxLines(this.adapter.contentLines);
        if (feed.hasAttachFiles()) {
            viewHolder.attachmentContainer.setVisibility(View.VISIBLE);
            viewHolder.setAttachments(feed.getAttachFiles());
        } else {
            viewHolder.attachmentContainer.setVisibility(View.GONE);
        }
        // Zero or negative likes hide both the icon and the count instead of showing 0.
        if (feed.likes > 0) {
            viewHolder.likeIcon.setVisibility(View.VISIBLE);
            viewHolder.likeCountText.setVisibility(View.VISIBLE);
            viewHolder.likeCountText.setText(Integer.toString(feed.likes));
        } else {
            viewHolder.likeIcon.setVisibility(View.GONE);
            viewHolder.likeCountText.setVisibility(View.GONE);
        }
        viewHolder.favoriteIcon.setVisibility(feed.bookmark ? View.VISIBLE : View.GONE);
        viewHolder.reminderIcon.setVisibility(feed.hasEvent() ? View.VISIBLE : View.GONE);
        // The main image always shows, and the secondary image appears only for two or more
        // attachments. Each container's tag records the attachment it displays.
        if (feed.hasAttachImages()) {
            viewHolder.mediaContainer.setVisibility(View.VISIBLE);
            List<TTTalkContent.FeedAttachImage> images = feed.getAttachImages();
            int attachCount = feed.getAttachImageCount();
            // A single video shows its thumbnail with the video marker; a single photo loads its
            // full remotePathUrl.
            if (attachCount == 1) {
                viewHolder.secondaryContainer.setVisibility(View.GONE);
                TTTalkContent.FeedAttachImage singleImage = images.get(0);
                if (singleImage instanceof TTTalkContent.FeedAttachVideo) {
                    ImageLoader.loadErrorImage(this.adapter.requestManager, ServerApi.getAbsoluteUrl(singleImage.remoteThumbUrl), viewHolder.mainImage);
                    viewHolder.videoIndicator.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.loadErrorImage(this.adapter.requestManager, ServerApi.getAbsoluteUrl(singleImage.remotePathUrl), viewHolder.mainImage);
                    viewHolder.videoIndicator.setVisibility(View.GONE);
                }
                TTTalkContent.FeedAttachImage itemImage = images.get(0);
                viewHolder.mediaContainer.setTag(itemImage);
            } else {
                viewHolder.secondaryContainer.setVisibility(View.VISIBLE);
                // When a video exists it takes the main slot, and the thumbnail from getPhotoImage
                // fills the secondary slot, with a null URL when there is no photo.
                TTTalkContent.FeedAttachVideo video = feed.getVideo();
                if (video != null) {
                    TTTalkContent.FeedAttachImage cover = feed.getPhotoImage();
                    ImageLoader.loadErrorImage(this.adapter.requestManager, ServerApi.getAbsoluteUrl(video.remoteThumbUrl), viewHolder.mainImage);
                    if (cover != null) {
                        ImageLoader.loadWhiteThumb(this.adapter.requestManager, ServerApi.getAbsoluteUrl(cover.remoteThumbUrl), viewHolder.secondaryImage);
                    } else {
                        ImageLoader.loadWhiteThumb(this.adapter.requestManager, null, viewHolder.secondaryImage);
                    }
                    // The badge counts the attachments beyond the main one, so 4 attachments give
                    // "+3".
                    viewHolder.moreCountText.setText(String.format("+%s", (attachCount - 1)));
                    viewHolder.videoIndicator.setVisibility(View.VISIBLE);
                    // The main tag is always the video. The secondary tag is images[0] when the
                    // video sits later in the list and images[1] when it is first, so [photo,
                    // video] uses index 0 and [video, photo] uses index 1.
                    if (images.indexOf(video) > 0) {
                        viewHolder.mediaContainer.setTag(video);
                        viewHolder.secondaryContainer.setTag(images.get(0));
                    } else {
                        viewHolder.mediaContainer.setTag(video);
                        viewHolder.secondaryContainer.setTag(images.get(1));
                    }
                } else {
                    // Without a video the first image loads at full size and the second as a
                    // thumbnail, so the list must hold at least two entries whenever the count
                    // isn't 1.
                    TTTalkContent.FeedAttachImage itemImage = images.get(0);
                    ImageLoader.loadErrorImage(this.adapter.requestManager, ServerApi.getAbsoluteUrl(itemImage.remotePathUrl), viewHolder.mainImage);
                    TTTalkContent.FeedAttachImage secondImage = images.get(1);
                    ImageLoader.loadWhiteThumb(this.adapter.requestManager, ServerApi.getAbsoluteUrl(secondImage.remoteThumbUrl), viewHolder.secondaryImage);
                    viewHolder.moreCountText.setText(String.format("+%s", (attachCount - 1)));
                    viewHolder.videoIndicator.setVisibility(View.INVISIBLE);
                    viewHolder.mediaContainer.setTag(itemImage);
                    viewHolder.secondaryContainer.setTag(secondImage);
                }
            }
        } else {
            viewHolder.mediaContainer.setVisibility(View.GONE);
        }
        viewHolder.setStateIcons(resources, feed.like, feed.comments);
        viewHolder.setBadges(resources, feed.getHashTags());
        // States 0 and 3 clear the done badge, state 1 shows the status badge indexed by flags,
        // and state 2 shows the done badge; any other state leaves the badges as the holder last
        // had them.
        switch (feed.state) {
            case 0:
            case 3:
                viewHolder.setDoneBadge(false);
                break;
            case 1:
                int statusIndex = feed.flags;
                viewHolder.setStatusBadge(true, statusIndex);
                break;
            case 2:
                viewHolder.setDoneBadge(true);
                break;
            default:
                break;
        }
        // A post going out shows its upload; one that failed offers to send it again.
        viewHolder.setProgress(feed.state == 1, feed instanceof ServerApi.FeedPost ? ((ServerApi.FeedPost) feed).progress : 0);
        // States 2 and 3 both mark the row as failed.
        viewHolder.setFailed(feed.state == 2 || feed.state == 3);
        // The share row is hidden only when both options are off; nothing in this bind makes it
        // visible again.
        if (!AppConfig.FeatureFlags.isOptionWriteFeed() && !AppConfig.FeatureFlags.isOptionShareOutside()) {
            viewHolder.shareContainer.setVisibility(View.GONE);
            viewHolder.shareButton.setEnabled(false);
        }
        // New listeners are created on each bind so that a click acts on the feed bound now, not
        // on one from an earlier use of the holder. The sympathy button gets the resend handler,
        // which also takes the holder so it can disable the row's buttons.
        viewHolder.photoTarget.setOnClickListener(new LikeClickListener(this, feed, viewHolder));
        viewHolder.shareButton.setOnClickListener(new FeedShareClickListener2(this, feed));
        viewHolder.channelButton.setOnClickListener(new ChannelItemClickListener(this, feed));
        viewHolder.optionButton.setOnClickListener(new ItemClickListener2(this, feed));
        viewHolder.sympathyButton.setOnClickListener(new ContactRequestClickListener(this, feed, viewHolder));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root's layout_ attributes in item_list_feed
        // are not applied.
        View itemView = this.adapter.mLayoutInflater.inflate(R.layout.item_list_feed, null);
        FeedListFragment.FeedViewHolder holder = new FeedListFragment.FeedViewHolder(itemView);
        // The writer's photo and the attached pictures go to the list's photo listener.
        holder.photoListener = this.adapter.photoListener;
        // These listeners depend only on the holder, so they are attached once here instead of on
        // each bind; both media containers use the same listener type.
        holder.feedAvatar.setOnClickListener(new ImageClickListener2(holder));
        holder.mediaContainer.setOnClickListener(new FeedAttachmentClickListener(holder));
        holder.secondaryContainer.setOnClickListener(new FeedAttachmentClickListener(holder));
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.adapter.feeds.size();
    }
}
