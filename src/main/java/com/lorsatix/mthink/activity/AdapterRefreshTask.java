/*
 * Runnable that tells the owner activity's chattAdapter its data changed, so the list redraws.
 */
package com.lorsatix.mthink.activity;

class AdapterRefreshTask implements Runnable {
    final ChattActivityClickListener owner;
    AdapterRefreshTask(ChattActivityClickListener owner){
    	this.owner =owner;
    }
	@Override
	public void run() {
		this.owner.activity.chattAdapter.notifyDataSetChanged();
	}
}
