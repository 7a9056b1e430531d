/*
 * Passes a more-text click to the subjective view's listener along with its question, but only
 * when both the listener and the question are set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class SubjectiveMoreTextClickHandler implements View.OnClickListener {

    final ItemPollSubjective subjective;
    SubjectiveMoreTextClickHandler(ItemPollSubjective subjective) {
        this.subjective = subjective;
    }
    
    @Override
    public void onClick(View v) {
        if (subjective.clickListener != null && subjective.question != null) {
            subjective.clickListener.onSubjectiveClick(subjective.question);
        }
    }

}
