/*
 * Lists the stored groups of one type, which onCreateView reads from ChannelStore into one list.
 * The grid adapter and the drag-sort list adapter both share that list. Taps are handed to
 * separate listener objects for the title buttons and tabs, grid cells, list items and drops.
 * setDisplayMode, updateTabs and toggleSortMode use views assigned in onCreateView, so they must
 * run only after it. applyGroupOrder writes the list's current order to the content provider as
 * one batch.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.RowAdapter;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

import java.util.ArrayList;

/**
 * The user's groups of one type, as a grid (display mode 0) or a list (1). The title's right
 * button switches sort mode, in which the list rows are dragged into a new order that is stored
 * when sort mode ends.
 */
public class GroupListFragment extends PhotoPickerFragment {

    public interface NavigationListener {
        void onBackClicked(GroupListFragment fragment);

        void onAddGroupClicked(GroupListFragment fragment);

        void onGroupSelected(GroupListFragment fragment, String groupId);
    }

    static class GroupViewHolder {
        public View themeView;
        public ImageView photo;
        public TextView nameText;

        GroupViewHolder(View view) {
            themeView = ViewUtils.findView(view, R.id.group_drag_handle);
            photo = ViewUtils.findView(view, R.id.group_photo_image);
            nameText = ViewUtils.findView(view, R.id.group_name_text);
        }
    }

    NavigationListener listener = null;
    Activity activity = null;
    LayoutInflater mLayoutInflater = null;
    RequestManager requestManager = null;
    ArrayList<TTTalkContent.GroupSummary> groups = new ArrayList<TTTalkContent.GroupSummary>();
    /** Sort mode shows the drag handle in place of each row's photo. */
    boolean sortMode = false;
    /**
     * Used only when the arguments carry no "tttalk_fragment_group_type" entry.
     */
    private int groupType = 10;
    /**
     * Not saved in the Bundle, but kept on the instance, so a recreated view shows the last mode.
     */
    private int displayMode = 0;

    private TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
    private Button rightButton = null;
    private Button gridTab = null;
    private Button listTab = null;
    private GridView gridView = null;
    DragSortListView listView = null;
    RowAdapter<TTTalkContent.GroupSummary> adapter = null;
    private GroupGridAdapter gridAdapter = null;

    /**
     * One listener is shared by the left and right title buttons, both tabs and the add-group
     * button.
     */
    private View.OnClickListener clickListener = new GroupListClickListener(this);

    public static GroupListFragment newInstance(int groupType) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putInt("tttalk_fragment_group_type", groupType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        requestManager = ImageLoader.getManager(this);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or be given arguments some other way.
        groupType = getArguments().getInt("tttalk_fragment_group_type", 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.group_list_fragment, container, false);
        mLayoutInflater = inflater;

        ((TextView) ViewUtils.findView(rootView, R.id.title_title_text)).setText(R.string.group_group_list_title);
        ViewUtils.findView(rootView, R.id.title_left_button).setOnClickListener(clickListener);
        rightButton = ViewUtils.findView(rootView, R.id.title_right_button);
        rightButton.setText(R.string.action_edit);
        rightButton.setOnClickListener(clickListener);
        gridTab = ViewUtils.findView(rootView, R.id.btn_tab_gridview);
        listTab = ViewUtils.findView(rootView, R.id.btn_tab_listview);
        gridTab.setOnClickListener(clickListener);
        listTab.setOnClickListener(clickListener);
        ViewUtils.findView(rootView, R.id.btn_tab_add_group).setOnClickListener(clickListener);

        // Clearing and refilling keeps the same list object that both adapters hold. Each new view
        // therefore reloads the groups from the store.
        groups.clear();
        groups.addAll(store.getGroupsByType(groupType));

        gridView = ViewUtils.findView(rootView, R.id.group_grid_view);
        gridAdapter = new GroupGridAdapter(activity, requestManager, groups);
        gridAdapter.setListener(new GroupGridSelectListener(this));
        gridView.setAdapter(gridAdapter);

        // The handle id passed here matches the view that GroupViewHolder reads as themeView.
        // Dragging stays off until toggleSortMode(true).
        listView = new DragSortListView(activity, R.id.group_drag_handle);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDragEnabled(false);
        listView.setOnItemClickListener(new GroupItemClickListener(this));
        listView.setDropListener(new GroupDragSortListener(this));
        adapter = new RowAdapter<TTTalkContent.GroupSummary>(activity, groups);
        adapter.setRowViewFactory(new GroupListViewFactory2(this));
        listView.setAdapter(adapter);
        ((ViewGroup) ViewUtils.findView(rootView, R.id.list_container)).addView(listView);

        // The mode is reapplied because the views were just recreated and show nothing chosen yet.
        setDisplayMode(displayMode);
        updateTabs(displayMode);
        return rootView;
    }

    /** 0 shows the grid, 1 the list. */
    final void setDisplayMode(int mode) {
        displayMode = mode;
        // Any value other than 0 shows the list.
        gridView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    }

    final void updateTabs(int mode) {
        gridTab.setSelected(mode == 0);
        // A value other than 0 or 1 selects neither tab, while setDisplayMode would still show the
        // list for it.
        listTab.setSelected(mode == 1);
    }

    /** Sorting happens in the list, so sort mode shows the list. */
    final void toggleSortMode(boolean sort) {
        sortMode = sort;
        rightButton.setText(sort ? R.string.action_done : R.string.action_edit);
        // Turning sort mode off leaves the display mode as it is, so the list stays shown.
        if (sort) {
            setDisplayMode(1);
            updateTabs(1);
        }
        listView.setDragEnabled(sort);
        // Both adapters read sortMode and the shared list, so both are asked to redraw.
        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /** Stores each group's place in the list as its order. */
    final void applyGroupOrder() throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < groups.size(); i++) {
            ContentValues values = new ContentValues();
            // The index becomes the order. For example, three groups get orders 0, 1 and 2 from
            // top to bottom. The in-memory groupOrder is set while each operation is built, before
            // the batch is applied.
            values.put("group_order", i);
            groups.get(i).groupOrder = i;
            ops.add(ContentProviderOperation.newUpdate(TTTalkContent.GroupSummary.groupUriFor(groups.get(i).groupId))
                    .withValues(values).build());
        }
        // With no groups there is no batch call.
        if (!ops.isEmpty()) {
            // Exceptions from applyBatch are not caught here and reach the caller, as the throws
            // clause declares.
            activity.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", ops);
        }
    }

    @Override
    public boolean canLeaveOnBack() {
        // Back always leaves this screen.
        return true;
    }

    @Override
    public int getScreenId() {
        return 9;
    }
}
