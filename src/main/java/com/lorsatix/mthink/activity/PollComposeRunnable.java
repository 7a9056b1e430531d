package com.lorsatix.mthink.activity;

class PollComposeRunnable implements Runnable {
    final AddChoiceClickListener owner;

    PollComposeRunnable(AddChoiceClickListener object) {
        this.owner = object;
    }

    @Override
    public void run() {
        // Scrolls the compose screen to the objective's current choice index.
        owner.parent.owner.activity.scrollToChoice(owner.objective.choiceIndex);
    }
}
