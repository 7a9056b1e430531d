/*
 * Supplies the view creation, binding and count for the member grid of MemberPickerFragment2 to a
 * parallax recycler adapter. Both the count and each bound row read owner.members directly, so
 * that list must be updated on the owner before the adapter is refreshed. Each row shows the
 * member's display name and loads the thumbnail from the member's URL made absolute by ServerApi.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class MemberListAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {

    final MemberPickerFragment2 owner;

    MemberListAdapter(MemberPickerFragment2 owner) {

        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (AppLog.fileLogEnabled) {
            AppLog.debug("MemberListFragment", "AddedAdapter.onBindViewHolder - position=" + position);
        }

        // Each entry is cast to UserInfo, and the position indexes owner.members directly.
        TTTalkContent.UserInfo member = (TTTalkContent.UserInfo) owner.members.get(position);
        MemberPickerFragment2.MemberSimpleViewHolder viewHolder = (MemberPickerFragment2.MemberSimpleViewHolder) holder;
        viewHolder.member = member;
        viewHolder.nameText.setText(member.getDisplayName());

        // The thumb URL is made absolute before loading into the row's photo view through the
        // owner's image loader.
        ImageLoader.loadUserThumb(owner.imageLoader, ServerApi.getAbsoluteUrl(member.thumbUrl),
                viewHolder.photoImage);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        if (AppLog.fileLogEnabled) {
            AppLog.debug("MemberListFragment", "AddedAdapter.onCreateViewHolder - position=" + position);
        }

        // Each item is inflated from item_grid_member with the owner's inflater and wrapped in
        // MemberSimpleViewHolder, the type onBindViewHolder casts back to.
        View itemview = owner.layoutInflater.inflate(R.layout.item_grid_member, null);
        return new MemberPickerFragment2.MemberSimpleViewHolder(itemview);
    }

    @Override
    public int getItemCount() {

        return owner.members.size();
    }
}
