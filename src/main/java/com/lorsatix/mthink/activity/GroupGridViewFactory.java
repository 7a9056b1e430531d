/*
 * Builds each grid cell for GroupGridAdapter. It reuses or inflates an item_grid_group view,
 * keeping its holder in the view's tag. It then binds the group's name and thumbnail and attaches
 * a TalkItemClickListener for that group.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class GroupGridViewFactory implements ListItemAdapter.RowViewFactory {
    final GroupGridAdapter owner;

    GroupGridViewFactory(GroupGridAdapter groupGridAdapter) {
        this.owner = groupGridAdapter;
    }

    @Override
    public View createView(ListAdapter listAdapter, int pos, View convertView, ViewGroup parent) {
        GroupGridAdapter.GroupGridViewHolder holder;
        // The holder is stored as the tag only on first inflation, so a recycled view reuses its
        // existing holder.
        if (convertView == null) {
            convertView = this.owner.mLayoutInflater.inflate(R.layout.item_grid_group, null);
            holder = new GroupGridAdapter.GroupGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupGridAdapter.GroupGridViewHolder) convertView.getTag();
        }
        TTTalkContent.GroupSummary item = (TTTalkContent.GroupSummary) listAdapter.getItem(pos);
        convertView.setOnClickListener(new TalkItemClickListener(this, item));

        int nMemberCount = 0;

        // The member count is shown only when the group-count feature flag is on. For example,
        // groupName "Team" with memberCount 12 gives "Team(12)", while a count of 0 shows the bare
        // name.
        if (AppConfig.FeatureFlags.isOptionGroupCount() && item != null)
            nMemberCount = item.memberCount;


        if( nMemberCount > 0 ){
            String strTitleFormat;

            strTitleFormat = String.format("%s(%d)", item.groupName, nMemberCount);

            holder.title.setText(strTitleFormat);
        }else{
            holder.title.setText(item.groupName);
        }

        // The thumb URL is made absolute through ServerApi before the image loads into the holder.
        ImageLoader.loadGroupThumb(this.owner.requestManager, ServerApi.getAbsoluteUrl(item.thumbUrl), holder.image);
        return convertView;
    }
}
