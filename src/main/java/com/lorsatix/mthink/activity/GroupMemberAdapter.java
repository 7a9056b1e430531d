/*
 * Binds the member rows of GroupMakeFragment to recycler view holders. Row data, the image
 * manager, the inflater and the click listeners all come from the fragment. Rows that are not
 * member rows show only a delete button, handled by TopicViewClickListener. Member rows are cast
 * to GroupInfo and show an owner or leader label, then a state label and action buttons picked by
 * mbrStatus. The leader button appears only for active members when the fragment reports
 * isCreator(); in the other branch it is hidden for every known state.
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

/**
 * Has no state of its own beyond the fragment reference, so its item count and every bound row
 * reflect the fragment's members list at that moment.
 */
class GroupMemberAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {

    /**
     * The fragment whose members, glide manager, inflater and listeners this adapter reads.
     */
    final GroupMakeFragment outer;

    GroupMemberAdapter(GroupMakeFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes outer.members directly, the same list getItemCount sizes, so it must
        // stay within that list's range.
        TTTalkContent.UserInfo item = outer.members.get(position);
        // This cast holds because onCreateViewHolder in this adapter only ever creates
        // LeaderViewHolder.
        GroupMakeFragment.LeaderViewHolder itemHolder = (GroupMakeFragment.LeaderViewHolder) holder;
        // Stores the bound row on the holder, so the holder always refers to the row it currently
        // shows.
        itemHolder.item = item;
        // thumbUrl is turned into an absolute server URL before the thumbnail loads through the
        // fragment's glide manager.
        ImageLoader.loadUserThumb(outer.glide,
                ServerApi.getAbsoluteUrl(item.thumbUrl),
                itemHolder.photoView);
        itemHolder.nameView.setText(item.userName);
        itemHolder.deptView.setText(item.deptName);

        // A row whose isMemberRow() is false can only be removed: every label and the leader and
        // state buttons are hidden, and only the delete button shows.
        if (!item.isMemberRow()) {
            itemHolder.leaderText.setVisibility(View.GONE);
            itemHolder.stateText.setVisibility(View.GONE);
            itemHolder.leaderButton.setVisibility(View.GONE);
            itemHolder.stateButton.setVisibility(View.GONE);
            itemHolder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener bound to this row's item is attached on each bind, so a recycled
            // holder deletes the row it now shows.
            itemHolder.deleteButton.setOnClickListener(new TopicViewClickListener(this, item));

        } else {
            // Hidden first because holders are recycled; a leaderType other than 1 or 2 leaves the
            // label hidden.
            itemHolder.leaderText.setVisibility(View.GONE);
            // member type: 1 = owner, 2 = leader
            switch (((TTTalkContent.GroupInfo) item).leaderType) {
                case 1:
                    itemHolder.leaderText.setVisibility(View.VISIBLE);
                    itemHolder.leaderText.setText(R.string.member_owner);
                    break;
                case 2:
                    itemHolder.leaderText.setVisibility(View.VISIBLE);
                    itemHolder.leaderText.setText(R.string.member_leader);
                    break;
            }
            // Member rows never offer delete, and clearing the listener drops any delete action
            // left from a previous row in this holder.
            itemHolder.deleteButton.setVisibility(View.GONE);
            itemHolder.deleteButton.setOnClickListener(null);

            // Each button carries its row in the tag, while one fragment listener per button type
            // serves all rows, so the tag is what tells rows apart.
            itemHolder.leaderButton.setTag(item);
            itemHolder.leaderButton.setOnClickListener(outer.memberClickListener);
            itemHolder.stateButton.setTag(item);
            itemHolder.stateButton.setOnClickListener(outer.memberActionListener);

            // In the creator branch an active member gets both the leader toggle and a drop
            // button; pending, dropped and refused members are handled the same way as in the
            // other branch.
            if (outer.isCreator()) {
                // member state: 1 = active, 2/4 = request pending, 3 = dropped, 5 = refused
                switch (((TTTalkContent.GroupInfo) item).mbrStatus) {
                    case 1:
                        itemHolder.stateText.setVisibility(View.GONE);
                        itemHolder.leaderButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        if (AppLog.fileLogEnabled) {
                            AppLog.debug("GroupMakeFragment",
                                    "onBindViewHolder - [MEMBER_STATE_ACTIVE] memberType=" + ((TTTalkContent.GroupInfo) item).leaderType);
                        }
                        // Example: an active member with leaderType 0 gets action_leader_add, and
                        // one with leaderType 2 gets action_leader_delete.
                        switch (((TTTalkContent.GroupInfo) item).leaderType) {
                            case 0:
                                itemHolder.leaderButton.setText(R.string.action_leader_add);
                                break;
                            case 2:
                                itemHolder.leaderButton.setText(R.string.action_leader_delete);
                                break;
                        }
                        itemHolder.stateButton.setText(R.string.action_member_drop);
                        break;
                    // States 2 and 4 hide both buttons, so a pending request offers no action from
                    // this row.
                    case 2:
                    case 4:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_request);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.GONE);
                        break;
                    // Dropped (3) and refused (5) members both get an invite button; only the
                    // state text differs between them.
                    case 3:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_dropped);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setText(R.string.action_invite);
                        break;
                    case 5:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_refused);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setText(R.string.action_invite);
                        break;
                    // An unknown state only logs a warning and leaves the state text and the
                    // buttons as they were.
                    default:
                        AppLog.warn("GroupMakeFragment",
                                "onBindView - [NAVER GET HERE] - Unkown mState=" + ((TTTalkContent.GroupInfo) item).mbrStatus);
                        break;
                }

            } else {
                // This mirrors the creator branch, except that an active member gets only the drop
                // button and no leader toggle.
                switch (((TTTalkContent.GroupInfo) item).mbrStatus) {
                    case 1:
                        itemHolder.stateText.setVisibility(View.GONE);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setText(R.string.action_member_drop);
                        break;
                    case 2:
                    case 4:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_request);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.GONE);
                        break;
                    case 3:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_dropped);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setText(R.string.action_invite);
                        break;
                    case 5:
                        itemHolder.stateText.setVisibility(View.VISIBLE);
                        itemHolder.stateText.setText(R.string.state_refused);
                        itemHolder.leaderButton.setVisibility(View.GONE);
                        itemHolder.stateButton.setVisibility(View.VISIBLE);
                        itemHolder.stateButton.setText(R.string.action_invite);
                        break;

                    default:
                        AppLog.warn("GroupMakeFragment",
                                "onBindView - [NAVER GET HERE] - Unkown mState=" + ((TTTalkContent.GroupInfo) item).mbrStatus);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always produces a LeaderViewHolder, which the cast in onBindViewHolder relies on.
        return new GroupMakeFragment.LeaderViewHolder(
                outer.mLayoutInflater.inflate(R.layout.item_list_member_group_expandable, null));
    }

    @Override
    public int getItemCount() {
        // This is the live size of outer.members, so any change to that list needs a notify call
        // before the next bind.
        return outer.members.size();
    }
}
