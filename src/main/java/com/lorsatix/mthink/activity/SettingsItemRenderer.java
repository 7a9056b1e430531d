/*
 * Builds each row of the notification settings list from a SettingsFragment.ListSettingItem,
 * reusing recycled rows through the NotiSettingViewHolder kept as their tag. A row gets an
 * optional section header from hint, its label, colours chosen by enabled, and a value area chosen
 * by kind. Each bind gives the row's switch a new SwitchItemClickListener that holds this
 * renderer.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class SettingsItemRenderer implements ListItemAdapter.RowViewFactory {
    final SettingsNotiFragment fragment;

    SettingsItemRenderer(SettingsNotiFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public View createView(ListAdapter adapter, int position, View convertView, ViewGroup parent) {
        View view;
        SettingsNotiFragment.NotiSettingViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; storing the holder as its tag
        // lets later binds skip the view lookups.
        if (convertView == null) {
            view = this.fragment.mLayoutInflater.inflate(R.layout.item_list_setting, null);
            viewHolder = new SettingsNotiFragment.NotiSettingViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SettingsNotiFragment.NotiSettingViewHolder) view.getTag();
        }

        SettingsFragment.ListSettingItem item = (SettingsFragment.ListSettingItem) adapter.getItem(position);

        if (!TextUtils.isEmpty(item.hint)) {
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            viewHolder.sectionText.setText(item.hint);
        } else {
            viewHolder.sectionLayout.setVisibility(View.GONE);
        }

        viewHolder.itemText.setText(item.label);
        // The value layout is shown and the switch hidden first, so a recycled switch row loses
        // its switch; kind 2 reverses this below.
        viewHolder.itemValueLayout.setVisibility(View.VISIBLE);
        viewHolder.itemSwitch.setVisibility(View.GONE);
        view.setClickable(!item.enabled);
        viewHolder.itemSwitch.setClickable(true);
        viewHolder.itemSwitch.setEnabled(item.enabled);
        viewHolder.itemSwitch.setTag(position);

        if (item.enabled) {
            view.setBackgroundResource(R.drawable.item_list_selector);
            viewHolder.itemText.setTextColor(this.fragment.getResources().getColorStateList(R.color.item_text_color));
            viewHolder.itemValueText.setTextColor(this.fragment.getResources().getColorStateList(R.color.button_1blue_background_color));
        } else {
            view.setBackgroundResource(R.color.item_background_color);
            viewHolder.itemText.setTextColor(this.fragment.getResources().getColorStateList(R.color.item_background_on_color));
            viewHolder.itemValueText.setTextColor(this.fragment.getResources().getColorStateList(R.color.item_background_on_color));
        }

        // Kind 0 blanks the value, 1 shows text, 2 shows the switch set to checked, and 3 shows a
        // formatted timestamp. Any other kind keeps whatever value text a recycled row already
        // had.
        switch (item.kind) {
            case 0:
                viewHolder.itemValueText.setText("");
                break;
            case 1:
                viewHolder.itemValueText.setVisibility(View.VISIBLE);
                viewHolder.itemValueText.setText(item.text);
                break;
            case 2:
                viewHolder.itemValueLayout.setVisibility(View.GONE);
                viewHolder.itemSwitch.setVisibility(View.VISIBLE);
                viewHolder.itemSwitch.setChecked(item.checked);
                break;
            case 3:
                viewHolder.itemValueText.setVisibility(View.VISIBLE);
                viewHolder.itemValueText.setText(TaskExecutor.formatTimestamp(this.fragment.activity, item.timestamp));
                break;
        }

        viewHolder.itemSwitch.setOnCheckedChangeListener(new SwitchItemClickListener(this));
        return view;
    }
}
