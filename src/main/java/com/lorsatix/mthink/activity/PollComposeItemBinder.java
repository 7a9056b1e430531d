/*
 * Binds recipient rows for the poll compose screen's filtering list and reacts when a filter query
 * finishes. onNewView stores a PollRecipientViewHolder in each new view's tag, and onBindView
 * reads one FeedRecipient from the cursor and fills that holder. onQueryDone shows the poll part
 * only when the query matched rows, then refreshes the recipient list.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;

class PollComposeItemBinder implements FilterCursorAdapter.FilterListener {
    final PollComposeActivity activity;

    PollComposeItemBinder(PollComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewView(Context context, View view, ViewGroup parent) {
        view.setTag(new PollComposeActivity.PollRecipientViewHolder(view));
    }

    @Override
    public void onBindView(View view, Context context, Cursor cursor) {
        TTTalkContent.FeedRecipient recipient = TTTalkContent.fromCursor(cursor, TTTalkContent.FeedRecipient.class);
        PollComposeActivity.PollRecipientViewHolder holder = (PollComposeActivity.PollRecipientViewHolder) view.getTag();

        // Views whose tag holds no holder are left unbound.
        if (holder != null) {
            holder.recipient = recipient;
            holder.nameText.setText(recipient.recptName);
            // recptType 10 and 20 show a fixed group label; any other type shows its department
            // text.
            if(recipient.recptType == 10) {
                holder.deptText.setText(R.string.group_base_group);
            } else if(recipient.recptType == 20){
                holder.deptText.setText(R.string.group_work_group);
            } else {
                holder.deptText.setText(recipient.recptDept);
            }

            // Only type 0 loads a user thumbnail; every other type, including 10 and 20, loads a
            // group thumbnail, both from the absolute form of thumbUrl.
            if(recipient.recptType == 0) {
                ImageLoader.loadUserThumb(activity.imageRequests, ServerApi.getAbsoluteUrl(recipient.thumbUrl), holder.photoImage);
            } else {
                ImageLoader.loadGroupThumb(activity.imageRequests, ServerApi.getAbsoluteUrl(recipient.thumbUrl), holder.photoImage);
            }
        }
    }

    @Override
    public void onQueryDone(FilterCursorAdapter adapter, int itemCount) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug("PollComposeFragment", "onDataSetChanged - result=" + itemCount);
        }
        activity.setPollVisible(itemCount > 0);
        activity.recipientAdapter.notifyDataSetChanged();
        // The list jumps back to the first row only while idle, so a scroll in progress isn't
        // interrupted.
        if(activity.listSearch.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.listSearch.setSelection(0);
        }
    }
}
