package com.lorsatix.mthink.activity;

class DeferredInitRunnable implements Runnable {
    final CalendarFragment owner;

    DeferredInitRunnable(CalendarFragment fragment) {
        owner=fragment;
    }

    @Override
    public void run() {
        // Each run creates and starts a new LoadAgendaTask, replacing the reference in loadTask.
        owner.loadTask = owner.new LoadAgendaTask();
        owner.loadTask.start();
    }
}
