/*
 * Builds each row of the chatbot message list, reusing recycled views through a ChatViewHolder
 * kept in the view tag. For every row it picks one of three layouts from the activity's
 * getChattViewType: a user-state line (0), a left bubble with sender name, photo and the first bot
 * menu (1), or a right bubble whose content follows the message's contentType. The rows read
 * shared activity state: search word and matches, lastScrollId, botMenus and click listeners. The
 * activity must keep that state current and refresh the adapter when it changes.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

class ChattbotListAdapterBinder implements ListItemAdapter.RowViewFactory {
    final ChattbotActivity activity;

    ChattbotListAdapterBinder(ChattbotActivity chattbotActivity) {
        activity=chattbotActivity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView,
            ViewGroup parent) {
        ChattbotActivity.ChatViewHolder holder = null;
        // A recycled view already carries its holder in the tag. A new view is inflated against
        // the parent for layout params, but it is not attached (false), because the list attaches
        // it.
        if (convertView == null) {
            convertView = activity.layoutInflater
                    .inflate(R.layout.item_chattbot_message, parent, false);
            holder = new ChattbotActivity.ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChattbotActivity.ChatViewHolder) convertView.getTag();
        }
        TTTalkContent.ChatMessage message = (TTTalkContent.ChatMessage) adapter.getItem(position);
        holder.chatt = message;
        int chattType = activity.getChattViewType(message);
        int msgType = message.contentType;
        // The first row always shows its time line. A later row shows it only when isBeforeUnread
        // approves the pair of the previous and the current message.
        if (position == 0) {
            holder.setTimeLine(true, message.msgTime);
        } else {
            TTTalkContent.ChatMessage previousMessage = (TTTalkContent.ChatMessage) adapter.getItem(position - 1);
            boolean showUnreadLine = activity.isBeforeUnread(previousMessage, message);
            holder.setTimeLine(showUnreadLine, message.msgTime);
        }
        if (chattType == 0) {
            holder.userStateText.setVisibility(View.VISIBLE);
            holder.leftContentLayout.setVisibility(View.GONE);
            holder.rightContentLayout.setVisibility(View.GONE);
            // Type 0 is cast to ChatTextMessage, so messages classed as user-state must be text
            // messages.
            holder.bindUserState((TTTalkContent.ChatTextMessage) message);
        } else if (chattType == 1) {
            holder.userStateText.setVisibility(View.GONE);
            holder.leftContentLayout.setVisibility(View.VISIBLE);
            holder.rightContentLayout.setVisibility(View.GONE);
            holder.leftUserName.setVisibility(View.VISIBLE);
            holder.leftUserPhoto.setVisibility(View.VISIBLE);
            TTTalkContent.UserInfo sender = activity.chattContent.findUser(message.senderId);
            // An unknown sender falls back to the raw senderId as the name and gets a null
            // thumbnail URL below.
            holder.leftUserName.setText(sender != null ? sender.userName : message.senderId);
            // 회원일때 이름을 변경.
            if (AppConfig.FeatureFlags.isOptionRealName()) {
                TTTalkContent.UserInfo userInfo = sender;
                // With the real-name option on, a found sender's name becomes formatName of name
                // and department. An unknown sender keeps the senderId text set above.
                if (userInfo != null) {
                    holder.leftUserName.setText(TaskExecutor.formatName(userInfo.userName, userInfo.deptName));
                }
            }
            ImageLoader.loadUserThumb(
                activity.glideManager, ServerApi.getAbsoluteUrl(sender != null ? sender.thumbUrl : null), holder.leftUserPhoto);
            // Every left bubble binds the first entry of botMenus, so botMenus must hold at least
            // one item whenever such a row is shown.
            holder.bindBotMenu(activity, (TTTalkContent.MenuItem) activity.botMenus.get(0));
            holder.systemTimeText.setText(TaskExecutor.formatTime(activity, message.msgTime));
            // The unread line shows only on the row whose rowId equals lastScrollId.
            holder.setUnreadLineVisible(activity.lastScrollId == message.rowId ? true : false);
            // Clearing the text, tags and listeners keeps a recycled view from carrying over click
            // targets from the message it showed before.
            holder.systemTimeText.setTag(null);
            holder.systemTimeText.setOnClickListener(null);
            holder.systemText.setText("");
            holder.systemText.setTag(null);
            holder.systemText.setOnClickListener(null);
        } else {
            holder.userStateText.setVisibility(View.GONE);
            holder.leftContentLayout.setVisibility(View.GONE);
            holder.rightContentLayout.setVisibility(View.VISIBLE);
            // contentType 1 to 4 map to text, image, video and file; any other value binds no
            // content in this switch.
            switch (msgType) {
                case 1: {
                    TTTalkContent.ChatTextMessage textMessage = (TTTalkContent.ChatTextMessage) message;
                    // Search highlighting applies only to text messages, only while the search bar
                    // shows, and only when this rowId is among the matches.
                    if (activity.isSearchBarVisible() && activity.containsSearchId(message.rowId)) {
                        holder.bindTextWithSearch(textMessage, activity.searchWord);
                        if (message.rowId == activity.searchCurrentId) {
                            // The current match bounces. CycleInterpolator(2f) drives translationY
                            // toward 5 dp through two full up-and-down cycles over 1000 ms and
                            // ends at the starting offset.
                            holder.highlightView
                                    .animate()
                                    .translationY(
                                        DisplayUtils.dpToPx(5f))
                                    .setInterpolator(new CycleInterpolator(2f)).setDuration(1000);
                        }
                    } else {
                        holder.bindText(textMessage);
                    }
                    holder.bindSendState((TTTalkContent.ChatMessage) textMessage);
                    break;
                }
                case 2: {
                    TTTalkContent.ChatImageMessage imageMessage = (TTTalkContent.ChatImageMessage) message;
                    holder.bindImage(activity.glideManager, imageMessage);
                    holder.bindSendState(imageMessage);
                    holder.bindUploadProgress(imageMessage);
                    break;
                }
                case 3: {
                    TTTalkContent.ChatVideoMessage videoMessage = (TTTalkContent.ChatVideoMessage) message;
                    holder.bindVideo(activity.glideManager, videoMessage);
                    holder.bindSendState(videoMessage);
                    holder.bindUploadProgress(videoMessage);
                    break;
                }
                case 4: {
                    TTTalkContent.ChatFileMessage fileMessage = (TTTalkContent.ChatFileMessage) message;
                    holder.bindFile(fileMessage);
                    holder.bindSendState((TTTalkContent.ChatMessage) fileMessage);
                    holder.bindUploadProgress(fileMessage);
                    break;
                }
            }
            holder.timeText.setText(TaskExecutor.formatTime(activity, message.msgTime));
            // Rows on the sent side never show the unread line.
            holder.setUnreadLineVisible(false);
            // A count of 0 shows no read label. Any other count is formatted into
            // chatt_zone_read_msg, for example a count of 2 fills that string with 2.
            if (message.count == 0) {
                holder.readCountText.setText("");
            } else {
                holder.readCountText.setText(activity.resources
                        .getString(R.string.chatt_zone_read_msg, message.count));
            }
            // The message is set as the tag of the time and read-count views, so the shared
            // botMenuClickListener can tell which message was tapped.
            holder.timeText.setTag(message);
            holder.readCountText.setTag(message);
            holder.timeText.setOnClickListener(activity.botMenuClickListener);
            holder.readCountText.setOnClickListener(activity.botMenuClickListener);
            holder.failSendButton.setTag(message);
            // A new resend listener is made on each bind; it reaches the message through
            // failSendButton's tag.
            holder.failSendButton.setOnClickListener(new ChattZoneResendClickListener(this));
        }
        // The menu listener is set for every row type, after the type-specific binding.
        holder.setMenuListener(activity.menuListener);
        return convertView;
    }
}
