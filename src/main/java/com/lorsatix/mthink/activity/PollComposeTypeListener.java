/*
 * Inflates one of three question layouts (objective, subjective or versus), chosen by the picked
 * menu item's id. It wires the new view's delete button, and for an objective question also each
 * choice's delete button and the add-choice footer. Each listener keeps a reference to this object
 * and the new view. The view is then appended to the activity's contentLayout and animated, and a
 * per-type runnable is posted on the scroll view 100 ms later.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeOptChoice;
import com.lorsatix.mthink.ui.view.ItemPollComposeSubjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeVS;

/**
 * Adds the question type picked from the add-question menu to the end of the poll content, slides
 * it in and scrolls to it once it is laid out.
 */
class PollComposeTypeListener implements PopupMenu.PopupMenuItemListener {
    final PollComposeClickListener2 owner;

    PollComposeTypeListener(PollComposeClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu popupMenu, PopupMenu.PopupMenuItem popupMenuItem) {
        PollComposeActivity activity = owner.activity;
        // Menu item ids are string resource ids. An id matching none of the three types adds
        // nothing.
        int id = popupMenuItem.id;
        if (id == R.string.poll_compose_type_objective) {
            // Inflated without a parent, so the root's XML layout params are not applied, and
            // addView gives it the container's default params.
            ItemPollComposeObjective objective = (ItemPollComposeObjective) PollComposeActivity.layoutInflater.inflate(R.layout.item_poll_compose_objective, null);
            // A choice question starts with two empty choices; the footer adds more.
            for (int i = 0; i < 2; i++) {
                ItemPollComposeOptChoice choice = (ItemPollComposeOptChoice) PollComposeActivity.layoutInflater.inflate(R.layout.item_poll_compose_opt_choice, null);
                objective.optionLayout.addView(choice);
                // Each choice's delete listener is given both the question and that particular
                // choice.
                choice.deleteButton.setOnClickListener(new ObjectiveOptionClickListener(this, objective, choice));
            }
            objective.deleteButton.setOnClickListener(new PollObjectiveClickListener(this, objective));
            objective.addFooter.setOnClickListener(new AddChoiceClickListener(this, objective));
            // New questions are appended after existing ones, so the screen order is the order of
            // picking.
            activity.contentLayout.addView(objective);
            activity.animateIn(objective);
            // The runnable is posted 100 ms later instead of run now, so it runs after the addView
            // has had time to be laid out.
            activity.scrollView.postDelayed(new PollObjectiveRemover(this, objective), 100L);
        } else if (id == R.string.poll_compose_type_subjective) {
            ItemPollComposeSubjective subjective = (ItemPollComposeSubjective) PollComposeActivity.layoutInflater.inflate(R.layout.item_poll_compose_subjective, null);
            subjective.deleteButton.setOnClickListener(new PollSubjectiveClickListener(this, subjective));
            activity.contentLayout.addView(subjective);
            activity.animateIn(subjective);
            activity.scrollView.postDelayed(new PollItemRunnable(this, subjective), 100L);
        } else if (id == R.string.poll_compose_type_vs) {
            ItemPollComposeVS vs = (ItemPollComposeVS) PollComposeActivity.layoutInflater.inflate(R.layout.item_poll_compose_vs, null);
            vs.deleteButton.setOnClickListener(new PollItemClickListener2(this, vs));
            activity.contentLayout.addView(vs);
            activity.animateIn(vs);
            activity.scrollView.postDelayed(new PollComposeRunnable2(this, vs), 100L);
        }
    }
}
