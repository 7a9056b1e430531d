/*
 * Download listener for notice attachments. Its completion and progress callbacks both do nothing,
 * so downloads cause no change to the notice detail fragment through this object.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.NoticeFileDownloader;
import com.lorsatix.mthink.store.TTTalkContent;

class NoticeCallback implements NoticeFileDownloader.DownloadListener2 {
    final NoticeDetailFragment fragment;

    NoticeCallback(NoticeDetailFragment noticeDetailFragment) {
        this.fragment = noticeDetailFragment;
    }

    public void onDownloadComplete(TTTalkContent.NoticeDetail.Attachment attachment) {
    }

    public void onDownloadStatus(TTTalkContent.NoticeDetail.Attachment attachment, int i) {
    }
}
