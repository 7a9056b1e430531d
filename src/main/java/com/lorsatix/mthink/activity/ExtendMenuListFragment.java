/*
 * Fragment that shows the extend menus of one menu type from the channel store in a drag-sortable
 * list under a title bar. newInstance stores the menu type in the arguments, onCreate reads it
 * back, and onCreateView uses it to pick the title and load the menus, so arguments must be set
 * before the fragment is created. Button clicks, row clicks, drops and row views are handed to
 * helper objects that receive this fragment and work on its fields. setEditMode turns dragging on
 * or off, and saveMenuOrder writes the current order of the menus list back to the content
 * provider in one batch.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.adapter.RowAdapter;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;

import java.util.ArrayList;

public class ExtendMenuListFragment extends PhotoPickerFragment {

    ExtendMenuFragmentListener listener = null;
    LayoutInflater mLayoutInflater = null;

    Activity activity = null;

    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton = null;

    DragSortListView listView = null;
    RowAdapter<TTTalkContent.ExtendMenu> adapter = null;

    /**
     * The channel store singleton is taken once, when the fragment object is built, and supplies
     * the menus for the current type.
     */
    private TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();

    /**
     * The one list the adapter shows; onCreateView refills it from the store, and saveMenuOrder
     * reads its current order.
     */
    ArrayList<TTTalkContent.ExtendMenu> menus = new ArrayList<TTTalkContent.ExtendMenu>();

    /**
     * Set only by setEditMode; it mirrors whether dragging is enabled.
     */
    boolean editing = false;
    /**
     * Defaults to 10 until onCreate reads the argument; onCreateView handles 10 and 20 when
     * choosing the title.
     */
    int menuType = 10;

    /**
     * Helpers are built once per fragment object with this fragment, so they keep working across
     * recreated views through its fields.
     */
    private View.OnClickListener clickListener = new ExtendMenuClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ExtendMenuItemClickListener(this);
    private DragSortListView.DropListener dropListener = new ExtendMenuDragListener(this);
    private ListItemAdapter.RowViewFactory adapterListener = new ExtendMenuViewProvider(this);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = getActivity();

        Bundle arguments = getArguments();
        if (AppLog.fileLogEnabled)
            AppLog.debug("ExtendMenuListFragment", "onCreate - ExtendMenuListFragment create");

        // Arguments must exist, as newInstance provides; a bundle without the key leaves the type
        // at 10.
        menuType = arguments.getInt("tttalk_fragment_extnend_menu_type", 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.extendmenu_list_fragment, container, false);
        // The inflater is kept for later use through mLayoutInflater.
        mLayoutInflater = inflater;

        titleLayout = ViewUtils.findView(layout, R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);

        titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
        titleText = (TextView) ViewUtils.findView(titleLayout, R.id.title_title_text);

        leftButton = (Button) ViewUtils.findView(titleLayout, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(titleLayout, R.id.title_right_button);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        styleButton(rightButton, R.string.action_edit);
        // The edit button gets its edit label now but starts invisible.
        rightButton.setVisibility(View.INVISIBLE);

        UserSettings settings = UserSettings.getInstance(activity);

        // Type 20 shows the link section title and type 10 the notice section title; any other
        // type keeps the title text set by the layout.
        if (menuType == 20) {
            titleText.setText(settings.getSectionLink());

        } else if (menuType == 10) {
            titleText.setText(settings.getSectionNotice());
        }

        ColorDrawable divider = new ColorDrawable(activity.getResources().getColor(R.color.color_divider));

        // The menus list outlives the view, so clearing first keeps a recreated view from listing
        // each menu twice.
        menus.clear();
        menus.addAll(store.getExtendMenus(menuType));

        // The list view is built in code with the drag handle id, the same id ExtendMenuViewHolder
        // looks up in each row, and is added to list_container further down.
        listView = new DragSortListView(activity, R.id.menu_drag_handle);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Dragging stays off until setEditMode(true) enables it.
        listView.setDragEnabled(false);
        listView.setOnItemClickListener(itemClickListener);

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setSelector(android.R.color.transparent);

        listView.setDragEnabled(false);
        // A one-pixel divider in the theme's divider color separates the rows.
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        listView.setDropListener(dropListener);

        // The adapter is given the same menus list object, so changes made to that list show after
        // notifyDataSetChanged.
        adapter = new RowAdapter<TTTalkContent.ExtendMenu>(activity, menus);
        adapter.setRowViewFactory(adapterListener);

        listView.setAdapter(adapter);

        ViewGroup listContainer = (ViewGroup) ViewUtils.findView(layout, R.id.list_container);
        listContainer.addView(listView);

        return layout;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    public static ExtendMenuListFragment newInstance(int menuType) {

        // Stores the type under the key onCreate reads; newInstance(20), for example, yields the
        // link section list.
        ExtendMenuListFragment fragment = new ExtendMenuListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("tttalk_fragment_extnend_menu_type", menuType);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ExtendMenuFragmentListener listener) {

        this.listener = listener;
    }

    /**
     * Switches dragging and the right button label between edit and done, and notifies the adapter
     * in both branches so every row is bound again under the new editing flag. The list view and
     * right button must exist, so this is only callable after onCreateView.
     */
    void setEditMode(boolean editMode) {

        editing = editMode;
        listView.setDragEnabled(editing);

        if (!editing) {
            rightButton.setText(R.string.action_edit);
            adapter.notifyDataSetChanged();

        } else {
            rightButton.setText(R.string.action_done);
            adapter.notifyDataSetChanged();
        }
    }

    final void saveMenuOrder() throws OperationApplicationException, RemoteException {

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Each menu's index in the list becomes its extend_menu_order, so three menus get 0, 1 and
        // 2 in their current displayed order.
        for (int i = 0; i < menus.size(); i++) {
            TTTalkContent.ExtendMenu menu = menus.get(i);

            ContentValues values = new ContentValues();
            values.put("extend_menu_order", i);

            // One update per menu row, addressed by its rowId URI.
            operations.add(ContentProviderOperation.newUpdate(TTTalkContent.ExtendMenu.buildUri(menu.rowId))
                    .withValues(values)
                    .build());
        }

        // All updates go through one applyBatch call on the store provider authority; an empty
        // list sends nothing. Batch exceptions pass to the caller through the throws clause.
        if (!operations.isEmpty()) activity.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
    }

    @Override
    public int getScreenId() {

        // Fixed screen id for this fragment.
        return 32;
    }

    /**
     * Row views for one menu: the drag handle and name text found by id, and the menu shown, which
     * stays null until it is set.
     */
    static class ExtendMenuViewHolder extends RecyclerView.ViewHolder {

        public TTTalkContent.ExtendMenu item = null;

        public View dragHandle;
        public TextView nameText;

        public ExtendMenuViewHolder(View view) {
            super(view);

            dragHandle = ViewUtils.findView(view, R.id.menu_drag_handle);
            nameText = (TextView) ViewUtils.findView(view, R.id.menu_name_text);
        }
    }

    /**
     * Callback type for the listener given through setListener; it receives the fragment itself.
     */
    public interface ExtendMenuFragmentListener {

        void onMenuFragmentSelected(ExtendMenuListFragment fragment);
    }
}
