/*
 * Builds each row of the chatbot member list. It reuses a recycled row and its holder when one is
 * given, then fills the row with the member's thumbnail, name and department.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class MemberItemViewProvider2 implements ListItemAdapter.RowViewFactory {
    final ChattbotActivity activity;
    MemberItemViewProvider2(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        ChattbotActivity.UserViewHolder holder;
        // A new row is inflated without attaching it to the parent and gets a holder stored as its
        // tag. A recycled row must carry that holder, or the cast fails.
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.item_list_member, parent, false);
            holder = new ChattbotActivity.UserViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChattbotActivity.UserViewHolder) convertView.getTag();
        }

        // Get the view data from the adapter
        TTTalkContent.UserInfo member = (TTTalkContent.UserInfo) adapter.getItem(position);
        // The member is kept on the holder together with the views it fills.
        holder.member = member;

        // Sets the value for each view component
        ImageLoader.loadUserThumb(
                activity.glideManager,
                ServerApi.getAbsoluteUrl(member.thumbUrl),
                holder.memberPhoto);
        holder.memberNameText.setText(member.userName);
        holder.memberDeptText.setText(member.deptName);
        return convertView;
    }
}
