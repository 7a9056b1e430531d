/*
 * Binds a GroupMakeFragment's members to rows of a parallax recycler view. It reads the fragment's
 * members list, inflater and image loader directly, so the item count and each bound row come from
 * the same list. Each row shows the member's photo, name and department and keeps the member in
 * its holder.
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

class MemberGroupAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {

    final GroupMakeFragment owner;

    MemberGroupAdapter(GroupMakeFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final TTTalkContent.UserInfo user = owner.members.get(position);
        GroupMakeFragment.MemberViewHolder holder = (GroupMakeFragment.MemberViewHolder) viewHolder;
        holder.item = user;

        String thumbUrl = ServerApi.getAbsoluteUrl(user.thumbUrl);
        ImageLoader.loadUserThumb(owner.glide, thumbUrl, holder.photoView);

        holder.nameView.setText(user.userName);
        holder.deptView.setText(user.deptName);

        // When the fragment has a group, the button is hidden and unwired for the fragment's own
        // members, and shown with a listener for others. Without a group it gets a detail
        // listener, and its visibility is left as it was.
        if (owner.hasGroup())
        {
            if (owner.isMyMember(user))
            {
                holder.deleteButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setOnClickListener(null);
            }
            else
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new OpenItemClickListener(
                    this,
                    user));
            }
        }
        else
        {
            holder.deleteButton.setOnClickListener(new OpenDetailClickListener(
                    this,
                    user));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated with no parent, and the holder finds its views inside it.
        View view = owner.mLayoutInflater.inflate(R.layout.item_list_member_group_make, null);
        return new GroupMakeFragment.MemberViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return owner.members.size();
    }
}
