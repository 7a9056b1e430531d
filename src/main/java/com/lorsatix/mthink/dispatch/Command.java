package com.lorsatix.mthink.dispatch;

/**
 * Base class for commands queued on a CommandDispatcher.
 * State: 0 = new, 1 = running, 2 = finished.
 */
public abstract class Command implements Runnable {
    public volatile int priority = 0;
    public volatile int state = 0;
    public volatile boolean cancelled = false;

    public Command(int priority) {
        this.priority = priority;
    }

    @Override
    public void run(){
        // A command cancelled before it starts skips execute but still ends in state 2. Cancelling
        // after this check does not stop it.
        if (cancelled) {
            state = 2;
            return;
        }

        state = 1;
        execute();
        state = 2;
    }

    public abstract void execute();
}
