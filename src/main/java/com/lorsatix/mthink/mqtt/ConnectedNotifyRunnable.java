/*
 * Calls onConnected on each registered chat listener while holding the listener collection's lock,
 * so code that also synchronizes on it cannot change the set during the pass.
 */
package com.lorsatix.mthink.mqtt;

import java.util.Iterator;

class ConnectedNotifyRunnable implements Runnable {
	final ChatService.ConnectionHandle listener;

	ConnectedNotifyRunnable(ChatService.ConnectionHandle handle) {
		listener = handle;
	}

	@Override
	public void run() {
		synchronized (listener.outer.chatListeners) {
			ChatService.ChatServiceListener listener1;
			for (Iterator iterator = listener.outer.chatListeners
					.iterator(); iterator.hasNext(); listener1.onConnected())
				listener1 = (ChatService.ChatServiceListener) iterator.next();
		}
	}
}
