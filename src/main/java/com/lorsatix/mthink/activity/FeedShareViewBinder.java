/*
 * Binds feed-share recipient rows for a filtering cursor adapter. New rows get a view holder
 * stored in their tag. Each bind reads one recipient from the cursor and fills in the name, a
 * department or group label, and a thumbnail. When a filter query finishes, the list is shown or
 * hidden by its result count and scrolled back to the top.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;

class FeedShareViewBinder implements FilterCursorAdapter.FilterListener {
    final FeedShareActivity activity;

    FeedShareViewBinder(FeedShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewView(Context context, View view, ViewGroup parent) {
        // Binding relies on this tag. A row without a holder is left unbound.
        FeedShareActivity.RecipientViewHolder vh = new FeedShareActivity.RecipientViewHolder(view);
        view.setTag(vh);
    }

    @Override
    public void onBindView(View view, Context context, Cursor cursor) {
        // The recipient is rebuilt from the cursor's current row, so the cursor must already be
        // positioned on the row being bound.
        TTTalkContent.FeedRecipient recipient = TTTalkContent.fromCursor(cursor, TTTalkContent.FeedRecipient.class);

        FeedShareActivity.RecipientViewHolder vh = (FeedShareActivity.RecipientViewHolder) view.getTag();
        if (vh != null) {
            vh.recipient = recipient;

            vh.nameText.setText(recipient.recptName);

            int type = recipient.recptType;
            // Type 10 and type 20 show fixed group labels instead of a department. Any other type
            // shows the recipient's department text.
            if (type == 10) {
                vh.deptText.setText(R.string.group_base_group);
            } else if (type == 20) {
                vh.deptText.setText(R.string.group_work_group);
            } else {
                vh.deptText.setText(recipient.recptDept);
            }

            // Only type 0 uses the user thumbnail loader. Every nonzero type, including 10 and 20,
            // loads a group thumbnail.
            if (recipient.recptType == 0) {
                ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(recipient.thumbUrl), vh.photoImage);
            } else {
                ImageLoader.loadGroupThumb(activity.glideManager, ServerApi.getAbsoluteUrl(recipient.thumbUrl), vh.photoImage);
            }
        }
    }

    @Override
    public void onQueryDone(FilterCursorAdapter adapter, int count) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug("FeedShareActivity", "onDataSetChanged - result=" + count);
        }
        // A count of 0 hides the list, and any positive count shows it.
        activity.setListVisible(count > 0);
        activity.recipientAdapter.notifyDataSetChanged();

        // A list that is not already at the top is reset to position 0, so new filter results
        // start from their first row.
        if (!activity.searchList.isAtTop()) {
            activity.searchList.setSelection(0);
        }
    }
}
