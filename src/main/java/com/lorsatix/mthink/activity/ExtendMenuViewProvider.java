/*
 * Builds rows for the extend-menu list, keeping a view holder in each view's tag so recycled views
 * skip inflation, and reads the menus list, the inflater and the editing flag from the owning
 * fragment.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class ExtendMenuViewProvider
	implements ListItemAdapter.RowViewFactory
{
	final ExtendMenuListFragment fragment;
	
	ExtendMenuViewProvider(ExtendMenuListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent)
	{
		ExtendMenuListFragment.ExtendMenuViewHolder holder;
		// A fresh view gets its holder once; recycled views are expected to carry the holder set
		// here, since the tag is cast without a check.
		if(convertView == null) {
			convertView = fragment.mLayoutInflater.inflate(R.layout.item_list_extend_menu, parent, false);
			holder = new ExtendMenuListFragment.ExtendMenuViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExtendMenuListFragment.ExtendMenuViewHolder)convertView.getTag();
		}
		
		TTTalkContent.ExtendMenu item = fragment.menus.get(position);
		holder.item = item;
		// A null menu entry still returns the row, but its drag handle and name keep whatever an
		// earlier binding set.
		if(item != null) {
			// Drag handles show only while the fragment is editing; rows pick up a change to
			// editing only when they are bound again.
			if(fragment.editing) {
				holder.dragHandle.setVisibility(View.VISIBLE);
			} else {
				holder.dragHandle.setVisibility(View.GONE);
			}
			
			holder.nameText.setText(item.menuName);
		}
		
		return convertView;
	}
}
