/*
 * Receives the result of a request started from the invite dialog and parses the body as a
 * ResponseStatus. Each result or error first dismisses the progress dialog held here. A successful
 * response reloads the notification tab and clears its badge. A failed response or a transport
 * error shows a message dialog in the main activity.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.TabItemView;

class MainTabHttpListener implements UploadCallback {
	final InviteDialogListener host;
    final AppDialog dialog;

	MainTabHttpListener(InviteDialogListener listener, AppDialog progressDialog) {
		host = listener;
        dialog = progressDialog;
	}

	public void onSuccess(int requestId, String url, ResponseBase response) {
		dialog.dismiss();
		// On success the notification list is loaded again and its tab badge is reset.
		if (!response.isFailed()) {
			int tabPosition = host.activity.getTabPosition(2);
			// NO_TAB_INDEX means no tab of type 2 exists, so nothing is reloaded or reset.
			if (tabPosition != TTTalkMainActivity.NO_TAB_INDEX) {
				((NotificationFragment)host.activity.pagerAdapter.getItem(tabPosition)).loadNotifications();
				TabItemView tabView = (TabItemView)host.activity.tabLayout.getTabView(tabPosition);
				// A badge number of 0 clears the count shown on the tab after the reload is
				// started.
				tabView.setBadgeNumber(0);
			}
		} else {
			MessageDialog.show(host.activity, 4278190080L, R.string.error_network_server_runtime, null).show();
		}
	}

	public void onStart(int requestId, String url) {
	}

	public ResponseBase parseResponse(int requestId, String url, String body) {
		return ResponseBase.parseAs(ResponseStatus.class, body);
	}

	public void onError(int requestId, int code, ErrorResponse error) {
		dialog.dismiss();
		// Showing the dialog can throw, for example NullPointerException when error is null; the
		// exception is logged and not rethrown.
		try {
			MessageDialog.show(host.activity, 4278190080L, error.message, null).show();
		} catch (Exception e) {
			AppLog.error("TTTalkMainActivity", "onHttpSendFailure - Exception=" + e.getMessage(), e);
		}
	}
}
