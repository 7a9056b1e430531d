/*
 * Settings screen fragment that lists ringtones and lets the user pick one for a group. Arguments
 * from the two factory methods supply the group id, the current ringtone id and an optional theme
 * flag. onCreateView builds the title bar and list, and onActivityCreated posts RingtoneLoader to
 * the main handler so that loading runs on a later pass. selectedId and playing hold the selection
 * state, and canLeaveOnBack reads them to report the picked path to the callback. onDestroy stops
 * any preview and releases the media player.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.view.UiListView;

import java.util.ArrayList;

public class RingtoneSettingsFragment extends PhotoPickerFragment {
    /**
     * Receives the chosen path; while it is null, back always leaves without reporting anything.
     */
    RingtoneSelectionCallback callback = null;
    LayoutInflater mLayoutInflater = null;
    TTTalkActivity activity = null;
    private View titleView= null, titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null, rightButton = null;
    UiListView listView = null;
    ListItemAdapter adapter = null;
    /**
     * Backing list handed to the adapter; findItem searches the same list by id.
     */
    ArrayList<RingtoneItem> items = new ArrayList<>();
    private String groupId = null;
    private boolean themed = false;
    String ringtone = null;
    /**
     * Initial selection id; canLeaveOnBack reports nothing while no loaded item has this id.
     */
    long selectedId = 10002L;
    /**
     * When set, onDestroy stops the last ringtone it played.
     */
    RingtoneManager ringtoneManager = null;
    /**
     * playing controls whether canLeaveOnBack reports a selection.
     */
    boolean playing = false;
    /**
     * When set, onDestroy resets and releases it.
     */
    MediaPlayer mediaPlayer = null;
    Cursor cursor = null;
    /**
     * A single listener serves both title buttons.
     */
    private View.OnClickListener buttonClickListener = new TitleLeftClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RingtoneItemClickListener(this);
    private ListItemAdapter.RowViewFactory viewListener = new RingtoneListItemFactory(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting defers loading until after the current main-thread work, by which point
        // onCreateView has already created the adapter.
        TTTalkApplication.mainHandler.post(new RingtoneLoader(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = ((TTTalkActivity)getActivity());
        Bundle bundle = getArguments();
        // Both factory methods set the argument bundle read here.
        groupId = bundle.getString("tttalk_fragment_group_id");
        // Only newInstanceWithTheme stores this flag, so other instances read false.
        themed = bundle.getBoolean("tttalk_fragment_group_theme", false);
        // Returns "default" when the key is missing or holds null; for example, newInstance(g,
        // null) ends up with "default".
        ringtone = bundle.getString("com.lorsatix.mthink.SettingsRingToneFragment.ringtone", "default");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        this.mLayoutInflater = inflater;

        if(AppLog.fileLogEnabled == true) {
            AppLog.debug("SettingsRingToneFragment", "onCreateView - create view of ChattListFragment");
        }

        titleView = ViewUtils.findView(rootView, R.id.layout_title);
        titleView.setVisibility(View.VISIBLE);
        titleBackground = ViewUtils.findView(titleView, R.id.title_background);
        titleText = (TextView)ViewUtils.findView(titleView, R.id.title_title_text);
        leftButton = (Button)ViewUtils.findView(titleView, R.id.title_left_button);
        rightButton = (Button)ViewUtils.findView(titleView, R.id.title_right_button);

        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);

        leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        // INVISIBLE keeps the button's space in the title bar while hiding it.
        rightButton.setVisibility(View.INVISIBLE);
        titleText.setText(R.string.settings_title);

        // Only themed instances with a group id color the title bar, using the group's color
        // converted through AppConfig.
        if(themed == true && groupId != null) {
            int color;
            color = AppConfig.getColor(TTTalkContent.ChannelStore.getInstance().getGroup(groupId).groupColor);
            titleBackground.setBackgroundColor(color);
        }

        listView = (UiListView)ViewUtils.findView(rootView, R.id.list_view);
        // RingtoneListItemFactory builds the rows, and RingtoneItemClickListener receives the
        // taps.
        listView.setOnGetListViewEventListener(viewListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = listView.createListAdapter(activity, items);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if(ringtoneManager != null) {
            // Stops a preview started through the ringtone manager before the fragment goes away.
            ringtoneManager.stopPreviousRingtone();
        }
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Once a ringtone was picked, reports it and keeps the fragment from being popped here
    @Override
    public boolean canLeaveOnBack() {
        if(playing == true && callback != null) {
            // When no item matches selectedId, the method still returns false, just without a
            // report.
            RingtoneItem selected = findItem(selectedId);
            if(selected != null) {
                callback.onRingtoneSelected(this, selected.path);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the plain variant; no theme flag is stored, so onCreate reads false.
     */
    public static RingtoneSettingsFragment newInstance(String groupId, String ringtoneId) {
        Bundle bundle = new Bundle();
        bundle.putString("tttalk_fragment_group_id", groupId);
        bundle.putString("com.lorsatix.mthink.SettingsRingToneFragment.ringtone", ringtoneId);

        RingtoneSettingsFragment fragment = new RingtoneSettingsFragment();
        fragment.setArguments(bundle);
        return (fragment);
    }

    /**
     * Uses the same arguments as newInstance plus the theme flag, which lets onCreateView color
     * the title bar from the group.
     */
    public static RingtoneSettingsFragment newInstanceWithTheme(String groupId, String ringtoneId) {
        Bundle bundle = new Bundle();
        bundle.putString("tttalk_fragment_group_id", groupId);
        bundle.putString("com.lorsatix.mthink.SettingsRingToneFragment.ringtone", ringtoneId);
        bundle.putBoolean("tttalk_fragment_group_theme", true);

        RingtoneSettingsFragment fragment = new RingtoneSettingsFragment();
        fragment.setArguments(bundle);
        return (fragment);
    }

    /**
     * Without a callback, canLeaveOnBack never reports a selection and always allows leaving.
     */
    public void setCallback(RingtoneSelectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Linear search that returns the first item with the given id, or null when none matches, as
     * with an empty list.
     */
    RingtoneItem findItem(long id) {
        RingtoneItem selected = null;
        for(RingtoneItem item : items) {
            if(item.id == id) {
                selected = item;
                break;
            }
        }
        return selected;
    }

    /**
     * Holds one row's name and check-mark views plus the bound item, so the views are looked up
     * once per row.
     */
    class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public RingtoneItem item = null;
        public TextView nameView;
        public ImageView checkedIcon;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)ViewUtils.findView(itemView, R.id.ringtone_name);
            checkedIcon = (ImageView)ViewUtils.findView(itemView, R.id.checked_icon);
        }
    }

    /**
     * One ringtone entry: its id is compared against selectedId, and its path is what gets
     * reported on selection.
     */
    public static class RingtoneItem {
        public long id = 0;
        public String title = null;
        public String uri = null;
        public String path = null;
    }

    /**
     * The ringtoneId argument carries the item's path, because canLeaveOnBack passes
     * selected.path.
     */
    public interface RingtoneSelectionCallback {
        void onRingtoneSelected(RingtoneSettingsFragment fragment, String ringtoneId);
        void onRingtoneFocused(RingtoneSettingsFragment fragment);
    }
}
