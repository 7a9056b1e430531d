package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

/**
 * Retries the poll list request that failed, picked by the error code kept on the snack bar.
 */
class SnackBarDismissRunnable implements Runnable
{
	final SnackBarDismissListener2 owner;
	final SnackBar snackbar;
	
	SnackBarDismissRunnable( SnackBarDismissListener2 owner, SnackBar snackbar ) {
		this.owner = owner;
		this.snackbar = snackbar;
	}
	
	@Override
	public void run() {
		PollListFragment fragment = owner.host.owner;
		switch ( snackbar.getError() ) {
			case 0:
			case 1:
				fragment.refreshLayout.setRefreshing(true);
				fragment.httpTask = fragment.loadPolls(fragment.category, 1, 1);
				break;
			case 2:
				fragment.loadState.showProgress();
				fragment.httpTask = fragment.loadPolls(fragment.category, 2, fragment.polls.size() / 20 + 1);
				break;
		}
	}
}
