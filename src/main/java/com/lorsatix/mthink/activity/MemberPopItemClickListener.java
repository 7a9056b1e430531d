package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Opens the profile panel for a tapped member, using the holder kept in the row's tag.
 */
class MemberPopItemClickListener implements AdapterView.OnItemClickListener {
    final MemberPopActivity activity;
    
    MemberPopItemClickListener(MemberPopActivity popActivity) {
        activity = popActivity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
        AppLog.debug("MemberPopFragment", "onItemClick - position=" + position);
        MemberPopActivity.MemberViewHolder holder = (MemberPopActivity.MemberViewHolder) itemClicked.getTag();
        // Rows without a holder or item are ignored.
        if (holder == null || holder.item == null) {
            return;
        }
        final CircleImageView imageView = holder.photoView;
        
        // Pop types 0, 1, 2, 3 and 5 hold UserInfo items, type 4 holds FeedRecipient items; any
        // other type does nothing.
        if (activity.popType == 0
                || activity.popType == 1
                || activity.popType == 2
                || activity.popType == 3
                || activity.popType == 5) {
            TTTalkContent.UserInfo userInfo = (TTTalkContent.UserInfo) holder.item;
            
            Bitmap cachedBitmap = activity.imageCache.getDrawableBitmap(userInfo.userId, imageView);
            // The panel opens only when imageCache or the photo view gives a bitmap; otherwise the
            // tap does nothing.
            if (cachedBitmap != null) {
                final ProfileViewer panel = ProfileViewer.getInstance();
                // ProfileViewer is a shared instance, so it is pointed at this activity before each
                // show.
                panel.attach(activity);
                panel.show(activity.glideManager, imageView, cachedBitmap, userInfo);
            }
        } else if (activity.popType == 4) {
            TTTalkContent.FeedRecipient item = (TTTalkContent.FeedRecipient) holder.item;
            // Only recptType 0 is looked up as a user; other types, and ids with no stored
            // user, are ignored.
            if (item.recptType == 0) {
                TTTalkContent.UserInfo userInfo = activity.contentStore.findUser(item.recptId);
                if (userInfo == null) {
                    return;
                }
                final Bitmap cachedBitmap = activity.imageCache.getDrawableBitmap(userInfo.userId, imageView);
                if (cachedBitmap != null) {
                    final ProfileViewer panel = ProfileViewer.getInstance();
                    panel.attach(activity);
                    panel.show(activity.glideManager, imageView, cachedBitmap, userInfo);
                }
            }
        }
    }
}
