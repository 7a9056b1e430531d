/*
 * Runnable that passes the stored type, name, ref and resId unchanged to each ChannelHolder
 * listener's onMessageRead. It holds the listeners lock while looping, so other code locking that
 * list waits until delivery ends.
 */
package com.lorsatix.mthink.common;

class NotifyListenersIntLong implements Runnable {
    final ChannelHolder owner;
    final int type;
    final String name;
    final long ref;
    final int resId;

    NotifyListenersIntLong(ChannelHolder owner, int type, String name, long ref, int resId) {
        this.owner = owner;
        this.type = type;
        this.name = name;
        this.ref = ref;
        this.resId = resId;
    }

    @Override
    public void run() {
        synchronized (owner.listeners) {
            for (ChannelHolder.ChangeListener l : owner.listeners) {
                l.onMessageRead(owner.registry, type, name, ref, resId);
            }
        }
    }
}
