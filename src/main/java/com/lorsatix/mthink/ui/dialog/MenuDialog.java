package com.lorsatix.mthink.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog.DialogBuilder;

import java.util.ArrayList;

/**
 * A simple dialog window class to create a list menu.
 */
public class MenuDialog {
    /**
     * Set in buildDialog from the dialog's own inflater. MenuAdapter.getView uses it, so it must
     * be assigned before the adapter is attached.
     */
    private LayoutInflater inflater = null;
    AppDialog dialog = null;
    /**
     * The listener object to receive selection items.
     */
    OnMenuItemSelectedListener listener = null;

    /**
     * Create and display a list menu.
     *
     * @param context the context
     * @param items the menu items to be displayed
     * @param listener the callback method to receive the result
     * @return the dialog
     */
    public static AppDialog show(Context context, ArrayList<MenuItem> items, OnMenuItemSelectedListener listener) {
        // Each call uses a fresh instance, so the dialog and listener fields belong to one shown
        // menu only.
        MenuDialog mainDialog = new MenuDialog();
        return mainDialog.buildDialog(context, items, listener);
    }

    /**
     * A generic interface object to receive selection items.
     */
    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(DialogInterface d, MenuItem item);
    }

    /**
     * Constructor for this class.
     */
    public MenuDialog() {
        super();
    }

    /**
     * Build this instance of the dialog window.
     *
     * @param context the context to be applied
     * @param items the menu items to be displayed
     * @return the dialog instance
     */
    private AppDialog buildDialog(Context context, ArrayList<MenuItem> items, OnMenuItemSelectedListener selectedListener) {
        DialogBuilder builder = new DialogBuilder(context, R.layout.dialog_menu);
        dialog = builder.create();
        // Tapping outside the menu cancels it without any item reaching the listener.
        dialog.setCanceledOnTouchOutside(true);

        inflater = dialog.getLayoutInflater();
        // Stored before the item click listener is attached, and that listener receives this
        // instance.
        listener = selectedListener;
        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        MenuAdapter adapter = new MenuAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ChannelItemClickListener(this));

        return dialog;
    }

    /**
     * The adapter to manage the list menu items.
     */
    private class MenuAdapter extends BaseAdapter {
        private ArrayList<MenuItem> items = null;

        public MenuAdapter(ArrayList<MenuItem> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just the positions and say nothing about the item itself.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = (MenuItem) items.get(position);
            // Recycled rows are reused as they are; only the text is rewritten below.
            View row = convertView == null ?
                    inflater.inflate(R.layout.item_list_dialog_menu, null) :
                    convertView;
            TextView textView = (TextView) row.findViewById(R.id.menu_item_text);
            // A null item leaves the text untouched, so a recycled row keeps the previous item's
            // text.
            if (item != null) {
                textView.setText(item.textResId);
            }

            return row;
        }
    }

    /**
     * The class that represents a menu option item.
     */
    public static class MenuItem {
        /**
         * Passed to TextView.setText(int), so it must be a string resource id.
         */
        public int textResId;

        public MenuItem(int textResId) {
            this.textResId = textResId;
        }
    }
}
