/*
 * Pull-to-refresh reloads the web view and stops the spinner at once, without waiting for the page
 * to load.
 */
package com.lorsatix.mthink.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class WebviewRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
	final TTTalkWebview webview;
	
	WebviewRefreshListener( TTTalkWebview webview ) {
		this.webview = webview;
	}
	
	@Override
	public void onRefresh() {
		webview.webView.reload();
		webview.refreshLayout.setRefreshing(false);
	}
}
