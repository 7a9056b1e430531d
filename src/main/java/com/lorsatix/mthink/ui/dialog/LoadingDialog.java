package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog.DialogBuilder;

/**
 * A simple dialog window class to show a loading screen.
 */
public class LoadingDialog {
  /**
   * The dialog window instance.
   */
  private AppDialog dialog = null;

  /**
   * Constructor
   */
  public LoadingDialog() {
    super();
  }

  /**
   * Create and display a Loading screen.
   *
   * @param context the context object
   * @return the dialog object
   */
  public static AppDialog show(Context context) {
    // Each call builds a new dialog, and the caller keeps the returned AppDialog to dismiss it.
    LoadingDialog mainDialog = new LoadingDialog();
    return mainDialog.createDialog(context);
  }

  /**
   * Create a Loading screen.
   *
   * @param context the context object
   * @return the dialog object
   */
  public AppDialog createDialog(Context context) {
    DialogBuilder builder = new DialogBuilder(context, R.layout.dialog_progress);
    dialog = builder.create();
    TextView textView = (TextView) dialog.findViewById(R.id.progress_text);
    // The progress text is hidden, so the loading screen shows no message at all.
    textView.setVisibility(View.GONE);

    return dialog;
  }
}
