/*
 * Builds one row of the member list. It inflates a row view, or reuses one with its
 * MemberViewHolder stored in the view's tag. It then binds the adapter item's photo, name, id and
 * department and sets a role label. Only when an owner or leader views someone else's row does it
 * also set a membership state label.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class MemberListItemBinder implements ListItemAdapter.RowViewFactory {
    final MemberListFragment fragment;
    
    MemberListItemBinder(MemberListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public View createView(ListAdapter listAdapter, int index, View convertView, ViewGroup viewGroup) {
        TTTalkContent.MemberInfo member = null;
        MemberListFragment.MemberViewHolder holder = null;

        // A recycled convertView already carries its holder in the tag, so only a newly inflated
        // view creates and attaches one.
        if (convertView == null) {
            convertView = fragment.mLayoutInflater.inflate(R.layout.item_list_member_privacy, viewGroup, false);
            holder = new MemberListFragment.MemberViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (MemberListFragment.MemberViewHolder) convertView.getTag();
        }

        // The item is stored on the holder as well as used here. The adapter item must be a
        // MemberInfo, or the cast throws.
        member = holder.item = (TTTalkContent.MemberInfo) listAdapter.getItem(index);
        ImageLoader.loadUserThumb(fragment.glideManager, ServerApi.getAbsoluteUrl(member.thumbUrl), holder.photoView);

        holder.nameView.setText(member.userName);
        holder.subNameView.setText(member.userId);
        holder.deptView.setText(member.deptName);

        int memberState = member.mbrStatus;

        // leaderType 1 shows the owner label, 2 the leader label, and any other value hides the
        // label. A role label also hides the state view at this step.
        if (member.leaderType == 1) {
            holder.leaderNameView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.GONE);
            holder.leaderNameView.setText(R.string.member_owner);
        }

        else if (member.leaderType == 2) {
            holder.leaderNameView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.GONE);
            holder.leaderNameView.setText(R.string.member_leader);
        }

        else {
            holder.leaderNameView.setVisibility(View.GONE);
        }

        // This block runs after the role block, so for an owner or leader viewer it can make the
        // state view visible again on a row that has a role label.
        if (!fragment.isOwnerOrLeader() || fragment.isSelfMemberItem(member)) {
            //owner, leader가 아니거나 본인이면 상태 표시 안함
        } else {
            // mbrStatus 1 hides the state view, 3 shows dropped, 2 and 4 show request, and 5 shows
            // refused. Any other value only logs a warning and leaves the view as it was.
            switch (memberState) {
                case 1 :
                    holder.stateView.setVisibility(View.GONE);
                    break;

                case 3 :
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setText(R.string.state_dropped);
                    break;

                case 2 :
                case 4 :
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setText(R.string.state_request);
                    break;

                case 5 :
                    holder.stateView.setVisibility(View.VISIBLE);
                    holder.stateView.setText(R.string.state_refused);
                    break;

                default :
                    AppLog.warn("MemberListFragment", "onBindView - [NAVER GET HERE] - Unkown mState=" + member.state);
                    break;
            }
        }

        return convertView;
    }
}
