package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.NumberPicker;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog.DialogBuilder;

/**
 * A simple dialog window class to pick a number.
 */
public class NumberPickerDialog {
    /**
     * Package-visible so the Ok and Cancel listeners can dismiss the dialog and read
     * picker.getValue().
     */
    AppDialog dialog = null;
    NumberPicker picker = null;
    /**
     * The button object to represent the Ok action.
     */
    private Button okButton = null;

    /**
     * The button object to represent the Cancel action.
     */
    private Button cancelButton = null;

    /**
     * Constructor for this class.
     */
    public NumberPickerDialog() {
        super();
    }

    /**
     * Create and display a number picker dialog.
     *
     * @param context the context object
     * @param minValue min selectable value
     * @param maxValue max selectable value
     * @param value default value
     * @return the dialog object
     */
    public static AppDialog show(Context context, int minValue, int maxValue, int value, NumberPickerListener listener) {
        NumberPickerDialog mainDialog = new NumberPickerDialog();
        return mainDialog.createDialog(context, minValue, maxValue, value, listener);
    }

    /**
     * Create a number picker dialog.
     *
     * @param context the context object
     * @param minValue min selectable value
     * @param maxValue max selectable value
     * @param value default value
     * @return the dialog object
     */
    public AppDialog createDialog(Context context, int minValue, int maxValue, int value, NumberPickerListener listener) {
        DialogBuilder builder = new DialogBuilder(context, R.layout.dialog_number);
        dialog = builder.create();
        picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        okButton = (Button) dialog.findViewById(R.id.dialog_button1);
        cancelButton = (Button) dialog.findViewById(R.id.dialog_button2);

        // Only Ok and Cancel close the dialog; outside taps are ignored.
        dialog.setCanceledOnTouchOutside(false);
        // The range is set before the value so the value is placed within the new bounds.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        // Lets the wheel wrap from maxValue back to minValue and the other way round.
        picker.setWrapSelectorWheel(true);
        // Keeps the picker's inner text field from taking focus, so no keyboard opens and the
        // value can only be scrolled.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        okButton.setText(R.string.action_ok);
        okButton.setPaintFlags(okButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        cancelButton.setText(R.string.action_cancel);

        okButton.setOnClickListener(new NumberPickerOkListener(this, listener, context));
        cancelButton.setOnClickListener(new NumberPickerCancelListener(this, listener, context));

        return dialog;
    }

    /**
     * The interface for callback when one of the action buttons is clicked.
     */
    public interface NumberPickerListener {
        /**
         * which is BUTTON_POSITIVE for Ok and BUTTON_NEGATIVE for Cancel; newVal is the picker
         * value in both cases.
         */
        void onNumberSet(DialogInterface d, int which, int newVal);
    }
}
