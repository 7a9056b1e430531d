package com.lorsatix.mthink.common;

/**
 * Passes both the owner's registry and this index to onRequestSent on every channel listener.
 */
class IndexNotifier implements Runnable
{
	final ChannelHolder owner;
	final int index;
	
	IndexNotifier (ChannelHolder owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onRequestSent(owner.registry, this.index);
			}
		} // end synchronized
	}
}
