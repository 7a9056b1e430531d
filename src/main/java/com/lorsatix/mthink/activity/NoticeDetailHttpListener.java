/*
 * Drives one notice-detail HTTP request for its fragment. onStart shows a loading dialog that
 * cannot be cancelled. parseResponse turns the body into a ResponseNoticeDetail and notifies the
 * channel holder for an unread notice. onSuccess dismisses the dialog, fills the title, sender,
 * date and reader-count views, loads the detail and its attachments, and updates the badge for an
 * unread detail. onError chooses a dialog by error code or shows a retry snack bar.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseNoticeDetail;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

class NoticeDetailHttpListener implements UploadCallback {

    final NoticeDetailFragment fragment;

    NoticeDetailHttpListener(NoticeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(int requestCode, String requestUrl) {
        // The null check stops a repeated start from stacking a second loading dialog;
        // DismissClearListener is attached only to the dialog created here.
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = LoadingDialog.show(fragment.activity);
            fragment.loadingDialog.setContentView(R.layout.layout_loading);
            fragment.loadingDialog.setCancelable(false);
            fragment.loadingDialog.setOnDismissListener(new DismissClearListener(this));
            fragment.loadingDialog.show();
        }
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String requestUrl, String response) {
        ResponseNoticeDetail detailResponse = ResponseBase.parseAs(
                ResponseNoticeDetail.class,
                response
        );
        // An exception while reading the parsed notice is logged, and the parsed response is still
        // returned.
        try {
            if (!detailResponse.isFailed()) {
                TTTalkContent.Notice notice = detailResponse.getNotice();
                // Only a notice with a non-empty id that is not yet read triggers the change
                // notification.
                if (notice != null && !TextUtils.isEmpty(notice.noticeId) &&
                        !notice.read) {
                    fragment.channelHolder.notifyChanged();
                }
            }

        } catch (Exception e) {
            AppLog.warn(
                    "NoticeDetailFragment",
                    "onHttpSendResponse - Exception=" + e.getMessage(),
                    e
            );
        }

        return detailResponse;
    }

    @Override
    public void onSuccess(int requestCode, String requestUrl, ResponseBase response) {
        // The dialog is dismissed before the views are filled, so an exception below still leaves
        // it closed.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }

        // An exception from the cast or from any view update is logged and skips every update
        // after it.
        try {
            ResponseNoticeDetail detailResponse = (ResponseNoticeDetail) response;
            TTTalkContent.NoticeDetail detail = detailResponse.getNotice();
            fragment.noticeTitleView.setText(detail.title);
            fragment.senderView.setText(detail.senderName);
            fragment.dateView.setText(
                    TaskExecutor.formatDate(fragment.activity, detail.createDate, fragment.startTimeMillis)
            );
            // A count of zero or less shows a dash in the reader-count text. For example,
            // readCount 0 gives the string with "-", and readCount 12 gives it with
            // formatCount(12).
            if (detail.readCount <= 0) {
                fragment.readCountView.setText(fragment.getResources().getString(R.string.feed_deatil_reader_count ,"-"));
            } else {
                fragment.readCountView.setText(fragment.getResources().getString(R.string.feed_deatil_reader_count ,TaskExecutor.formatCount(detail.readCount)));
            }

            fragment.loadNoticeDetail(detail);

            // Attachments are passed to the detail header only when the detail has items.
            if (detail.hasItems()) {
                fragment.detailHeader.setFileAttach(detail.getItems());
            }

            // If the detail is still unread, the notice count drops by one and it is marked read.
            if (!detail.read) {
                fragment.badgeCounter.addChatCount(-1);
                fragment.channelHolder.notifyChanged();
            }

        } catch (Exception e) {
            AppLog.warn(
                    "NoticeDetailFragment",
                    "onHttpSendSuccess - Exception=" + e.getMessage(),
                    e
            );
        }
    }

    @Override
    public void onError(int requestCode, int requestId, ErrorResponse errorResponse) {
        // Codes 40106, 40122 and 40123 each show a dialog through DialogManager and return at
        // once. Code 40047 shows the server's message. Every other code falls through to the snack
        // bar.
        if (errorResponse.code == 40106) {
            DialogManager.showDialog(
                    fragment.activity,
                    errorResponse,
                    new ExitAppDialogListener(this)
            );
            return;
        }
        if (errorResponse.code == 40123 || errorResponse.code == 40122) {
            DialogManager.showDialog(
                    fragment.activity,
                    errorResponse,
                    new ExitAppConfirmListener(this)
            );
            return;
        }
        if (errorResponse.code == 40047) {
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
            }
            Dialog messageDialog = MessageDialog.show(
                    fragment.activity,
                    4278190080L,
                    errorResponse.message,
                    new DialogConfirmListener(this)
            );
            // This dialog cannot be cancelled, so it closes only through its button.
            messageDialog.setCancelable(false);
            messageDialog.show();

        } else {
            // Shows a network-unavailable snack bar with a retry action. setError then records
            // this request code on the snack bar.
            fragment.showSnackBar(
                    fragment.snackBar,
                    R.string.error_network_not_available,
                    R.string.action_retry,
                    new SnackBarDismissHandler(this)
            );
            fragment.snackBar.setError(requestCode);
            if (fragment.loadingDialog != null) {
                fragment.loadingDialog.dismiss();
            }
        }
    }
}
