/*
 * Runnable that makes the listener's chatbot activity send a message when run.
 */
package com.lorsatix.mthink.activity;

class ChattbotRefreshRunnable implements Runnable {
	final ChattbotHttpListener owner;

	ChattbotRefreshRunnable(ChattbotHttpListener listener) {
		owner = listener;
	}

	public void run() {
		owner.activity.sendMessage();
	}
}
