package com.lorsatix.mthink.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the title of the question an ItemPollComposeObjective edits in step with its title field.
 */
class ObjectiveTextWatcher implements TextWatcher {

	final ItemPollComposeObjective objective;

	ObjectiveTextWatcher(ItemPollComposeObjective objective) {
		this.objective = objective;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rows made in the composer have no question yet; only an edited one is kept in step.
		if (objective.question != null) {
			objective.question.title = s.toString();
		}
	}
}
