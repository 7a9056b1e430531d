package com.lorsatix.mthink.activity;

class PollComposeRunnable implements Runnable {
    final AddChoiceClickListener owner;

    PollComposeRunnable(AddChoiceClickListener object) {
        this.owner = object;
    }

    @Override
    public void run() {
        // Scrolls the compose screen to the objective's add footer, below the new choice.
        owner.typeListener.owner.activity.scrollToView(owner.objective.addFooter);
    }
}
