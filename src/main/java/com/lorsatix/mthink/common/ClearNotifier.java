package com.lorsatix.mthink.common;

/**
 * Tells every channel listener that the running work was cancelled, passing the owner's registry.
 */
class ClearNotifier implements Runnable 
{
	final ChannelHolder owner;
	
	ClearNotifier (ChannelHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onTaskCancelled(owner.registry);
			}
		} // end synchronized
	}
}
