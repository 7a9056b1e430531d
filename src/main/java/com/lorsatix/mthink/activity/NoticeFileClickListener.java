/*
 * Handles a tap on a notice attachment. When a feature flag turns downloads off, it shows a notice
 * and stops; otherwise it asks whether to save the file and gives the answer to a save listener
 * bound to that attachment. Exceptions while building the dialogs are logged, not thrown.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.HeaderNoticeDetatil;

class NoticeFileClickListener implements HeaderNoticeDetatil.OnDetailClickListener {
    final NoticeDetailFragment owner;

    NoticeFileClickListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAttachmentClick(View v, final TTTalkContent.NoticeDetail.Attachment attachment) {
        try {
            // This check comes first, so the save question never appears while downloading is
            // disabled.
            if (!AppConfig.FeatureFlags.isOptionDownload()) {
                MessageDialog.show(owner.activity, 0xFF000000L, R.string.download_disable_message, null).show();
                return;
            }
            MessageDialog.show(owner.activity, 0xFF0000FFL,
                    R.string.feed_deatil_download_file_question,
                    new NoticeSaveDialogListener(this, attachment)).show();
        } catch (Exception e) {
            AppLog.warn("NoticeDetailFragment", "onClickFileAttached - Exception=" + e.getMessage(), e);
        }
    }
}
