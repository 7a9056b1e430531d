/*
 * Builds each row of the settings group list. The factory inflates a new row or reuses a recycled
 * one, keeping a GroupViewHolder as the view's tag. It then fills the name, the type label and the
 * thumbnail from the GroupSummary at the given position.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class GroupListViewFactory implements ListItemAdapter.RowViewFactory
{
	final SettingsGroupListFragment fragment;

	GroupListViewFactory(SettingsGroupListFragment fragment)
	{
		this.fragment = fragment;
	}



	@Override
	public View createView(ListAdapter adapter, int position, View view, ViewGroup parent)
	{
		SettingsGroupListFragment.GroupViewHolder item;

		// A null view means no recycled row is available; the holder is created once here and read
		// back from the tag on later reuse.
		if (view == null)
		{
			view = fragment.mLayoutInflater.inflate(R.layout.item_list_settings_group, null);
			item = new SettingsGroupListFragment.GroupViewHolder(view);
			view.setTag(item);
		}
		else
		{
			// A recycled view is assumed to carry a GroupViewHolder tag, which holds only when
			// every row comes from the branch above.
			item = (SettingsGroupListFragment.GroupViewHolder) view.getTag();
		}

		TTTalkContent.GroupSummary info = (TTTalkContent.GroupSummary) adapter.getItem(position);

		item.photoImage.setVisibility(View.VISIBLE);
		item.nameText.setText(info.groupName);

		// type 10 is the base group, everything else a work group
		if (10 == info.groupType)
			item.typeText.setText(fragment.getResources().getString(R.string.group_base_group));
		else
			item.typeText.setText(fragment.getResources().getString(R.string.group_work_group));

		// The relative thumbUrl is made absolute by ServerApi.getAbsoluteUrl;
		// fragment.imageRequests is passed to the loader along with it.
		ImageLoader.loadGroupThumb(fragment.imageRequests, ServerApi.getAbsoluteUrl(info.thumbUrl), item.photoImage);

		return view;
	}

}
