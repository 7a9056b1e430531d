/*
 * Builds rows of the sliding menu list, reusing views through a MenuViewHolder kept in the view
 * tag. Each row's setting item decides three things through minValue and selected: which badge
 * count from badgeCounts it shows, whether it gets a plus button wired to a ListItemClickListener,
 * and what the holder binds as section and item.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class SlidingMenuListAdapterBinder implements ListItemAdapter.RowViewFactory {
    final SlidingMenuFragment owner;

    SlidingMenuListAdapterBinder(SlidingMenuFragment fragment) {
        owner=fragment;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView,
            ViewGroup parent) {
        SlidingMenuFragment.MenuViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied.
            convertView = owner.mLayoutInflater.inflate(R.layout.item_list_sliding_menu, null);
            holder = new SlidingMenuFragment.MenuViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SlidingMenuFragment.MenuViewHolder) convertView.getTag();
        }
        final SettingsItems.BaseSettingItem item = (SettingsItems.BaseSettingItem) adapter.getItem(position);
        holder.menuItem = item;
        // Both badges are hidden first so a recycled row never keeps a badge from its previous
        // item. The minValue checks below then reopen at most one of them.
        holder.itemBadgeText.setVisibility(View.GONE);
        holder.sectionBadgeText.setVisibility(View.GONE);
        // minValue 1 puts the global count and 4 the notice count on the item badge, and 5 puts
        // the chat count on the section badge; other values show none. A count of 0 or less keeps
        // the badge hidden. For example, 3 chats on a minValue 5 row show formatCount(3) in the
        // section badge.
        if (item.minValue == 1) {
            int badgeCount = owner.badgeCounts.getGlobalCount();
            if (badgeCount > 0) {
                holder.itemBadgeText.setVisibility(View.VISIBLE);
                String badgeText = TaskExecutor.formatCount(badgeCount);
                holder.itemBadgeText.setText(badgeText);
            } else {
                holder.itemBadgeText.setVisibility(View.GONE);
            }
        } else if (item.minValue == 5) {
            int badgeCount = owner.badgeCounts.getChatCount();
            if (badgeCount > 0) {
                holder.sectionBadgeText.setVisibility(View.VISIBLE);
                String badgeText = TaskExecutor.formatCount(badgeCount);
                holder.sectionBadgeText.setText(badgeText);
            } else {
                holder.sectionBadgeText.setVisibility(View.GONE);
            }
        } else if (item.minValue == 4) {
            int badgeCount = owner.badgeCounts.getNoticeCount();
            if (badgeCount > 0) {
                holder.itemBadgeText.setVisibility(View.VISIBLE);
                String badgeText = TaskExecutor.formatCount(badgeCount);
                holder.itemBadgeText.setText(badgeText);
            } else {
                holder.itemBadgeText.setVisibility(View.GONE);
            }
        }
        holder.bindSection(item);
        // Only selected items get the plus button; other items have the listener cleared so a
        // recycled view cannot act for an old item.
        if (item.selected) {
            holder.plusButton.setVisibility(View.VISIBLE);
            holder.plusButton.setOnClickListener(new ListItemClickListener(this, item));
        } else {
            holder.plusButton.setVisibility(View.GONE);
            holder.plusButton.setOnClickListener(null);
        }
        holder.bindItem(item);
        return convertView;
    }
}
