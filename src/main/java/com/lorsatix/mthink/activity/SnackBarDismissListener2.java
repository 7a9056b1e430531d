/*
 * When the snackbar's action is clicked, a dismiss runnable is posted to the owner's refresh
 * layout after 200 ms, but only while the owner fragment is added.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarDismissListener2 implements SnackBar.SnackBarListener
{
	final PollListCallback host;
	
	SnackBarDismissListener2( PollListCallback host ) {
		this.host = host;
	}
	
	@Override
	public void onActionClick(SnackBar snackbar, int reason) {
		
		if ( !host.owner.isAdded() )
			return ;
		
		host.owner.refreshLayout.postDelayed( new SnackBarDismissRunnable(this, snackbar), 200L );
	}
}
