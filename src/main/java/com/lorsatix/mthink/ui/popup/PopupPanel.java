package com.lorsatix.mthink.ui.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.util.DisplayUtils;

/**
 * A simple popup window to show a panel.
 */
public class PopupPanel {
  /**
   * A full-width popup anchored to the screen bottom, whose height fills the space below a given
   * line view.
   */
  private Context context = null;
  private LayoutInflater inflater = null;
  private PopupWindow popupWindow;
  private View contentView;
  private ViewGroup container;

  public PopupPanel(Context context) {
    super();
    this.context = context;

    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.popup_panel, null);
    container = (ViewGroup) contentView.findViewById(R.id.layout_panel);
    // Full width; the height is set later in showAboveLine.
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setFocusable(true);
    // Keeps the soft keyboard from interacting with the panel.
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
  }

  /**
   * Sets the listener to be called when this popup window is dismissed.
   *
   * @param onDismissListener The listener.
   */
  public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
    popupWindow.setOnDismissListener(onDismissListener);
  }

  /**
   * Indicate whether this popup window is showing on screen.
   *
   * @return true if the popup is showing, false otherwise
   */
  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  /**
   * Remove all sub-views.
   */
  public void clearContent() {
    // Content lives in the inner layout_panel container, not in contentView itself.
    container.removeAllViews();
  }

  /**
   * Add sub-view to the specific target view.
   */
  public void addContent(View view) {
    container.addView(view);
  }

  public void dismiss() {
    popupWindow.dismiss();
  }

  /**
   * Display or show this popup window and its content on screen.
   *
   * @param parentView The view to get the window token from.
   * @param lineView The line UI to get the popup panel location.
   */
  public void showAboveLine(View parentView, View lineView) {
    Resources resources = this.context.getResources();
    UserSettings settings = UserSettings.getInstance(context);

    Rect visibleRect = new Rect();
    parentView.getGlobalVisibleRect(visibleRect);

    int heightLcd = DisplayUtils.getScreenHeight(resources);
    Rect lineVisibleRect = new Rect();
    lineView.getGlobalVisibleRect(lineVisibleRect);
    // The panel starts at the line's bottom edge.
    int locationY = lineVisibleRect.top + lineView.getMeasuredHeight();
    // Height is the space below that edge, e.g. screen 1920, line top 1100 and line height 4 give
    // 1920 - 1104 = 816.
    int heightPopup = heightLcd - locationY;
    // The message is built only when file logging is on.
    if (AppLog.fileLogEnabled) {
      AppLog.debug("PopupPanel", "show - PopupPanel heightPopup=" + heightPopup
          + ", heightLcd" + heightLcd
          + ", line.top=" + lineVisibleRect.top
          + ", line.height=" + lineView.getMeasuredHeight());
    }

    // When there is no room below the line (zero or negative), the height falls back to 200dp.
    if (heightPopup <= 0) {
      heightPopup = DisplayUtils.dpToPx(200.0F);
    }

    // The height is stored as the keypad height, written only when it has changed.
    if (settings.getKeypadHeight() != heightPopup) {
      SharedPreferences.Editor editor = settings.openEditor();
      settings.setKeypadHeight(editor, heightPopup);
      settings.commitEditor(editor);
    }

    popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
    popupWindow.setOutsideTouchable(true);
    // A background is set along with outside touch, so taps outside dismiss the panel.
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffededed")));
    popupWindow.setHeight(heightPopup);
    popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
  }
}
