/*
 * Turns a dismissal of the download-cancel action sheet into a back press on the host's activity;
 * selecting an item in the sheet does nothing.
 */
package com.lorsatix.mthink.activity;

class BackPressListener3 implements DownloadCancelFragment.ActionSheetListener{
    final ChattClickListener3 host;
    BackPressListener3(ChattClickListener3 host){
        this.host =host;
    }
    @Override
    public void onSheetItemSelected(DownloadCancelFragment actionSheet, String tag, long value, String text) {

    }
    @Override
    public void onSheetDismissed(DownloadCancelFragment actionSheet) {
        host.activity.onBackPressed();
    }
}
