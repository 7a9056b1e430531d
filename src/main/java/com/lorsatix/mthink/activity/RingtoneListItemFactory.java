/*
 * Builds rows of the ringtone list, reusing recycled views through a holder kept in the tag, and
 * marks the row whose item id equals the fragment's selectedId.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

class RingtoneListItemFactory implements ListItemAdapter.RowViewFactory {

	final RingtoneSettingsFragment owner;
	
	RingtoneListItemFactory(RingtoneSettingsFragment ref) {
		owner = ref;
	}
	
	@Override
	public View createView(ListAdapter adapter, int position, View view, ViewGroup parent) {
		
		RingtoneSettingsFragment.RingtoneViewHolder holder;
		
		if (view == null) {
			// Inflating with a null parent means the layout params declared on the layout's root
			// are not applied.
			view = owner.mLayoutInflater.inflate(R.layout.item_list_ringtone, null);
			
			// 항목 홀더 생성
			holder = owner.new RingtoneViewHolder(view);
			view.setTag(holder);
			
		} else {
			holder = (RingtoneSettingsFragment.RingtoneViewHolder)view.getTag();
		}
		
		// 항목 획득
		RingtoneSettingsFragment.RingtoneItem item = (RingtoneSettingsFragment.RingtoneItem)adapter.getItem(position);
		holder.item = item;
		
		// 타이틀 갱신
		holder.nameView.setText(item.title);
		
		// 선택된 항목 체크 표시
		if (owner.selectedId == item.id) {
			holder.checkedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkedIcon.setVisibility(View.GONE);
		}
		
		return view;
	}
}
