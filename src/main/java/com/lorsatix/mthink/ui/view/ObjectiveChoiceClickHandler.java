/*
 * Handles clicks on option rows for ItemPollObjective: it toggles the clicked option in the
 * question model, then sets every row's selection from the model again.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ObjectiveChoiceClickHandler implements ItemPollOptChoice.OptChoiceListener {

    final ItemPollObjective objective;
    
    ObjectiveChoiceClickHandler(ItemPollObjective objective) {
        this.objective = objective;
    }
    
    @Override
    public void onOptClick(ItemPollOptChoice view, int number) {
        // The new value is the opposite of the row's current selected flag. The model may change
        // other options too, which is why every row is refreshed afterwards.
        objective.question.setSelection(number, !view.isVoteSelected());
        
        //update all opt choice selected status
        for (int i = 0; i < objective.optChoiceLayout.getChildCount(); i++) {
            View childView = objective.optChoiceLayout.getChildAt(i);
            if (childView instanceof ItemPollOptChoice) {
                ItemPollOptChoice optView = (ItemPollOptChoice) childView;
                
                // A row whose optNumber has no matching option is left unchanged.
                TTTalkContent.Poll.PollOption opt = objective.question.findOption(optView.optNumber);
                if (opt!= null) {
                    optView.setVoteSelected(opt.selected);
                }
            }
        }
        
    }

}
