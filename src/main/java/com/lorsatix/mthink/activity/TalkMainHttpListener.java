/*
 * Callback for a request started from a dialog on the main activity, with the reply parsed as
 * ResponseStatus. Both success and error dismiss that dialog first. A successful status refreshes
 * the feed list tab, a failed status shows a server runtime error, and a transport error shows the
 * error response's message.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class TalkMainHttpListener implements UploadCallback {
    final AppDialog dialog;
    final MainDialogClickListener owner;

    TalkMainHttpListener(MainDialogClickListener owner, AppDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onStart(int mNo, String url) {

    }

    @Override
    public ResponseBase parseResponse(int mNo, String url, String body) {
        return ResponseBase.parseAs(ResponseStatus.class, body);
    }

    @Override
    public void onSuccess(int mNo, String url, ResponseBase result) {
        dialog.dismiss();
        if (!result.isFailed()) {

            // Stops at the first tab whose fragment is a FeedListFragment. It refreshes that fragment and
            // the activity's feedFragment, then returns. If no such tab exists, nothing is
            // refreshed.
            for (int i = 0; i < owner.activity.mainTabs.size(); i++) {
                if (owner.activity.mainTabs.get(i).getFragment() instanceof FeedListFragment) {
                    FeedListFragment fragment = (FeedListFragment) owner.activity.mainTabs.get(i).getFragment();
                    if (fragment != null) {
                        fragment.refresh();
                        // The pager adapter is notified only after the fragment refresh, and only
                        // for the first feed tab found.
                        owner.activity.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        } else {
            // A failed status shows a fixed string and ignores any message the response carries.
            MessageDialog.show(owner.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
        }
    }

    @Override
    public void onError(int mNo, int err, ErrorResponse result) {
        dialog.dismiss();

        // Any exception while showing the dialog, such as from a null result, is logged as a
        // warning and not rethrown.
        try {
            MessageDialog.show(owner.activity, 4278190080L, result.message, null).show();
        } catch (Exception e) {
            AppLog.warn("TTTalkMainActivity", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
