/*
 * A full-screen picker for feed recipients, with a title bar holding close and add buttons, a
 * search header, and a list backed by a filtering cursor adapter. Creation arguments choose one of
 * three data sets: groups only, all recipients, or the user's own recipients. The same choice
 * selects the adapter variant in onCreateView and the query in LoadTask. The list shows a progress
 * footer first, a runnable is posted 300 ms later, and LoadTask hands the query cursor to the
 * adapter on the main thread. Recipients passed in as already added and those picked here are kept
 * in separate collections, both matched by type and id.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

public class MemberPickerFragment
        extends PhotoPickerFragment {
    /**
     * Receives close and confirm events; stays null until setCallback is called.
     */
    MemberPickerCallback callback = null;

    private LayoutInflater mLayoutInflater = null;
    private Activity activity = null;

    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null;
    Button rightButton = null;
    EditText searchEdit = null;
    private LoadState loadState = null;
    UiListView listView = null;
    FilterCursorAdapter adapter = null;

    /**
     * Recipients given at creation. It defaults to an empty array rather than null, so
     * containsAdded can loop without a check.
     */
    private TTTalkContent.FeedRecipient[] addedRecipients = new TTTalkContent.FeedRecipient[0];
    /**
     * Recipients picked on this screen, kept apart from the preset ones above.
     */
    ArrayList<TTTalkContent.FeedRecipient> selectedRecipients = new ArrayList<>();

    private TTTalkContent.ChannelStore talkStore = TTTalkContent.ChannelStore.getInstance();
    RequestManager imageLoader = null;

    /**
     * Cleared in onPostExecute whether or not the fragment is still attached.
     */
    private LoadTask loadTask = null;

    /**
     * Set while the search field has the keyboard up; closeInputIfOpen reads and clears it.
     */
    boolean searchActive = false;
    /**
     * Passed as the user id to queryAllGroups and getRecipientCursor.
     */
    private String userId = AppConfig.DeviceInfo.getUserId();
    /**
     * Filled from the arguments in onCreate; groupOnly wins over showAll wherever both are read.
     */
    private boolean showAll = false;
    boolean groupOnly = false;

    /**
     * Each listener below is created with the fragment instance, so it can read and change the
     * fields and methods left package-private.
     */
    private View.OnClickListener clickListener = new GroupMemberClickListener2(this);

    private TextWatcher searchWatcher = new RecipientSearchWatcher(this);

    private AdapterView.OnItemClickListener itemClickListener = new RecipientItemClickListener(this);

    private FilterCursorAdapter.FilterListener bindListener = new RecipientPickerBinder(this);

    /**
     * Group-only mode: the flag makes LoadTask query groups and the adapter use its group-only
     * variant.
     */
    public static MemberPickerFragment newGroupOnlyInstance(TTTalkContent.FeedRecipient[] addedArray) {
        Bundle args = new Bundle();
        args.putParcelableArray("pickfragment_added", addedArray);
        args.putBoolean("pickfragment_grouponly", true);
        MemberPickerFragment fragment = new MemberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Neither flag is set, so the user's own recipient cursor is loaded.
     */
    public static MemberPickerFragment newInstance(TTTalkContent.FeedRecipient[] addedArray) {
        Bundle args = new Bundle();
        args.putParcelableArray("pickfragment_added", addedArray);
        MemberPickerFragment fragment = new MemberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing false gives the same screen as newInstance.
     */
    public static MemberPickerFragment newInstanceWithAll(TTTalkContent.FeedRecipient[] addedArray, boolean showALl) {
        Bundle args = new Bundle();
        args.putParcelableArray("pickfragment_added", addedArray);
        args.putBoolean("pickfragment_isall", showALl);
        MemberPickerFragment fragment = new MemberPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(MemberPickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // configureWindow reads this.activity, so it must run after the line above.
        configureWindow();
        // Precondition: the fragment was built by one of the factories, since a null bundle would
        // throw on the next line.
        Bundle args = getArguments();
        TTTalkContent.FeedRecipient[] added = (TTTalkContent.FeedRecipient[]) args.getParcelableArray("pickfragment_added");
        // A missing array leaves the empty default in place.
        if (added != null) {
            this.addedRecipients = added;
        }
        this.showAll = args.getBoolean("pickfragment_isall", false);
        this.groupOnly = args.getBoolean("pickfragment_grouponly", false);

        this.imageLoader = ImageLoader.getManager(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_picker_fragment, container, false);
        this.mLayoutInflater = inflater;

        this.titleLayout = ViewUtils.findView(view, R.id.layout_title);
        this.titleLayout.setVisibility(View.VISIBLE);

        this.titleBackground = ViewUtils.findView(this.titleLayout, R.id.title_background);
        this.titleText = ((TextView) ViewUtils.findView(this.titleLayout, R.id.title_title_text));
        this.leftButton = ((Button) ViewUtils.findView(this.titleLayout, R.id.title_left_button));
        this.rightButton = ((Button) ViewUtils.findView(this.titleLayout, R.id.title_right_button));
        this.leftButton.setOnClickListener(this.clickListener);
        this.rightButton.setOnClickListener(this.clickListener);
        // Add starts disabled; nothing in this class enables it.
        this.rightButton.setEnabled(false);
        this.titleText.setText(R.string.popup_title_pick_add_member);
        this.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);

        // Same title button styling helper as used across the picker screens, here with the add
        // label.
        styleButton(this.rightButton, R.string.action_add);

        // Inflated with no parent; the view becomes the list's header a few lines below.
        View findHeader = inflater.inflate(R.layout.header_search, null);
        this.searchEdit = ((EditText) ViewUtils.findView(findHeader, R.id.edit_text_search));
        this.searchEdit.setHint(R.string.member_input_search_hint);
        this.searchEdit.addTextChangedListener(this.searchWatcher);
        this.searchEdit.setOnTouchListener(new ChattTouchListener(this));
        Button deleteButton = (Button) ViewUtils.findView(findHeader, R.id.btn_delete_memeber);
        deleteButton.setOnClickListener(this.clickListener);

        this.loadState = ((LoadState) inflater.inflate(R.layout.load_state, null));
        this.listView = ((UiListView) ViewUtils.findView(view, R.id.list_member));
        this.listView.addHeaderView(findHeader);
        this.listView.addFooterView(this.loadState);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setOnScrollListener(new ListScrollListener2(this));

        // groupOnly takes precedence over showAll, in the same order LoadTask uses.
        if (this.groupOnly) {
            // This constructor gets both flags, with showAll as read from the arguments.
            this.adapter = new FilterCursorAdapter(this.activity, R.layout.item_list_recipient_picker, null, this.showAll, this.groupOnly);
        } else {
            if (this.showAll) {
                this.adapter = new FilterCursorAdapter(this.activity, R.layout.item_list_recipient_picker, null, true);
            } else {
                this.adapter = new FilterCursorAdapter(this.activity, R.layout.item_list_recipient_picker, null);
            }
        }
        this.adapter.setListener(this.bindListener);
        this.listView.setAdapter(this.adapter);

        // The progress footer stays until LoadTask removes it from the list.
        this.loadState.showProgress();
        // The load starts 300 ms after the view is built rather than inside onCreateView.
        this.listView.postDelayed(new DelayedTaskRunner(this), 300);
        return view;
    }

    @Override
    public int getScreenId() {
        // Fixed id 14 identifies this screen to code that calls getScreenId.
        return 14;
    }

    @Override
    public boolean canLeaveOnBack() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes onCreateView ran, since searchEdit and listView are set only there.
        this.searchEdit.removeTextChangedListener(this.searchWatcher);
        if (this.adapter != null) {
            // Passing null leaves the adapter without a cursor before the list drops the adapter.
            this.adapter.applyCursor((Cursor) null);
        }
        this.listView.setAdapter(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Linear scan of the preset array, matching on both type and id, so the same id under another
     * type counts as a different recipient. Example: a group and a user that share id "7" are both
     * allowed.
     */
    boolean containsAdded(TTTalkContent.FeedRecipient recipient) {
        for (TTTalkContent.FeedRecipient added : this.addedRecipients) {
            if ((added.recptType == recipient.recptType) && (added.recptId.equals(recipient.recptId))) {
                return true;
            }
        }
        return false;
    }

    boolean containsSelected(TTTalkContent.FeedRecipient recipient) {
        for (TTTalkContent.FeedRecipient added : this.selectedRecipients) {
            if ((added.recptType == recipient.recptType) && (added.recptId.equals(recipient.recptId))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first match and returns at once, so the list is never changed while the loop
     * keeps iterating, which would throw ConcurrentModificationException.
     */
    boolean removeSelected(TTTalkContent.FeedRecipient recipient) {
        for (TTTalkContent.FeedRecipient added : this.selectedRecipients) {
            if ((added.recptType == recipient.recptType) && (added.recptId.equals(recipient.recptId))) {
                this.selectedRecipients.remove(added);
                return true;
            }
        }
        return false;
    }

    private void configureWindow() {
        // Keeps the keyboard hidden on entry and leaves the window unresized and unpanned when the
        // keyboard opens.
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * No duplicate check is made here; containsSelected is the way to test first.
     */
    public void addSelected(TTTalkContent.FeedRecipient recipient) {
        this.selectedRecipients.add(recipient);
    }

    @Override
    public boolean closeInputIfOpen() {
        // Returns true only when attached and the search flag is set, after hiding the keyboard
        // and clearing the flag; otherwise nothing changes.
        if ((isAdded()) && (this.searchActive)) {
            KeyboardUtils.hideKeyboard(this.activity, this.searchEdit);
            this.searchActive = false;
            return true;
        }
        return false;
    }

    /**
     * onClosed reports the picker was closed; onConfirmed also passes the selected recipients.
     */
    public static abstract interface MemberPickerCallback {
        public abstract void onClosed(MemberPickerFragment paramMemberPickerFragment);

        public abstract void onConfirmed(MemberPickerFragment paramMemberPickerFragment, ArrayList<TTTalkContent.FeedRecipient> paramArrayList);
    }

    /**
     * Holds the views of one recipient row, looked up once by id, plus the recipient bound to it.
     */
    static class RecipientViewHolder
            extends RecyclerView.ViewHolder {
        public TextView deptText;
        public TextView nameText;
        public ImageView photoImage;
        public TextView statusText;
        public ImageView selectedIcon;
        public TTTalkContent.FeedRecipient recipient;

        public RecipientViewHolder(View v) {
            super(v);
            this.photoImage = ((ImageView) ViewUtils.findView(v, R.id.recpt_photo_image));
            this.nameText = ((TextView) ViewUtils.findView(v, R.id.recpt_name_text));
            this.deptText = ((TextView) ViewUtils.findView(v, R.id.recpt_dept_text));
            this.selectedIcon = ((ImageView) ViewUtils.findView(v, R.id.selected_icon));
            this.statusText = ((TextView) ViewUtils.findView(v, R.id.status_text));
        }

        /**
         * The status text replaces the selection icon; bindSelection switches back.
         */
        public void showStatusText() {
            this.statusText.setVisibility(View.VISIBLE);
            this.selectedIcon.setVisibility(View.GONE);
        }

        /**
         * Shows the on or off icon depending on whether the row is selected.
         */
        public void bindSelection(boolean isSelected) {
            this.statusText.setVisibility(View.GONE);
            this.selectedIcon.setVisibility(View.VISIBLE);
            if (isSelected) {
                this.selectedIcon.setImageResource(R.drawable.ic_selected_on);
            } else {
                this.selectedIcon.setImageResource(R.drawable.ic_selected_off);
            }
        }
    }

    /**
     * Runs the query on a background thread and hands the cursor to the adapter on the main
     * thread.
     */
    class LoadTask
            extends AsyncTask<Void, Void, Cursor>
            implements MarkerListener {
        @Override
        protected Cursor doInBackground(Void... params) {
            // Checked in the same order as the adapter choice in onCreateView, so the query
            // matches the adapter variant.
            if (MemberPickerFragment.this.groupOnly) {
                return MemberPickerFragment.this.talkStore.queryAllGroups(MemberPickerFragment.this.userId);
            }
            if (MemberPickerFragment.this.showAll) {
                return MemberPickerFragment.this.talkStore.queryAllRecipients();
            }
            return MemberPickerFragment.this.talkStore.getRecipientCursor(MemberPickerFragment.this.userId);
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            // With the fragment detached, no adapter takes the cursor, so it is closed here.
            if (!isAdded()) {
                if (cursor != null) {
                    cursor.close();
                }
                MemberPickerFragment.this.loadTask = null;
                return;
            }
            if (cursor != null) {
                // The adapter takes the cursor from here; onDestroy later swaps it for null.
                MemberPickerFragment.this.adapter.applyCursor(cursor);
                MemberPickerFragment.this.adapter.notifyDataSetChanged();
            }
            // The footer is removed even when the query returned null, so the progress indicator
            // does not stay.
            MemberPickerFragment.this.listView.removeFooterView(MemberPickerFragment.this.loadState);
            MemberPickerFragment.this.loadTask = null;
        }

        public void startLoad() {
            // Starting through TaskExecutor.executeTask is the way the load is launched.
            TaskExecutor.executeTask(this, new Void[0]);
        }
    }
}
