package com.lorsatix.mthink.common;

class StateNotifier implements Runnable {

	final ChannelHolder channelHolder;
	
	StateNotifier(ChannelHolder channelHolder) {
		this.channelHolder = channelHolder;
	}

	@Override
	public void run() {
		// Tells every listener the update failed, while holding the listeners lock.
		synchronized( channelHolder.listeners )
		{
			for ( ChannelHolder.ChangeListener l : channelHolder.listeners )
			{
				l.onTaskFailed(channelHolder.registry);
			}
		}
	}
}
