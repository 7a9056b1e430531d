/*
 * Handles clicks on member rows while a group is being made or edited. The click expands or
 * collapses a row's expandable action area, but only for other group members and only for users
 * allowed to manage them. When a newly expanded row would sit behind the bottom bar, a delayed
 * runnable scrolls the list so the row shows fully. The fragment's expanded flag records whether
 * that scroll was needed.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.expandable.ItemExpandableLayout;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.DisplayUtils;

class GroupMemberClickListener implements ParallaxRecyclerAdapter.ItemClickListener {
    final GroupMakeFragment owner;

    GroupMemberClickListener(GroupMakeFragment object) {
        this.owner = object;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        // This runs before any check, so every click sets all rows expanded, even one that returns
        // early below.
        owner.setAllExpanded(true);

        GroupMakeFragment.MemberViewHolder mvh = (GroupMakeFragment.MemberViewHolder) holder;
        // A null holder is logged and ignored.
        if (mvh == null) {
            AppLog.error("GroupMakeFragment", "onItemClick - holder is NULL Excepton");
            return;
        }

        if (AppLog.fileLogEnabled) {
            AppLog.debug("GroupMakeFragment", "onItemClick - isGroupMember=" + mvh.isGroupMember() + ", item bottom=" + mvh.itemView.getY());
        }

        // 멤버 피드 타입인 경우만 클릭가능
        if (!owner.isMyMember(mvh.item) && mvh.isGroupMember()) {
            // 본인은 액션 처리 안함
            if (mvh.isOwnerRecipient()) {
                return;
            }

            // 그룹장 클릭
            if (owner.isCreator() || owner.isManager() && !mvh.isLeaderRecipient()) {
                // This branch is reached when the creator clicks, or when a manager clicks a
                // non-leader. && binds tighter than ||, so the creator passes even for the
                // leader's row.
                ItemExpandableLayout expandLayout = (ItemExpandableLayout) mvh.itemView.findViewWithTag(ItemExpandableLayout.class.getName());
                if (expandLayout != null) {
                    if (expandLayout.isExpanded()) {
                        expandLayout.collapse();
                    } else {
                        int level = mvh.getMemberStatus();
                        // The row opens only for member status 1, 3 or 5. For any other status it
                        // stays collapsed.
                        if (level == 1 || level == 3 || level == 5) {
                            expandLayout.expand();

                            // 아이템 높이를 구해서 스크롤 전환 조절을 위한 처리
                            mvh.itemView.getGlobalVisibleRect(owner.visibleRect);
                            // This is the space left below the row above the bottom bar. For
                            // example, a 1920 screen height, a visible bottom of 1700 and a bar of
                            // 150 give 70. An item height of 200 then exceeds it, so a scroll is
                            // scheduled.
                            int bottomMargin = DisplayUtils.getScreenHeight(owner.getResources()) - (owner.visibleRect.bottom + owner.bottomBarHeight);
                            int itemHeight = mvh.itemView.getHeight();
                            if (bottomMargin < itemHeight) {
                                owner.expanded = false;
                                // The scroll is posted 300 ms later and carries the height and
                                // margin measured now. The ScrollToItemRunnable uses them to
                                // compute its distance.
                                owner.recyclerView.postDelayed(new ScrollToItemRunnable(this, mvh, itemHeight, bottomMargin), 300L);

                            } else {
                                // The row already fits above the bottom bar, so no scroll is
                                // scheduled.
                                owner.expanded = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
