package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.ui.dialog.ColorPicker;

class ThemeColorListener implements ColorPicker.ColorSelectListener {

	final GroupMenuClickListener holder;
	
	ThemeColorListener(GroupMenuClickListener ref) {
		holder = ref;
	}
	
	/**
	 * newColor is stored as it is; the value from getColor is what gets painted on the
	 * title bar.
	 */
	@Override
	public void onColorSelected(int newColor) {
		holder.fragment.colorIndex = newColor;
		int resColor = AppConfig.getColor(newColor);
		holder.fragment.headerLayout.setBackgroundColor(resColor);
		holder.fragment.headerImage.setBackgroundColor(resColor);
		holder.fragment.titleText.setBackgroundColor(resColor);
		
		// 화면에 보이는 화면 갱신
		if (holder.fragment.hasGroup()) {
			holder.fragment.updateSaveButton();
		}
	}
}
