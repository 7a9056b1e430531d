/*
 * Opens a profile viewer when a member's round avatar is tapped, using the user info from the
 * fragment's store and the avatar's bitmap from the image cache.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.store.TTTalkContent;
import de.hdodenhof.circleimageview.CircleImageView;

class UserAvatarClickListener implements View.OnClickListener {
    final MemberListViewFactory owner;
    final String userId;

    UserAvatarClickListener(MemberListViewFactory owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        final CircleImageView imageView = (CircleImageView) view;
        TTTalkContent.UserInfo userInfo = owner.fragment.store.findUser(userId);
        Bitmap image = owner.fragment.imageCache.getDrawableBitmap(userId, imageView);
        // Without a cached bitmap the tap does nothing; the user info is passed on without a
        // check.
        if (image != null) {
            ProfileViewer pm = ProfileViewer.getInstance();
            // The viewer is attached to the fragment's activity before show is called.
            pm.attach(owner.fragment.activity);
            pm.show(owner.fragment.glideManager, imageView, image, userInfo);
        }
    }
}
