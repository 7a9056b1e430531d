package com.lorsatix.mthink.activity;

/*
* Scrolls the chat list to its end.
*/
class ChattbotScrollToEndRunnable implements Runnable {
	
	final ChattbotActivity activity;
	
	ChattbotScrollToEndRunnable(ChattbotActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Index of the last message; the offset below puts that row far above the top so its end
		// shows.
		int lastSelection = activity.chatts.size() - 1;
		// a large negative offset scrolls to the very end of the last item
		activity.chatListView.setSelectionFromTop(lastSelection, -100000 - activity.chatListView.getPaddingTop());
	}
}
