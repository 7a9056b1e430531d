/*
 * Holds a list of loaded chat items and the response they came with, and passes both to the
 * chatbot activity's applyLoadedChatts when run.
 */
package com.lorsatix.mthink.activity;

import java.util.ArrayList;

import com.lorsatix.mthink.response.ResponseSimple;

class ChattbotLoadRunnable implements Runnable {
	final ChattbotHttpListener host;
    final ArrayList chatItems;
	final ResponseSimple callback;

	ChattbotLoadRunnable(ChattbotHttpListener listener, ArrayList items, ResponseSimple response) {
		host = listener;
        chatItems = items;
		callback = response;
	}

	public void run() {
		host.activity.applyLoadedChatts(chatItems, callback);
	}
}
