/*
 * Receives the results of a feed attachment download for the detail fragment: a finished file is
 * passed to the header view, and a failure is ignored.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FeedFileDownloader;
import com.lorsatix.mthink.store.TTTalkContent;

class FeedAttachListener implements FeedFileDownloader.FeedFileDownloadListener {
    final FeedDetailFragment owner;

    FeedAttachListener(FeedDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadComplete(TTTalkContent.FeedAttachFile attachFile) {
        // When no header view exists, the finished file is not shown.
        if (owner.headerView != null) {
            owner.headerView.setFileAttach(attachFile);
        }
    }

    /**
     * A failure leaves the header unchanged, whatever the status code.
     */
    @Override
    public void onDownloadFailed(TTTalkContent.FeedAttachFile attachFile, int statusCode) {
    }
}
