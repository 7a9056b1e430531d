/*
 * Handles server replies for the poll list fragment and parses every payload as a poll response.
 * Request codes 0 and 1 replace the whole list and scroll back to the top, while code 2 appends a
 * further page; both decide whether more pages exist by comparing the count to 20. On error it
 * resets the matching UI state and shows a retry snack bar tagged with the failed request code.
 * Both paths close any progress dialog and turn pull to refresh back on.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePoll;
import com.lorsatix.mthink.logging.AppLog;

class PollListCallback implements UploadCallback {
    final PollListFragment owner;

    PollListCallback(PollListFragment owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String requestId, String payload) {
        // Every request code uses the same response type, so onSuccess can cast without a check.
        return ResponseBase.parseAs(ResponsePoll.class, payload);
    }

    @Override
    public void onSuccess(int requestCode, String requestId, ResponseBase rsp) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        ResponsePoll pollRsp = (ResponsePoll) rsp;
        boolean hasLoadMore = false;
        // Any other request code skips the list changes but still turns refresh back on.
        switch (requestCode) {
            case 0:
            case 1:
                owner.layoutManager.scrollToPosition(0);
                owner.polls.clear();
                owner.polls.addAll(pollRsp.getPolls());
                owner.adapter.notifyDataSetChanged();
                owner.refreshLayout.setRefreshing(false);
                owner.statusContainer.removeView(owner.loadingView);
                // A full page means another page may exist; e.g. 20 items sets hasLoadMore, while
                // 19 leaves it false.
                if (pollRsp.getPollCount() >= 20) {
                    hasLoadMore = true;
                }
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("PollListFragment", "onHttpSendSuccess - [REQ_CODE_POLL_LIST]" +
                            " newItems=" + pollRsp.getPollCount() +
                            ", hasLoadMore=" + hasLoadMore);
                }
                // The more-load flag is set only when updateEmptyState returns false.
                if (!owner.updateEmptyState()) {
                    owner.setMoreLoad(hasLoadMore);
                }
                {
                    final int noJoinCount = owner.badgeCounter.getNoticeCount();
                    // The badge count and its listeners change only when the server's no-join count differs
                    // from the stored one.
                    if (pollRsp.getNoJoinCount() != noJoinCount) {
                        owner.badgeCounter.setNoticeCount(pollRsp.getNoJoinCount());
                        owner.channelHolder.refreshPolls();
                    }
                }
                break;
            case 2:
                // New items are appended without clearing the list or scrolling, so the current
                // position is kept.
                owner.polls.addAll(pollRsp.getPolls());
                owner.adapter.finishLoadMore();
                owner.adapter.notifyDataSetChanged();
                if (pollRsp.getPollCount() >= 20) {
                    hasLoadMore = true;
                }
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("PollListFragment", "onHttpSendSuccess - [REQ_CODE_POLL_MORE]" +
                            " newItems=" + pollRsp.getPollCount() +
                            ", hasLoadMore=" + hasLoadMore);
                }
                // Unlike a full reload, this sets the flag without checking the empty state.
                owner.setMoreLoad(hasLoadMore);
                break;
        }
        owner.refreshLayout.setEnabled(true);
    }

    @Override
    public void onStart(int requestCode, String requestId) {
    }

    @Override
    public void onError(int requestCode, int errorCode, ErrorResponse response) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        switch (requestCode) {
            case 0:
            case 1:
                // On error the loading view is removed only if it is shown, while success removes
                // it without a check.
                if (owner.isLoadingShown()) {
                    owner.statusContainer.removeView(owner.loadingView);
                }
                owner.refreshLayout.setRefreshing(false);
                owner.updateEmptyState();
                break;
            case 2:
                owner.adapter.finishLoadMore();
                break;
        }
        owner.refreshLayout.setEnabled(true);

        owner.showSnackBar(owner.errorSnackBar, R.string.error_network_not_available,
                R.string.action_retry, new SnackBarDismissListener2(this));
        // The failed request code is stored on the snack bar, whose retry action goes to
        // SnackBarDismissListener2.
        owner.errorSnackBar.setError(requestCode);
    }
}
