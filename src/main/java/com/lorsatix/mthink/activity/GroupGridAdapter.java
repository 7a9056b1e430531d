/*
 * Backs a grid of group cells with a list that it keeps by reference, so the caller's later edits
 * to that list show up after notifyDataSetChanged. getCount, getItem and getItemId read that list
 * by position. getView hands every cell to a GroupGridViewFactory that was given this adapter, so
 * cell building and tap handling live in that factory. The listener is null until setListener is
 * called.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;

import java.util.List;

/**
 * Grid of the user's groups; each cell shows the group's photo and name, and a tap reports the
 * group's id to the listener.
 */
class GroupGridAdapter extends BaseAdapter {

    interface GroupGridListener {
        void onItemClick(GroupGridAdapter adapter, String groupId);
    }

    static class GroupGridViewHolder {
        public ImageView image;
        public TextView title;

        GroupGridViewHolder(View view) {
            image = ViewUtils.findView(view, R.id.group_photo_image);
            title = ViewUtils.findView(view, R.id.group_name_text);
        }
    }

    final LayoutInflater mLayoutInflater;
    final RequestManager requestManager;
    /**
     * Stays null until setListener runs, so a tap that arrives earlier has no listener to reach.
     */
    GroupGridListener listener = null;
    private final List<TTTalkContent.GroupSummary> groups;
    /**
     * Built during field initialization, before the constructor body assigns mLayoutInflater and
     * requestManager.
     */
    private final ListItemAdapter.RowViewFactory rowViewFactory = new GroupGridViewFactory(this);

    GroupGridAdapter(Context context, RequestManager requestManager, List<TTTalkContent.GroupSummary> groups) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
        // The list is stored as given and not copied; GroupListFragment passes the same list it
        // also gives to its RowAdapter.
        this.groups = groups;
    }

    void setListener(GroupGridListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a group's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowViewFactory.createView(this, position, convertView, parent);
    }
}
