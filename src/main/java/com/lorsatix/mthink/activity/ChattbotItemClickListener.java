/*
 * Handles a tap on a chatbot list row by opening a profile viewer for that row's member. The row's
 * tag holds the view holder, the thumbnail comes from the activity's image cache, and the viewer
 * is attached to the activity before show is called.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.common.ProfileViewer;
import de.hdodenhof.circleimageview.CircleImageView;

class ChattbotItemClickListener implements AdapterView.OnItemClickListener {
    final ChattbotActivity activity;

    ChattbotItemClickListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChattbotActivity.UserViewHolder holder = (ChattbotActivity.UserViewHolder)view.getTag();
        // Rows without a holder tag are ignored.
        if(holder != null) {
            CircleImageView photoView = holder.memberPhoto;
            Bitmap thumbnail = activity.imageLoaderCache.getDrawableBitmap(holder.member.thumbUrl, photoView);
            // Without a bitmap for the member's thumbnail URL, the tap does nothing.
            if(thumbnail != null) {
                ProfileViewer panelManager = ProfileViewer.getInstance();
                panelManager.attach(activity);
                panelManager.show(activity.glideManager, photoView, thumbnail, holder.member);
            }
        }
    }
}
