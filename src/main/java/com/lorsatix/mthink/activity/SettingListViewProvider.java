/*
 * Builds each row of the notification settings list, reusing a recycled row and its ItemViewHolder
 * tag when one is passed in. A row shows an optional section header taken from the item's hint,
 * the item's label, and a value area whose content depends on the item's kind. Enabled and
 * disabled items get different backgrounds and text colors. Every bind attaches a new
 * SwitchCheckListener to the row's switch.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class SettingListViewProvider implements ListItemAdapter.RowViewFactory {
    final SettingsNotificationFragment fragment;

    SettingListViewProvider(SettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(ListAdapter adapter , int position , View view , ViewGroup parent) {
        SettingsNotificationFragment.ItemViewHolder holder;
        // A new row is inflated without a parent, and its holder is stored as the tag so later
        // binds skip the view lookups.
        if (view == null) {
            view = fragment.mLayoutInflater.inflate(R.layout.item_list_setting, null);
            holder = new SettingsNotificationFragment.ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsNotificationFragment.ItemViewHolder) view.getTag();
        }

        SettingsItems.ListSettingItem item = (SettingsItems.ListSettingItem) adapter.getItem(position);
        // A null or empty hint hides the section header entirely.
        if (!TextUtils.isEmpty(item.hint)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionText.setText(item.hint);
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        holder.itemText.setText(item.label);
        // Every bind first shows the value layout and hides the switch, because a recycled row may
        // still carry the state of an item of another kind.
        holder.itemValueLayout.setVisibility(View.VISIBLE);
        holder.itemSwitch.setVisibility(View.GONE);
        view.setClickable(!item.enabled);
        holder.itemSwitch.setClickable(true);
        holder.itemSwitch.setEnabled(item.enabled);
        // The switch tag is reset to this item's sort order on every bind, so a recycled switch
        // never keeps an earlier item's tag.
        holder.itemSwitch.setTag(Integer.valueOf(item.sortOrder));
        if (item.enabled) {
            view.setBackgroundResource(R.drawable.item_list_selector);
            holder.itemText.setTextColor(fragment.getResources().getColorStateList(R.color.item_text_color));
            holder.itemValueText.setTextColor(fragment.getResources().getColorStateList(R.color.button_1blue_background_color));

        } else {
            view.setBackgroundResource(R.color.item_background_color);
            holder.itemText.setTextColor(fragment.getResources().getColorStateList(R.color.item_background_on_color));
            holder.itemValueText.setTextColor(fragment.getResources().getColorStateList(R.color.item_background_on_color));
        }

        // Kind 0 clears the value text, and 1 shows item.text. Kind 2 hides the value area and
        // shows a switch set to item.checked. Kind 3 shows item.timestamp formatted as a date. Any
        // other kind keeps the reset state set above.
        switch (item.kind) {
            case 0:
                holder.itemValueText.setText("");
                break;
            case 1:
                holder.itemValueText.setVisibility(View.VISIBLE);
                holder.itemValueText.setText(item.text);
                break;
            case 2:
                holder.itemValueLayout.setVisibility(View.GONE);
                holder.itemSwitch.setVisibility(View.VISIBLE);
                holder.itemSwitch.setChecked(item.checked);
                break;
            case 3:
                holder.itemValueText.setVisibility(View.VISIBLE);
                holder.itemValueText.setText(TaskExecutor.formatDate(fragment.activity, item.timestamp));
                break;
        }

        // The listener is set after setChecked, so restoring the checked state during this bind
        // does not reach the new listener.
        holder.itemSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this));
        return view;
    }
}
