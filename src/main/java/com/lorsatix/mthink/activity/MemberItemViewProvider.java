/*
 * Builds rows for the chat drawer's member list. A new row is inflated and gets a holder in its
 * tag, while a recycled row reuses its holder. Each call then fills in the photo, name, department
 * and status from the adapter's item at that position.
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

class MemberItemViewProvider implements ListItemAdapter.RowViewFactory {
    final ChattActivity activity;

    MemberItemViewProvider(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        View view;
        ChattActivity.UserViewHolder vh;
        // With no view to recycle, the row is inflated without attaching it and gets a new holder
        // in its tag. A recycled view must already carry a UserViewHolder tag.
        if (convertView == null) {
            view = activity.inflater.inflate(R.layout.item_list_member, parent, false);
            vh = new ChattActivity.UserViewHolder(view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ChattActivity.UserViewHolder) view.getTag();
        }

        // The cast assumes every adapter item is a UserInfo, and it fails otherwise.
        TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) adapter.getItem(position);
        vh.user = user;

        ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(user.thumbUrl), vh.userPhoto);
        vh.userName.setText(user.userName);
        vh.userDept.setText(user.deptName);
        // The status indicator's visibility follows whether the user has the app installed.
        vh.setStatusVisible(user.appInstalled);

        return view;
    }
}
