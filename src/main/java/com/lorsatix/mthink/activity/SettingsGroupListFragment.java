/*
 * Shows the channel store's groups in a single-choice list and keeps that list current.
 * onCreateView sets up the title bar and starts LoadGroupsTask, which reads the groups in the
 * background, fills the groups list and then builds and shows the list view through showList.
 * Change events from the channel holder, registered in onCreate and removed in onDestroy, start a
 * RefreshGroupsTask that rereads the groups into the same list and only notifies the adapter.
 * refreshTask is non-null while a refresh runs, so at most one refresh runs at a time. Rows come
 * from GroupListViewFactory and taps go to ItemClickListener3.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.adapter.RowAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.sortlist.DragSortListView;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

// Settings screen listing the groups for notification settings
public class SettingsGroupListFragment
    extends PhotoPickerFragment {
    /**
     * Host callbacks, stored through setListener; the field stays null until one is set.
     */
    public interface GroupListListener {
        void onGroupSelected(
            SettingsGroupListFragment fragment);
        void onGroupNamed(
            SettingsGroupListFragment fragment,
            String groupName);
    }

    GroupListListener listener = null;
    LayoutInflater mLayoutInflater = null;

    private Activity activity = null;
    /**
     * Taken from the store's shared instance when the fragment object is built, before onCreate
     * runs.
     */
    private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
    private UserSettings settingsManager = null;
    RequestManager imageRequests = null;

    private ChannelHolder groupEventHub = null;

    private TextView titleText = null;
    private Button leftButton = null;
    private Button rightButton= null;

    private DragSortListView listView = null;
    private ViewGroup listContainer = null;
    private RowAdapter<TTTalkContent.GroupSummary> groupAdapter = null;
    /**
     * Both load tasks clear and refill this one list, and showList hands it to the adapter when
     * the adapter is first made.
     */
    private ArrayList<TTTalkContent.GroupSummary> groups = new ArrayList<>();
    /**
     * Non-null only while a refresh is running; onGroupSummariesLoaded checks it before starting
     * another.
     */
    private RefreshGroupsTask refreshTask = null;

    public static SettingsGroupListFragment newInstance() {
        SettingsGroupListFragment fragment = new SettingsGroupListFragment();
        return fragment;
    }

    public SettingsGroupListFragment() {
    }

    /**
     * Field listeners are built with the fragment, so they exist before onCreateView and
     * createListView attach them.
     */
    private View.OnClickListener backClickListener = new TitleLeftClickListener2(this);

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener3(this);

    /**
     * Builds the list view once and reuses it afterwards; it needs activity, so it can only run
     * after onCreate.
     */
    private DragSortListView createListView() {
        if (listView == null) {
            ColorDrawable sage = new ColorDrawable(activity.getResources().getColor(R.color.color_divider));

            listView = new DragSortListView(activity, R.id.group_drag_handle);
            listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setVerticalScrollBarEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
            listView.setHorizontalScrollBarEnabled(false);
            listView.setSelector(android.R.color.transparent);
            listView.setDivider(sage);
            listView.setDividerHeight(1);
            // Dragging is turned off, so the rows keep the store's order.
            listView.setDragEnabled(false);
            // Single choice mode keeps at most one row checked at a time.
            listView.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(itemClickListener);
        }
        return listView;
    }

    /**
     * Builds each row's view; showList gives it to the adapter when the adapter is created.
     */
    private ListItemAdapter.RowViewFactory adapterListener = new GroupListViewFactory(this);

    /**
     * The container is emptied first because the same list view instance is added each time. A
     * view that still has a parent, such as the container of an earlier view, cannot be added again.
     */
    private void showList() {
        listContainer.removeAllViews();
        DragSortListView listView = createListView();
        if (listView.getParent() != null) ((ViewGroup) listView.getParent()).removeView(listView);

        // Only the first show creates the adapter; later calls keep the one already attached to
        // the reused list view.
        if (listView.getAdapter() == null) {
            groupAdapter = new RowAdapter<TTTalkContent.GroupSummary>(
                activity, groups);
            groupAdapter.setRowViewFactory(adapterListener);
            listView.setAdapter(groupAdapter);
        }
        listContainer.addView(listView);
        // Each show scrolls back to the first row.
        listView.setSelection(0);
    }

    /**
     * Initial load started from onCreateView; unlike RefreshGroupsTask it also builds and shows
     * the list.
     */
    private class LoadGroupsTask
        extends AsyncTask<Void, Void, List<TTTalkContent.GroupSummary>>
        implements MarkerListener {
        @Override
        protected List<TTTalkContent.GroupSummary> doInBackground(Void... params) {
            // Runs on a background thread, so the store read does not block the UI.
            return contentStore.getGroups();
        }

        @Override
        protected void onPostExecute(List<TTTalkContent.GroupSummary> result) {
            // Replaces what an earlier load put in the list.
            groups.clear();
            groups.addAll(result);
            // onPostExecute runs on the main thread, where showList may touch views.
            showList();
        }

        public void start() {
            TaskExecutor.executeTask(this, new Void[0]);
        }
    }

    private class RefreshGroupsTask
        extends AsyncTask<Void, Void, List<TTTalkContent.GroupSummary>>
        implements MarkerListener {
        @Override
        protected List<TTTalkContent.GroupSummary> doInBackground(Void... params) {
            return contentStore.getGroups();
        }

        @Override
        protected void onPostExecute(List<TTTalkContent.GroupSummary> result) {
            groups.clear();
            groups.addAll(result);
            // Before the first load has shown the list there is no adapter yet; that load shows these.
            if (groupAdapter != null) groupAdapter.notifyDataSetChanged();
            // Cleared last, so any group event that arrives after this starts a new refresh.
            refreshTask = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for createListView, showList and the adapter, which all need it, so onCreate has
        // to run before any of them.
        activity = getActivity();
        settingsManager = UserSettings.getInstance(activity);
        imageRequests = ImageLoader.getManager(this);

        groupEventHub = ChannelHolder.getInstance(activity);
        // Paired with removeChangeListener in onDestroy, so events stop once the fragment is
        // destroyed.
        groupEventHub.addChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_group_list_fragment, container, false);
        mLayoutInflater = inflater;

        View titleView = ViewUtils.findView(rootView, R.id.layout_title);
        titleText = (TextView) ViewUtils.findView(titleView, R.id.title_title_text);

        leftButton = (Button) ViewUtils.findView(titleView, R.id.title_left_button);
        rightButton = (Button) ViewUtils.findView(titleView, R.id.title_right_button);

        // INVISIBLE hides the right button but keeps its space in the title bar layout.
        rightButton.setVisibility(View.INVISIBLE);

        leftButton.setOnClickListener(backClickListener);

        listContainer = (ViewGroup) ViewUtils.findView(rootView, R.id.group_list_container);

        titleText.setText(R.string.settings_notification_group);

        // Runs on each view creation, so a recreated view gets a fresh load.
        new LoadGroupsTask().start();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        groupEventHub.removeChangeListener(this);
        // Null if no load ever reached showList; otherwise the adapter's rows are emptied.
        if ( groupAdapter != null ) groupAdapter.clear();
    }

    public void setListener(GroupListListener l) {
        listener = l;
    }

    @Override
    public void onGroupSummariesLoaded(
        AsyncTaskWrapper.TaskRegistry wrapper,
        TTTalkContent.GroupSummary[] results) {

        // The event's results are not used; the groups are reread from the store. An event that
        // comes while a refresh is running starts nothing.
        if ( refreshTask == null ) {
            refreshTask = new RefreshGroupsTask();
            refreshTask.execute();
        }
    }

    @Override
    public int getScreenId() {
        return 18;
    }

    /**
     * Holds a group row's photo and its three text views, looked up once when the holder is built.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView photoImage;
        public TextView nameText;
        public TextView typeText;
        public TextView valueText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            photoImage= (CircleImageView) ViewUtils.findView(itemView, R.id.group_photo_image);
            nameText = (TextView) ViewUtils.findView(itemView, R.id.group_name_text);
            typeText = (TextView) ViewUtils.findView(itemView, R.id.group_type_text);
            valueText= (TextView) ViewUtils.findView(itemView, R.id.item_value_text);
        }
    }
}
