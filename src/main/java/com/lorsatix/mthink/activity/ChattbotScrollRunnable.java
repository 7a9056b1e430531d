/*
 * Runnable that scrolls the chatbot message list so the row at the given position sits just below
 * the panel and the list's top padding.
 */
package com.lorsatix.mthink.activity;

/*
* Scrolls the chat message list to the given position.
*/
class ChattbotScrollRunnable implements Runnable {
	
	final ChattbotActivity.LoadSearchTask activityHolder;
	
	final int position;

	ChattbotScrollRunnable(ChattbotActivity.LoadSearchTask activityHolder, int position) {
		this.activityHolder = activityHolder;
		this.position = position;
	}

	@Override
	public void run() {
		// The offset is panelHeight plus the top padding, e.g. a panel of 120 px and padding of 8
		// px put the row's top 128 px below the list's top.
		activityHolder.outer.chatListView.setSelectionFromTop(position, activityHolder.outer.panelHeight + activityHolder.outer.chatListView.getPaddingTop());
	}
}
