/*
 * When the popup closes, dismisses the activity's keypad attach panel and then nulls the field, so
 * the activity no longer holds that panel.
 */
package com.lorsatix.mthink.activity;

import android.widget.PopupWindow;

class ChattPopupDismissListener implements PopupWindow.OnDismissListener {
    final ChattActivity activity;

    ChattPopupDismissListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.keypadAttachPanel.dismiss();
        activity.keypadAttachPanel = null;
    }
}
