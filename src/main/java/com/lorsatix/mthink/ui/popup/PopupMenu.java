/*
 * Shows a list menu in a PopupWindow: items are gathered with addItem and a listener is set; then
 * one of two show methods displays the window and attaches a new adapter over the shared item
 * list. showAtBottom gives a full-width sheet at the screen bottom with a cancel button, while
 * showAtLocation gives a 160dp list near an anchor view with the cancel button hidden. Row taps go
 * through BottomItemClickListener or GravityItemClickListener, which call the listener and then
 * post a dismiss. The cancel button posts a dismiss through PopupCancelClickListener.
 */
package com.lorsatix.mthink.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.ArrayList;

/**
 * A simple popup window to show a list menu.
 */
public class PopupMenu {
    private Context context;
    private LayoutInflater inflater = null;
    private int layoutRes;
    /**
     * This list object is passed to every adapter the show methods create; rows are read from it
     * by position.
     */
    private ArrayList<PopupMenuItem> items = new ArrayList<>();
    /**
     * Package-visible so the item click listeners can read it at tap time; while it is null, item
     * taps are ignored.
     */
    PopupMenuItemListener listener = null;
    private PopupWindow popupWindow;
    /**
     * Inflated once in the constructor and reused by both show methods; the click listeners post
     * their dismiss tasks to it.
     */
    View contentView;

    /**
     * A menu entry; a non-empty label is shown as the text, otherwise id is handed to setText as a
     * string resource id.
     */
    public static class PopupMenuItem {
        public final int id;
        public final String label;

        /**
         * With no label, id must name a string resource, because the adapters then call
         * setText(id).
         */
        public PopupMenuItem(int id) {
            this.id = id;
            label = null;
        }

        public PopupMenuItem(int id, String string) {
            this.id = id;
            label = string;
        }
    }

    public interface PopupMenuItemListener {
        void onItemSelected(PopupMenu menu, PopupMenuItem item);
    }

    public PopupMenu(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = context.getResources();
        layoutRes = R.layout.popup_menu;

        this.context = context;
        contentView = inflater.inflate(layoutRes, null);
        // The window starts at wrap-content size, focusable and outside-touchable, with no
        // keyboard; width, background and animation are set only by the show methods.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setOutsideTouchable(true);
    }

    public void addItem(PopupMenuItem item) {
        items.add(item);
    }

    public void showAtBottom(View parentView) {
        Resources resources = this.context.getResources();
        // The black color drawable at alpha 60 of 255, about 24% opacity, is the window
        // background.
        Drawable bg = resources.getDrawable(R.color.color_black);
        bg.setAlpha(60);
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // The width copies parentView's measured width, so parentView must already have been
        // measured.
        popupWindow.setWidth(parentView.getMeasuredWidth());
        // BOTTOM|LEFT with zero offsets pins the popup to the bottom-left corner.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);

        // The adapter and listeners are attached after the window is shown; each call creates new
        // ones, replacing those from an earlier show.
        ListView list = (ListView) contentView.findViewById(R.id.list_view);
        BackgroundMenuAdapter adapter = new BackgroundMenuAdapter(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new BottomItemClickListener(PopupMenu.this));

        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel_button);
        // The click handler is set only when the layout contains the cancel button.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new PopupCancelClickListener(PopupMenu.this));
        }
    }

    public void showAtLocation(View btnMore, int gravity) {
        Resources resources = this.context.getResources();
        Rect visibleRect = new Rect();
        // Only the anchor's top edge on screen is used to place the popup.
        btnMore.getGlobalVisibleRect(visibleRect);
        Drawable bg = resources.getDrawable(R.color.color_black);
        bg.setAlpha(60);
        popupWindow.setBackgroundDrawable(bg);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        popupWindow.setWidth(DisplayUtils.dpToPx(160.0F));
        int screenHeight = DisplayUtils.getScreenHeight(resources);
        // The estimated height is one item height times the item count: 4 items of 48px give
        // 192px. The cast truncates the dimension before the multiply.
        int menuItemHeight = (int) resources.getDimension(R.dimen.item_list_menu_popup_height) * items.size();
        // If the space below the anchor's top is smaller than the estimate, the popup is lifted by
        // half its height: screen 1920, top 1800, estimate 192 gives 120 < 192, so y = 1800 - 96 =
        // 1704. Otherwise y is the top plus 5dp.
        if ((screenHeight - visibleRect.top) < menuItemHeight) {
            popupWindow.showAtLocation(btnMore, gravity | Gravity.TOP, DisplayUtils.dpToPx(5.0F), visibleRect.top - (menuItemHeight / 2));
        } else {
            popupWindow.showAtLocation(btnMore, gravity | Gravity.TOP, DisplayUtils.dpToPx(5.0F), visibleRect.top + DisplayUtils.dpToPx(5.0F));
        }

        View layout = contentView.findViewById(R.id.layout_popup_menu);
        // These paddings are raw pixels, not dp.
        layout.setPadding(2, 1, 1, 2);
        ListView list = (ListView) contentView.findViewById(R.id.list_view);
        // A 1px divider in the divider color separates the rows.
        list.setDivider(resources.getDrawable(R.color.color_divider));
        list.setDividerHeight(1);
        PlainMenuAdapter adapter = new PlainMenuAdapter(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new GravityItemClickListener(PopupMenu.this));
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel_button);
        // Hidden here; unlike showAtBottom there is no null check, so the layout must contain this
        // button.
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * The click listeners read this field when a row is tapped, so it may also be set after
     * showing.
     */
    public void setOnItemClickListener(PopupMenuItemListener listener) {
        this.listener = listener;
    }

    /**
     * Exceptions thrown by PopupWindow.dismiss are logged and swallowed.
     */
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            AppLog.warn("MTHINK", "dismiss - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Replaces the WRAP_CONTENT height set in the constructor; PopupWindow takes the value in
     * pixels.
     */
    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    /**
     * Adapter for showAtLocation; the styling for each row goes on the text view rather than on
     * the row.
     */
    private class PlainMenuAdapter extends BaseAdapter {
        private ArrayList<PopupMenuItem> items = null;

        public PlainMenuAdapter(ArrayList<PopupMenuItem> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            PopupMenuItem item = (PopupMenuItem) items.get(position);
            // A recycled row is reused when given; otherwise a new one is inflated with no parent.
            View row = convertView == null ?
                    inflater.inflate(R.layout.item_list_popup_menu, null) :
                    convertView;
            TextView textView = (TextView) row.findViewById(R.id.menu_item_text);
            if (item != null) {
                if (!TextUtils.isEmpty(item.label)) {
                    textView.setText(item.label);
                } else {
                    textView.setText(item.id);
                }
            }

            // Gravity, 10dp horizontal padding and the selector are set on every call, so a
            // recycled row gets them whatever position it came from.
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            int padding = DisplayUtils.dpToPx(10.0F);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.item_list_selector_menu_popup);
            return row;
        }
    }

    /**
     * Adapter for showAtBottom; it picks each row's background by the row's position in the list.
     */
    private class BackgroundMenuAdapter extends BaseAdapter {
        private ArrayList<PopupMenuItem> items = null;

        public BackgroundMenuAdapter(ArrayList<PopupMenuItem> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            PopupMenuItem item = (PopupMenuItem) items.get(position);
            View row = convertView == null ?
                    inflater.inflate(R.layout.item_list_popup_menu, null) :
                    convertView;
            TextView textView = (TextView) row.findViewById(R.id.menu_item_text);
            if (item != null) {
                if (!TextUtils.isEmpty(item.label)) {
                    textView.setText(item.label);
                } else {
                    textView.setText(item.id);
                }
            }

            // One item gets the single background; otherwise row 0 is top, the last row is bottom
            // and the rest are middle, so with 3 items rows 0, 1 and 2 get top, middle and bottom.
            if (items.size() == 1) {
                row.setBackgroundResource(R.drawable.item_list_selector_single);
            } else {
                int maxIndex = items.size() - 1;
                if (position == 0) {
                    row.setBackgroundResource(R.drawable.item_list_selector_top);
                } else if (position == maxIndex) {
                    row.setBackgroundResource(R.drawable.item_list_selector_bottom);
                } else {
                    row.setBackgroundResource(R.drawable.item_list_selector_middle);
                }
            }

            return row;
        }
    }
}
