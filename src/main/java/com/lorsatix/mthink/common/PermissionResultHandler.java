package com.lorsatix.mthink.common;

/**
 * Its only override, a(), has an empty body, so nothing runs from here.
 */
class PermissionResultHandler extends com.nabinbhandari.android.permissions.a_2 {
    final DownloadClickListener owner;
    PermissionResultHandler(DownloadClickListener clickListener) {
        super();
        owner = clickListener;
    }

    @Override
    public void a() {
    }
}
