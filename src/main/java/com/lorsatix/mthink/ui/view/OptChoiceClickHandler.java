/*
 * Passes a checkbox click to the row's OptChoiceListener along with the row's optNumber, and
 * ignores the click if no listener is set.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

class OptChoiceClickHandler implements View.OnClickListener {
    
    final ItemPollOptChoice choice;
    
    OptChoiceClickHandler(ItemPollOptChoice choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        if (choice.optClickListener != null) {
            choice.optClickListener.onOptClick(choice, choice.optNumber);
        }
    }

}
