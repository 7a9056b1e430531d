/*
 * Drives FeedComposeActivity's recipient search list through a FilterCursorAdapter. Each new row
 * view gets a RecipientViewHolder stored as its tag, and each bind reads one FeedRecipient from
 * the cursor into that holder. Each finished query shows or hides the search list and refreshes
 * it.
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
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;

class RecipientCursorBinder implements FilterCursorAdapter.FilterListener {
	final FeedComposeActivity activity;
	
	RecipientCursorBinder(FeedComposeActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onNewView(Context context, View view, ViewGroup parent) {
		FeedComposeActivity.RecipientViewHolder holder = new FeedComposeActivity.RecipientViewHolder(view);
		// Stored as the tag so onBindView can get the holder back; a view with no tag is left
		// unbound.
		view.setTag(holder);
	}
	
	@Override
	public void onBindView(View view, Context context, Cursor cursor) {
		FeedRecipient recipient = TTTalkContent.fromCursor(cursor, FeedRecipient.class);
		FeedComposeActivity.RecipientViewHolder holder = (FeedComposeActivity.RecipientViewHolder)view.getTag();
		if (holder != null) {
			holder.recipient = recipient;
			
			holder.nameText.setText(recipient.recptName);
			
			// Type 10 shows the base-group label and type 20 the work-group label. Any other type
			// shows the recipient's department.
			if (recipient.recptType == 10) {
				holder.deptText.setText(R.string.group_base_group);
			}
			else if (recipient.recptType == 20) {
				holder.deptText.setText(R.string.group_work_group);
			}
			else {
				holder.deptText.setText(recipient.recptDept);
			}

			// Only type 0 loads a user thumbnail. Every other type, including 10 and 20, loads a
			// group thumbnail.
			if (recipient.recptType == 0)
				ImageLoader.loadUserThumb(activity.glideManager, ServerApi.getAbsoluteUrl(recipient.thumbUrl), holder.photoImage);
			else
				ImageLoader.loadGroupThumb(activity.glideManager, ServerApi.getAbsoluteUrl(recipient.thumbUrl), holder.photoImage);
		}
	}
	
	@Override
	public void onQueryDone(FilterCursorAdapter adapter, int resultCount) {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("FeedComposeActivity", "onDataSetChanged - result=" + resultCount);
		}
		
		// Shows the search list only when the query returned at least one row.
		activity.toggleSearchList(resultCount > 0);
		activity.recipientAdapter.notifyDataSetChanged();
		// Jumps to the first row only when one exists.
		if (activity.searchList.getCount() != 0) {
			activity.searchList.setSelection(0);
		}
	}
}
