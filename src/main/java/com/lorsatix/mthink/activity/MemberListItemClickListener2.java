/*
 * Opens a profile viewer when a row in the member list is tapped, using the row's photo from the
 * fragment's image cache. The row's tag decides the kind of row: a MemberViewHolder looks up the
 * user in the store, and any other tag is treated as an ExpandableMemberViewHolder whose own item
 * is shown. Nothing is shown when the cache has no bitmap for that user.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class MemberListItemClickListener2 implements AdapterView.OnItemClickListener {

    final MemberListFragment fragment;

    MemberListItemClickListener2(final MemberListFragment that) {
        fragment = that;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if( view.getTag() instanceof MemberListFragment.MemberViewHolder ){
            MemberListFragment.MemberViewHolder holder = (MemberListFragment.MemberViewHolder)view.getTag();

            if( holder == null ){
                AppLog.error("MemberListFragment", "onItemClick - position=" + position + ", holder is NULL Excepton");
                return;
            }

            // The cached bitmap is keyed by userId, and a null result means no viewer is opened.
            Bitmap photo = fragment.imageCache.getDrawableBitmap(holder.item.userId, holder.photoView);

            if( photo != null ){
                ProfileViewer pmgr_2 = ProfileViewer.getInstance();
                pmgr_2.attach(fragment.activity);

                // The full user is fetched from the store by id rather than taken from
                // holder.item, and the result can be null.
                TTTalkContent.UserInfo temp = fragment.store.findUser(holder.item.userId);
                pmgr_2.show(fragment.glideManager, holder.photoView, photo, temp);
            }
        }
        else {
            // A row with no tag lands here, because instanceof fails on null. The cast then gives
            // null, and the check below logs and returns.
            MemberListFragment.ExpandableMemberViewHolder holder = (MemberListFragment.ExpandableMemberViewHolder)view.getTag();

            if( holder == null ){
                AppLog.error("MemberListFragment", "onItemClick - position=" + position + ", holder is NULL Excepton");
                return;
            }

            if( AppLog.fileLogEnabled ) {
                AppLog.debug("MemberListFragment", "onItemClick - position=" + position
                    + ", isGroupMember=" + holder.hasState());
            }

            Bitmap photo = fragment.imageCache.getDrawableBitmap(holder.item.userId, holder.photoView);

            if( photo != null ){
                ProfileViewer pmgr_2 = ProfileViewer.getInstance();
                pmgr_2.attach(fragment.activity);
                // Unlike the first branch, holder.item is passed directly without a store lookup.
                pmgr_2.show(fragment.glideManager, holder.photoView, photo, holder.item);
            }
        }
    }
}
