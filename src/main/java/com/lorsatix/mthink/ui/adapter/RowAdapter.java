/*
 * Feeds an AdapterView rows from a list the caller passes in, and hands the building of every row
 * view to the RowViewFactory given through setRowViewFactory, passing it this adapter, the
 * position and the recycled view.
 */
package com.lorsatix.mthink.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter over the caller's list; each row is made by a {@link ListItemAdapter.RowViewFactory}.
 */
public class RowAdapter<T> extends ArrayAdapter<T> {
    private ListItemAdapter.RowViewFactory rowViewFactory = null;

    public RowAdapter(Context context, List<T> items) {
        // The resource id 0 is never inflated, because getView does not call the superclass
        // version.
        super(context, 0, items);
    }

    public void setRowViewFactory(ListItemAdapter.RowViewFactory factory) {
        rowViewFactory = factory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setRowViewFactory must have been called before the first row is drawn, since the factory
        // is used here without a null check.
        return rowViewFactory.createView(this, position, convertView, parent);
    }
}
