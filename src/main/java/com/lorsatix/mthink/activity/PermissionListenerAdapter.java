/*
 * Permission callback for the chatbot attach runnable. It overrides only onGranted, with an empty
 * body, so a grant does nothing here.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class PermissionListenerAdapter extends PermissionHandler {
    final ChattbotAttachRunnable owner;


    PermissionListenerAdapter(ChattbotAttachRunnable attachRunnable) {
        this.owner = attachRunnable;
    }

    @Override
    public void onGranted() {
        // nothing to do once granted
    }
}
