package com.lorsatix.mthink.common;

class NotifyListenersIntLong implements Runnable {
    final FeedEventBroadcaster owner;
    final int type;
    final String name;
    final long ref;
    final int resId;

    NotifyListenersIntLong(FeedEventBroadcaster owner, int type, String name, long ref, int resId) {
        this.owner = owner;
        this.type = type;
        this.name = name;
        this.ref = ref;
        this.resId = resId;
    }

    @Override
    public void run() {
        // The listeners lock is held throughout. All five values are passed unchanged to each
        // listener in list order.
        synchronized (owner.listeners) {
            for (FeedEventBroadcaster.ChangeListener l : owner.listeners) {
                l.onEvent(owner.source, type, name, ref, resId);
            }
        }
    }
}
