/*
 * Builds and binds one row of the chat room list. It sets the check box from the fragment's
 * selection state and picks a thumbnail by room type and member count. It also sets the time of
 * the last activity, a member count badge, the room name, the last message and an unread badge
 * from the fragment's badge counter.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

/*
* Binds the chat room rows of the chat list.
*/
class ChattListViewFactory implements ListItemAdapter.RowViewFactory {
	
	final ChattListFragment activity;
	
	ChattListViewFactory(final ChattListFragment activity) {
		this.activity = activity;
	}

	@Override
	public View createView(final ListAdapter adapter, final int position, View convertView, ViewGroup parent) {
		final ChattListFragment.RoomViewHolder holder;
        // Inflated without a parent, then reused through the holder in the view tag.
        if (convertView == null) {
            convertView = activity.mLayoutInflater.inflate(R.layout.item_list_catt, null);
            holder = new ChattListFragment.RoomViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChattListFragment.RoomViewHolder) convertView.getTag();
        }

        TTTalkContent.ChatRoom room = activity.roomList.get(position);
        holder.room = room;
        // Check state follows selection mode and whether this room's topic is among the selected ids.
        holder.updateCheckBox(holder, activity.roomList.selecting, activity.selectedIds.contains(room.topic));

        // 채팅방 대표 썸네일 이미지 표시
        if (room.type == 10) {
            String groupThumb = null;
            TTTalkContent.GroupSummary summary = room.getGroup();
            if (summary != null) {
                groupThumb = summary.thumbUrl;
            }

            String groupThumbUrl = ServerApi.getAbsoluteUrl(groupThumb);
            ImageLoader.loadGroupThumb(activity.glideManager, groupThumbUrl, holder.thumbImage);
        } else if (room.type == 30) {
            ImageLoader.loadResourceImage(activity.glideManager, R.drawable.default_group_thumb, holder.thumbImage);
            activity.loadRoomThumbnail(room, holder.thumbImage);
        } else {
            // Other room types go by member count: one member shows that member's thumbnail, zero
            // shows the default user image, and more logs a warning and shows the default group
            // image.
            int sizeMember = room.getMemberCount();
            if (sizeMember == 1) {
                String memberImage = null;
                TTTalkContent.UserInfo member = (TTTalkContent.UserInfo) room.getMembers().get(0);
                if (member != null) {
                	memberImage = member.thumbUrl;
                }
                String thumbMemberUrl = ServerApi.getAbsoluteUrl(memberImage);
                ImageLoader.loadUserThumb(activity.glideManager, thumbMemberUrl, holder.thumbImage);
            } else if (sizeMember == 0) {
                ImageLoader.loadResourceImage(activity.glideManager, R.drawable.default_user_thumb, holder.thumbImage);
            } else {
            	AppLog.warn("ChattListFragment", "onBindViewHolder - [NEVER GET HERE] room is 1VS1 but sizeMember is not 1, sizeMemeber=" + sizeMember);
                ImageLoader.loadResourceImage(activity.glideManager, R.drawable.default_group_thumb, holder.thumbImage);
            }
        }

        // 메시지 최종 수정시간 프린트
        if (!TextUtils.isEmpty(room.lastMessage) && room.lastActive != 0) {
        	holder.dateView.setText(TaskExecutor.formatTime(activity.activity, room.lastActive, activity.startTime));
        } else {
        	holder.dateView.setText(TaskExecutor.formatTime(activity.activity, room.updateDate, activity.startTime));
        }

        // 채팅방 참여자수 표시
        int sizeMember = room.getMemberCount();
        // Only rooms with two or more members show a count; a room with 1 member hides the badge.
        if (sizeMember > 1) {
        	holder.memberCountView.setVisibility(View.VISIBLE);
        	holder.memberCountView.setText(Integer.toString(sizeMember));
        } else {
        	holder.memberCountView.setVisibility(View.GONE);
        }

        // 그룹채팅방의 참여자수 표시
        if (room.type == 10 && AppConfig.FeatureFlags.isOptionGroupCount()) {
            TTTalkContent.GroupSummary summary = room.getGroup();
            if (summary != null && summary.memberCount > 0) {
            	holder.memberCountView.setVisibility(View.VISIBLE);
            	holder.memberCountView.setText(Integer.toString(summary.memberCount));
            }
        }

        holder.roomNameView.setText(room.getDisplayName(activity.activity));
        holder.roomNameView.requestLayout();
        // A null last message is shown as empty text, so a recycled row keeps no stale text.
        holder.messageView.setText(room.lastMessage != null ? room.lastMessage : "");

        // 채팅방별 안읽은 메시지 수 조회
        int unreadCount = activity.badgeCounter.getCount(room.topic);
        // Zero unread hides the badge; any other count is formatted by TaskExecutor.formatCount.
        if (unreadCount == 0) {
        	holder.unreadCountView.setVisibility(View.GONE);
        } else {
        	holder.unreadCountView.setVisibility(View.VISIBLE);
        	holder.unreadCountView.setText(TaskExecutor.formatCount(unreadCount));
        }

        return convertView;
	}
}
