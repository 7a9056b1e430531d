package com.lorsatix.mthink.common;

class NotifyListenersE implements Runnable {
    final FeedEventBroadcaster owner;

    NotifyListenersE(FeedEventBroadcaster owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The listeners lock is held for the whole loop, so another thread cannot change the list
        // mid-iteration.
        synchronized (owner.listeners) {
            for (FeedEventBroadcaster.ChangeListener l : owner.listeners) {
                l.onChanged(owner.source);
            }
        }
    }
}
