/*
 * Dispatches taps on the poll compose screen by view id. The right title button and the
 * add-question row open popup menus, and each popup passes the choice to its own listener. The
 * date and time fields open pickers bound to either the start or the end time and its text view.
 * The left title button calls onRefresh.
 */
package com.lorsatix.mthink.activity;

import android.view.Gravity;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class PollComposeClickListener2 implements View.OnClickListener {
    final PollComposeActivity activity;
    PollComposeClickListener2(PollComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_button) {
            activity.onRefresh();
        } else if (id == R.id.title_right_button) {
            // Each branch other than the left button collapses the recipient field to its short
            // display and moves focus to the title edit before opening its popup or picker.
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            // Here the keyboard is hidden after focus moves; the add-question branch hides it
            // first instead.
            activity.hideKeyboard();
            PopupMenu popup = new PopupMenu(activity.activity);
            // The popup lists preview, send and cancel in that order and is anchored at the right
            // of the tapped button.
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_poll_preview));
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_poll_send));
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.action_cancel));
            popup.setOnItemClickListener(new PollComposeMenuListener(PollComposeClickListener2.this));
            popup.showAtLocation(v, Gravity.RIGHT);
        } else if (id == R.id.poll_header_date_end_text) {
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            // The last argument tells the picker whether it edits the start time (true) or the end
            // time (false); the matching millis and text view are passed with it.
            activity.showDatePicker(activity.activity, activity.endTimeMillis, activity.endDateText, false);
        } else if (id == R.id.poll_header_time_end_text) {
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            activity.showTimePicker(activity.activity, activity.endTimeMillis, activity.endTimeText, false);
        } else if (id == R.id.poll_header_date_start_text) {
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            activity.showDatePicker(activity.activity, activity.startTimeMillis, activity.startDateText, true);
        } else if (id == R.id.poll_header_time_start_text) {
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            activity.showTimePicker(activity.activity, activity.startTimeMillis, activity.startTimeText, true);
        } else if (id == R.id.layout_add_question) {
            activity.hideKeyboard();
            activity.recipientField.setShortDisplayMode(true);
            activity.titleEdit.requestFocus();
            PopupMenu popup = new PopupMenu(activity.activity);
            // Question types are listed as objective, subjective and vs, shown below the row;
            // PollComposeTypeListener handles the pick.
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.poll_compose_type_objective));
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.poll_compose_type_subjective));
            popup.addItem(new PopupMenu.PopupMenuItem(R.string.poll_compose_type_vs));
            popup.setOnItemClickListener(new PollComposeTypeListener(PollComposeClickListener2.this));
            popup.showAtBottom(v);
        }
    }
}
