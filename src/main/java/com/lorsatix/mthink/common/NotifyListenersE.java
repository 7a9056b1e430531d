/*
 * Runnable that calls onTaskQueued with the owner's registry on each ChannelHolder listener while
 * holding the listeners lock.
 */
package com.lorsatix.mthink.common;

class NotifyListenersE implements Runnable {
    final ChannelHolder owner;

    NotifyListenersE(ChannelHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onTaskQueued(owner.registry);
            }
        }
    }
}
