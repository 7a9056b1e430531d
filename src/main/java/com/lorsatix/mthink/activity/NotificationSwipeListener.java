/*
 * Supplies the parallax adapter with rows for the fragment's notification list. onCreateViewHolder
 * inflates a row, onBindViewHolder fills it from fragment.notifications at that position, and
 * getItemCount reports the same list's size. Because of this, the list must not change without the
 * adapter being told. Accept and reject clicks go to the fragment's shared clickListener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * Binds notification rows straight from fragment.notifications. Accept and reject show only on a
 * pending invite and carry the notification as their tag.
 */
class NotificationSwipeListener implements ParallaxRecyclerAdapter.OnImageSwipeListener {

    final NotificationFragment fragment;

    NotificationSwipeListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationFragment.NotificationViewHolder holder = (NotificationFragment.NotificationViewHolder) viewHolder;
        TTTalkContent.NotificationItem notification = fragment.notifications.get(position);
        // The holder keeps the bound item, which is replaced each time a recycled row is rebound.
        holder.notification = notification;

        holder.notificationText.setText(holder.getNotificationText(fragment.getResources(), notification.actorName));
        holder.senderNameText.setText(notification.actorName);
        // Only comment notifications have body text. For any other content the field is set to
        // null, so a recycled row shows no stale text.
        holder.contentText.setText(notification.content instanceof TTTalkContent.FeedComment
                ? ((TTTalkContent.FeedComment) notification.content).comment : null);
        // The date is formatted with the fragment's createTime passed alongside it.
        holder.datetimeText.setText(TaskExecutor.formatTime(fragment.activity, notification.createDate, fragment.createTime));
        ImageLoader.loadUserThumb(fragment.imageManager, ServerApi.getAbsoluteUrl(notification.actorPhoto), holder.photoView);

        // For example, type 8 with state 1 shows both buttons. Type 8 with any other state, or any
        // other type, hides them.
        int buttons = notification.notificationType == 8 && notification.state == 1 ? View.VISIBLE : View.GONE;
        holder.acceptButton.setVisibility(buttons);
        holder.rejectButton.setVisibility(buttons);
        // Tags and listeners are set even on hidden buttons, so a rebound row never keeps an
        // earlier notification's tag.
        holder.acceptButton.setTag(notification);
        holder.rejectButton.setTag(notification);
        holder.acceptButton.setOnClickListener(fragment.clickListener);
        holder.rejectButton.setOnClickListener(fragment.clickListener);
        // The state text shows only when the notification's flag is true.
        holder.stateText.setVisibility(notification.flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches rows itself.
        return new NotificationFragment.NotificationViewHolder(
                fragment.mLayoutInflater.inflate(R.layout.item_list_notification, parent, false));
    }

    @Override
    public int getItemCount() {
        return fragment.notifications.size();
    }
}
