/*
 * Callback for notice list requests of a NoticeListFragment, told apart by request id: 0 and 1
 * load the list afresh and 2 loads one more page. parseResponse parses the body and updates the
 * fragment's unread counter. onSuccess and onError then update the list, its refresh and loading
 * views and the more-load row. Both end by enabling pull-to-refresh again, and errors add a retry
 * snackbar.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseNotice;

class NoticeListCallback2 implements UploadCallback {
    final NoticeListFragment fragment;

    NoticeListCallback2(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ResponseBase parseResponse(int id, String tag, String bodyString) {
        ResponseNotice result = new ResponseNotice();
        result.parseBody(bodyString);

        // The counter is set and the registry notified only when the unread count differs from the
        // one held, so an unchanged count triggers no notification.
        int lastUnread = this.fragment.counter.getChatCount();
        if(result.getUnreadCount() != lastUnread) {
            this.fragment.counter.setChatCount(result.getUnreadCount());
            this.fragment.registry.notifyChanged();
        }

        return result;
    }

    @Override
    public void onStart(int id, String tag) {
    }

    @Override
    public void onSuccess(int id, String tag, ResponseBase response) {
        ResponseNotice result = (ResponseNotice) response;
        boolean hasLoadMore = false;

        switch (id) {
            case 0:
            case 1:
                // replaces the list
                fragment.notices.clear();
                fragment.notices.addAll(result.getNotices());
                fragment.adapter.notifyDataSetChanged();

                fragment.refreshLayout.setRefreshing(false);
                fragment.statusContainer.removeView(fragment.loadingView);
                // A page of 20 or more items means more may follow: 20 gives hasLoadMore true, 19
                // gives false.
                hasLoadMore = (result.getCount() >= 20);
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("NoticeListFragment", "onHttpSendSuccess - [REQ_CODE_NOTICE_LIST] newItems="+ result.getCount()+", hasLoadMore="+hasLoadMore);
                }

                // The more-load row is only changed when updateEmptyState returns false.
                if(!fragment.updateEmptyState()) {
                    fragment.setMoreLoadVisible(hasLoadMore);
                }

                break;
            case 2:
                // appends the next page
                fragment.notices.addAll(result.getNotices());
                fragment.adapter.finishLoadMore();
                fragment.adapter.notifyDataSetChanged();

                hasLoadMore = (result.getCount() >= 20);
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("NoticeListFragment", "onHttpSendSuccess - [REQ_CODE_NOTICE_LIST] newItems="+ result.getCount()+", hasLoadMore="+hasLoadMore);
                }
                fragment.setMoreLoadVisible(hasLoadMore);

                break;
        }
        // Any id, including one not handled above, ends with pull-to-refresh enabled.
        fragment.refreshLayout.setEnabled(true);
    }

    @Override
    public void onError(int id, int errorCode, ErrorResponse error) {
        switch (id) {
            case 0:
            case 1:
                // The loading view is only removed while it is still attached.
                if(fragment.isLoadingViewAttached()) {
                    fragment.statusContainer.removeView(fragment.loadingView);
                }
                fragment.refreshLayout.setRefreshing(false);
                fragment.updateEmptyState();
                break;

            case 2:
                // Request 2 calls finishLoadMore on both success and failure, so the adapter
                // leaves its loading state either way.
                fragment.adapter.finishLoadMore();
                break;
        }
        fragment.refreshLayout.setEnabled(true);
        // Every failure shows the error snackbar with a retry action, and setError records which
        // request id failed.
        fragment.showSnackBar(fragment.errorSnackBar, R.string.error_network_not_available, R.string.action_retry,
                new SnackBarDismissListener(this));
        fragment.errorSnackBar.setError(id);
    }
}
