/*
 * Creates and binds the cursor-backed recipient rows of MemberPickerFragment and reacts when a
 * filter query finishes. onNewView tags each new row view with a RecipientViewHolder, which
 * onBindView reads back to fill in the name, the group or department label, the thumbnail and the
 * selection state of the cursor's current FeedRecipient. Type 0 rows get user handling and other
 * types get group thumbnails. After a query the owner's adapter is refreshed and the list returns
 * to its first row.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class RecipientPickerBinder implements FilterCursorAdapter.FilterListener {

    final MemberPickerFragment owner;

    RecipientPickerBinder(MemberPickerFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onNewView(Context context, View view, ViewGroup parent) {

        // The holder lives in the view tag, so each later bind reuses the lookups done here.
        view.setTag(new MemberPickerFragment.RecipientViewHolder(view));
    }

    @Override
    public void onBindView(View view, Context context, Cursor cursor) {

        TTTalkContent.FeedRecipient recipient = TTTalkContent.fromCursor(cursor, TTTalkContent.FeedRecipient.class);
        MemberPickerFragment.RecipientViewHolder holder = (MemberPickerFragment.RecipientViewHolder) view.getTag();
        // A view without a holder tag is left unbound.
        if (holder != null) {

            holder.recipient = recipient;
            holder.nameText.setText(recipient.recptName);

            // With the real-name option on and type 0, a user found in the channel store by
            // recptId replaces the name with formatName of the real name and user name; if none is
            // found recptName stays.
            if (AppConfig.FeatureFlags.isOptionRealName() && recipient.recptType == 0) {
                TTTalkContent.UserInfo user = TTTalkContent.ChannelStore.getInstance().findUser(recipient.recptId);
                if (user != null) {
                    holder.nameText.setText(TaskExecutor.formatName(user.userNameReal, user.userName));
                }
            }

            // Type 10 shows the base group label, type 20 the work group label, and any other type
            // shows recptDept.
            if (recipient.recptType == 10) holder.deptText.setText(R.string.group_base_group);
            else if (recipient.recptType == 20) holder.deptText.setText(R.string.group_work_group);
            else holder.deptText.setText(recipient.recptDept);

            // Type 0 loads a user thumbnail; every other type loads a group thumbnail, both from
            // the absolute thumb URL.
            if (recipient.recptType == 0) {
                ImageLoader.loadUserThumb(owner.imageLoader, ServerApi.getAbsoluteUrl(recipient.thumbUrl),
                        holder.photoImage);

            } else {
                ImageLoader.loadGroupThumb(owner.imageLoader, ServerApi.getAbsoluteUrl(recipient.thumbUrl),
                        holder.photoImage);
            }

            // Recipients already added show the status text instead of a selection mark; the rest
            // show whether they are currently selected.
            if (owner.containsAdded(recipient)) holder.showStatusText();
            else holder.bindSelection(owner.containsSelected(recipient));
        }
    }

    @Override
    public void onQueryDone(FilterCursorAdapter adapter, int result) {

        if (AppLog.fileLogEnabled) AppLog.debug("RecipientPickerFragment",
                "onDataSetChanged - result=" + result);

        owner.adapter.notifyDataSetChanged();
        // New results scroll back to the first row unless the list is already at the top.
        if (!owner.listView.isAtTop()) owner.listView.setSelection(0);
    }
}
