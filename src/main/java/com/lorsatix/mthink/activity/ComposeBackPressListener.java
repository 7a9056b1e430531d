/*
 * Action-sheet listener: choosing an item does nothing, and dismissing the sheet calls
 * onBackPressed on the ChattbotClickListener's activity.
 */
package com.lorsatix.mthink.activity;

class ComposeBackPressListener implements DownloadCancelFragment.ActionSheetListener {
    final ChattbotClickListener host;

    ComposeBackPressListener(ChattbotClickListener host) {
        this.host = host;
    }

    @Override
    public void onSheetItemSelected(DownloadCancelFragment actionSheet, String title, long time, String context) {
    }

    @Override
    public void onSheetDismissed(DownloadCancelFragment actionSheet) {
        this.host.activity.onBackPressed();
    }
}
