/*
 * Reports the tapped grid cell's position to the ColorPicker's listener as the color index, then
 * closes the picker dialog whether or not a listener is set.
 */
package com.lorsatix.mthink.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * 颜色点击回调监听
 *
 */
class ColorItemClickListener implements AdapterView.OnItemClickListener
{
    final ColorPicker picker;

    ColorItemClickListener(ColorPicker picker)
    {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (null != this.picker.listener)
        {
            this.picker.listener.onColorSelected(position);
        }
        this.picker.dialog.dismiss();
    }
}
