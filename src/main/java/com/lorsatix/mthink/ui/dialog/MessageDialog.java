package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog.DialogBuilder;

/**
 * A simple dialog window class to show a message with action buttons.
 */
public class MessageDialog {
  /**
   * Package-visible so the button listeners can dismiss it and hand it to MessageDialogListener.
   */
  AppDialog dialog = null;
  /**
   * The button object to represent the positive action.
   */
  private Button positiveButton = null;

  /**
   * The button object to represent the negative action.
   */
  private Button negativeButton = null;

  /**
   * The button object to represent the neutral action.
   */
  private Button neutralButton = null;

  /**
   * Constructor for this class.
   */
  public MessageDialog() {
    super();
  }

  /**
   * Create a message dialog.
   *
   * @param context the context object
   * @param message the message object
   * @return the dialog object
   */
  public AppDialog createDialog(Context context, long flags, String message, MessageDialogListener listener) {
    DialogBuilder builder = new DialogBuilder(context, R.layout.dialog_message);
    dialog = builder.create();
    positiveButton = (Button) dialog.findViewById(R.id.dialog_button1);
    negativeButton = (Button) dialog.findViewById(R.id.dialog_button2);
    neutralButton = (Button) dialog.findViewById(R.id.dialog_btn_middle);

    TextView messageText = (TextView) dialog.findViewById(R.id.dialog_message_txt);
    if (messageText != null) {
      // A null or empty message hides the text view instead of leaving a blank gap.
      if (!TextUtils.isEmpty(message)) {
        messageText.setText(message);
      } else {
        messageText.setVisibility(View.GONE);
      }
    }

    // Only the buttons close this dialog; an outside tap does nothing.
    dialog.setCanceledOnTouchOutside(false);
    positiveButton.setText(R.string.action_ok);
    positiveButton.setPaintFlags(positiveButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    negativeButton.setText(R.string.action_cancel);
    neutralButton.setPaintFlags(neutralButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

    // When all low 32 flag bits are clear, every button is hidden and no click handler is set.
    if (!hasAnyButton(flags)) {
      if (positiveButton != null) {
        positiveButton.setVisibility(View.GONE);
      }

      if (negativeButton != null) {
        negativeButton.setVisibility(View.GONE);
      }

      if (neutralButton != null) {
        neutralButton.setVisibility(View.GONE);
      }

      return dialog;
    }

    // Each button is shown and wired only if its flag bits are set; otherwise it is hidden.
    if (positiveButton != null) {
      if (hasPositiveFlag(flags)) {
        positiveButton.setOnClickListener(new PositiveButtonListener(this, listener, context));
      } else {
        positiveButton.setVisibility(View.GONE);
      }
    }

    if (negativeButton != null) {
      if (hasNegativeFlag(flags)) {
        negativeButton.setOnClickListener(new NegativeButtonListener(this, listener, context));
      } else {
        negativeButton.setVisibility(View.GONE);
      }
    }

    if (neutralButton != null) {
      if (hasNeutralFlag(flags)) {
        neutralButton.setOnClickListener(new NeutralButtonListener(this, listener, context));
      } else {
        neutralButton.setVisibility(View.GONE);
      }
    }

    applyButtonFlags(flags);

    return dialog;
  }

  /**
   * Create and display a message dialog.
   *
   * @param context the context object
   * @return the dialog object
   */
  public static AppDialog show(Context context, long flags, int resId, MessageDialogListener listener) {
    // resId must be a string resource; getString throws Resources.NotFoundException otherwise.
    Resources res = context.getResources();
    MessageDialog mainDialog = new MessageDialog();
    return mainDialog.createDialog(context, flags, res.getString(resId), listener);
  }

  /**
   * Create and display a message dialog.
   *
   * @param context the context object
   * @return the dialog object
   */
  public static AppDialog show(Context context, long flags, String message, MessageDialogListener listener) {
    MessageDialog mainDialog = new MessageDialog();
    return mainDialog.createDialog(context, flags, message, listener);
  }

  /**
   * Bits above the low 32 are ignored, so flags 0x100000000L counts as no button.
   */
  private boolean hasAnyButton(long flags) {
    return (flags & 0xFFFFFFFFL) != 0;
  }

  /**
   * Bits 24-31 select the positive button, e.g. 0x01000000.
   */
  private boolean hasPositiveFlag(long flags) {
    return (flags & 0xFF000000L) > 0;
  }

  /**
   * Bits 8-23 select the neutral button, e.g. 0x00000100.
   */
  private boolean hasNeutralFlag(long flags) {
    return (flags & 0x00FFFF00) > 0;
  }

  /**
   * Bits 0-7 select the negative button; 0x01000001 shows positive and negative.
   */
  private boolean hasNegativeFlag(long flags) {
    return (flags & 0x000000FF) > 0;
  }

  private boolean applyButtonFlags(long flags) {
    return (flags & 0xFF0000FFL) > 0;
  }

  /**
   * The interface for callback when one of the action buttons is clicked.
   */
  public interface MessageDialogListener {
    /**
     * buttonType is BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. The dialog stays open
     * until the listener dismisses it.
     */
    void onButtonClick(DialogInterface d, int buttonType);
  }
}
