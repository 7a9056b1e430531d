/*
 * Switch listener that turns a toggle into a click on its list row, so the list's item-click
 * handling processes the setting change.
 */
package com.lorsatix.mthink.activity;

import com.rey.material.widget.Switch;

class SwitchClickListener implements Switch.OnCheckedChangeListener
{
    final SettingListItemRenderer owner;

    SwitchClickListener( SettingListItemRenderer rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onCheckedChanged(Switch sw, boolean enabled)
    {
        // The row position is read from the switch's tag; a missing or non-numeric tag throws.
        int position = Integer.parseInt(sw.getTag().toString());
        // A new row view is built with a null convertView and a null parent, only to be passed to
        // performItemClick.
        owner.owner.listView.performItemClick(owner.owner.listView.getAdapter()
                .getView(
                        position,
                        null,
                        null
                ),
                position,
                owner.owner.listView.getAdapter().getItemId(position)
        );
    }
}
