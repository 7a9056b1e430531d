/*
 * Builds rows for MemberPopActivity's list, reusing a recycled row together with the
 * MemberViewHolder kept in its tag. The activity's popType decides how the adapter item is read:
 * types 0, 1, 2, 3 and 5 treat it as UserInfo, 4 as FeedRecipient, and any other type leaves the
 * row's previous text and image.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class MemberPopViewFactory implements ListItemAdapter.RowViewFactory {

    final MemberPopActivity activity;

    MemberPopViewFactory(MemberPopActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View view,
            ViewGroup parent) {

        MemberPopActivity.MemberViewHolder holder;

        // Storing the holder in the view tag lets recycled rows skip the findView lookups.
        if(view == null) {
            view = activity.layoutInflater.inflate(R.layout.item_list_member_pop, parent, false);
            holder = new MemberPopActivity.MemberViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (MemberPopActivity.MemberViewHolder) view.getTag();
        }

        TTTalkContent item = (TTTalkContent)adapter.getItem(position);
        holder.item = item;

        String displayName = null;
        // popType must match the item's class, or the cast in that case throws ClassCastException.
        switch(activity.popType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
            TTTalkContent.UserInfo userInfo = (TTTalkContent.UserInfo)item;
            if (!TextUtils.isEmpty(userInfo.getDisplayName())) {
                holder.nameView.setText(userInfo.getDisplayName());
            } else {
                holder.nameView.setText(R.string.user_unknown);
            }
            holder.deptView.setText(userInfo.deptName);
            ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(userInfo.thumbUrl), holder.photoView);
            break;

        case 4:
            TTTalkContent.FeedRecipient recipient = (TTTalkContent.FeedRecipient)item;
            holder.nameView.setText(recipient.recptName);
            // The real-name option applies only to recipients with recptType 0 that the store can
            // find; their shown name becomes formatName of userName and userNameReal.
            if (AppConfig.FeatureFlags.isOptionRealName()) {
                if (recipient.recptType == 0) {
                    TTTalkContent.UserInfo personalUser;
                    personalUser = TTTalkContent.ChannelStore.getInstance().findUser(recipient.recptId);
                    if (personalUser != null) {
                        displayName = TaskExecutor.formatName(personalUser.userName, personalUser.userNameReal);
                        holder.nameView.setText(displayName);
                    }
                }
            }

            // Checked after recptName was written, so a recycled row's old text can't hide an
            // empty name.
            if (TextUtils.isEmpty(holder.nameView.getText().toString())) {
                holder.nameView.setText(R.string.user_unknown);
            }

            holder.deptView.setText(recipient.recptDept);
            ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(recipient.thumbUrl), holder.photoView);
            break;

        default:
            break;
        }
        return view;
    }

}
