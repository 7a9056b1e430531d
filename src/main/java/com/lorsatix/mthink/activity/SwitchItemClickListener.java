/*
 * Turns a switch toggle into a list item click, so toggling a row's switch runs the same handling
 * as tapping that row.
 */
package com.lorsatix.mthink.activity;

import com.rey.material.widget.Switch;

class SwitchItemClickListener implements Switch.OnCheckedChangeListener{
    final SettingsItemRenderer owner;
    SwitchItemClickListener(SettingsItemRenderer owner){
        this.owner=owner;
    }
    @Override
    public void onCheckedChanged(Switch viewSwitch, boolean isChecked) {
        // The switch's tag must hold its row position as text, so a tag of "3" clicks row 3; a
        // non-numeric tag throws.
        final int position = Integer.parseInt(viewSwitch.getTag().toString());
        // getView with no convert view builds a fresh row view only to pass to performItemClick.
        owner.fragment.listView.performItemClick(owner.fragment.listView.getAdapter().getView(position, null, null), position, owner.fragment.listView.getAdapter().getItemId(position));
    }
}
