package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

/**
 * Builds each row of the settings list from a ListSettingItem, reusing a recycled row through the
 * SettingViewHolder stored in its tag. Each bind first resets the shared parts. It then applies
 * the section header, the enabled styling and the value area chosen by item kind, and installs a
 * fresh switch listener.
 */
class SettingListItemRenderer implements ListItemAdapter.RowViewFactory {
    final SettingsFragment owner;
    SettingListItemRenderer(SettingsFragment fragment) {
        owner = fragment;
    }

    @Override
    public View createView(ListAdapter adapter, final int position, View view, ViewGroup parent) {
        SettingsFragment.SettingViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its holder
        // attached; otherwise the holder comes from the tag.
        if (view == null) {
            view = owner.mLayoutInflater.inflate(R.layout.item_list_setting, null);
            holder = new SettingsFragment.SettingViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsFragment.SettingViewHolder) view.getTag();
        }

        final SettingsItems.ListSettingItem item = (SettingsItems.ListSettingItem) adapter.getItem(position);
        // A non-empty hint shows a section header above the row; an empty or null hint hides it.
        if (!TextUtils.isEmpty(item.hint)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionText.setText(item.hint);
        }
        else {
            holder.sectionLayout.setVisibility(View.GONE);
        }
        holder.itemText.setText(item.label);
        // A recycled row may still carry another kind's layout, so the value area is shown and the
        // switch hidden before the kind-specific case runs.
        holder.valueLayout.setVisibility(View.VISIBLE);
        holder.itemSwitch.setVisibility(View.GONE);
        view.setClickable(!item.enabled);
        holder.itemSwitch.setClickable(true);
        holder.itemSwitch.setEnabled(item.enabled);
        // The switch tag holds the row position, shifted by one when the feature flag is off; for
        // example, position 2 becomes tag 3.
        if (AppConfig.DeviceInfo.isFeatureFourEnabled())
            holder.itemSwitch.setTag(position);
        else
            holder.itemSwitch.setTag(position+1);

        // Enabled rows get the selector background and normal colors; disabled rows get a flat
        // background and the same "on" color for label and value.
        if (item.enabled) {
            view.setBackgroundResource(R.drawable.item_list_selector);
            holder.itemText.setTextColor(owner.getResources().getColorStateList(R.color.item_text_color));
            holder.valueText.setTextColor(owner.getResources().getColorStateList(R.color.button_1blue_background_color));
        }
        else {
            view.setBackgroundResource(R.color.item_background_color);
            holder.itemText.setTextColor(owner.getResources().getColorStateList(R.color.item_background_on_color));
            holder.valueText.setTextColor(owner.getResources().getColorStateList(R.color.item_background_on_color));
        }
        // Kind 0 clears the value and kind 1 shows item.text. Kind 2 replaces the value area with
        // a switch set to item.checked, and kind 3 shows item.timestamp formatted by TaskExecutor.
        // Any other kind keeps the reset state.
        switch(item.kind) {
            case 0:
                holder.valueText.setText("");
                break;
            case 1:
                holder.valueText.setVisibility(View.VISIBLE);
                holder.valueText.setText(item.text);
                break;
            case 2:
                holder.valueLayout.setVisibility(View.GONE);
                holder.itemSwitch.setVisibility(View.VISIBLE);
                holder.itemSwitch.setChecked(item.checked);
                break;
            case 3:
                holder.valueText.setVisibility(View.VISIBLE);
                holder.valueText.setText(TaskExecutor.formatTimestamp(owner.activity, item.timestamp));
                break;

        }

        // A new listener is attached on every bind, replacing the one from the row's previous
        // item.
        holder.itemSwitch.setOnCheckedChangeListener(new SwitchClickListener(this));

        return view;
    }

}
