package com.lorsatix.mthink.common;

/**
 * Its only override, onGranted(), has an empty body, so nothing runs from here.
 */
class PermissionResultHandler extends com.nabinbhandari.android.permissions.PermissionHandler {
    final DownloadClickListener owner;
    PermissionResultHandler(DownloadClickListener clickListener) {
        super();
        owner = clickListener;
    }

    @Override
    public void onGranted() {
    }
}
