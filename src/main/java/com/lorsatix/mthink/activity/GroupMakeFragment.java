/*
 * Drives a screen that either creates a group or edits one; which mode applies depends on whether
 * the group id in the arguments resolves to a group in the ChannelStore. onCreate resolves the
 * group and the current user's membership. onCreateView builds a RecyclerView whose header holds
 * the name field and the color, photo and member buttons, and whose rows are the members list.
 * onViewCreated then fills the header and rows from the stored group in edit mode. Picking an
 * image, editing the name or changing members re-runs updateMakeButton or updateSaveButton to
 * toggle the action button. saveMembers posts a create request and saveGroup posts an update, each
 * behind a non-cancelable loading dialog; the separate listener classes receive this fragment and
 * use its package-private fields.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.HttpRequests.HttpTask;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.lorsatix.mthink.ui.view.expandable.ItemExpandableLayout;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.KeyboardUtils;

import java.io.File;
import java.util.ArrayList;

public class GroupMakeFragment extends PhotoPickerFragment {

    /**
     * Callbacks a host can register through setListener; the fragment keeps the instance in the
     * listener field.
     */
    public interface GroupMakeListener {
        public abstract void onGroupLoaded(GroupMakeFragment fragment, TTTalkContent.GroupSummary group);
        public abstract void onGroupChanged(GroupMakeFragment fragment);
        public abstract void onMembersChanged(GroupMakeFragment fragment, ArrayList<String> members);
    }

    GroupMakeListener listener = null;
    LayoutInflater mLayoutInflater = null;
    Activity activity = null;
    RequestManager glide = null;
    private LinearLayoutManager layoutManager = null;

    TextView titleText = null;
    View headerLayout = null;
    ImageView headerImage = null;
    EditText groupNameEdit;
    RecyclerView recyclerView = null;
    ParallaxRecyclerAdapter<TTTalkContent.UserInfo> adapter = null;
    private Button makeGroupButton, cancelGroupButton;
    private Button colorPickerButton = null;
    private Button photoPickerButton = null;
    private Button memberPickerButton = null;
    /**
     * Row data for the recycler list, shared by reference with the adapter, so it must be changed
     * in place rather than reassigned. In edit mode the store's GroupInfo entries are copied in,
     * and addMembers inserts newly picked users at the front.
     */
    ArrayList<TTTalkContent.UserInfo> members = new ArrayList<>();
    private UserSettings settings = null;
    ChannelHolder channelHolder = null;
    /**
     * Non-null only after a cropped image file was found on disk. It marks a photo that must be
     * uploaded on save and counts as a change in updateSaveButton.
     */
    private FileLoader.FileImage selectedImage = null;
    /**
     * Index passed to AppConfig.getColor. It is seeded from group.groupColor in edit mode, sent as
     * groupColor by both save paths and compared against the group in updateSaveButton.
     */
    int colorIndex = 0;
    /**
     * closeInputIfOpen acts only while this is true, and clears it after hiding the keyboard.
     */
    boolean inputFocused = false;
    TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
    /**
     * Null when the fragment comes from the no-argument newInstance. A non-null id the store
     * doesn't know also leaves group null, so the screen runs in create mode.
     */
    String groupId = null;
    private TTTalkContent.GroupSummary group = null;
    /**
     * The current user's membership record in the group; null in create mode or when the store has
     * no match. isMyMember tolerates null, but isCreator and isManager require it to be set.
     */
    private TTTalkContent.Attachment myMember = null;

    /**
     * Added to the name field in onCreateView and removed in onDestroyView, so each view gets
     * exactly one registration.
     */
    private TextWatcher nameWatcher = new GroupNameTextWatcher(this);

    private View.OnClickListener clickListener = new GroupMenuClickListener(this);

    HttpTask httpTask = null;
    View.OnClickListener memberClickListener = new GroupMakeMemberClickListener(this);
    View.OnClickListener memberActionListener = new MemberStateClickListener(this);
    /**
     * Swipe listener for create mode; editScrollListener below is used when a group is loaded.
     */
    private ParallaxRecyclerAdapter.OnImageSwipeListener scrollListener = new MemberGroupAdapter(this);
    private ParallaxRecyclerAdapter.OnImageSwipeListener editScrollListener = new GroupMemberAdapter(this);

    public GroupMakeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Two-step image flow. Request 1 is the picked image, which is forwarded to CropImageActivity
     * with request code 2; request 2 is the crop result. Non-OK results and other request codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (request) {
        case 1:
            // Asks for a square crop with both sides set to AppConfig.feedImageHeight.
            CropImageActivity.startForCrop(this, data.getData(), AppConfig.feedImageHeight, 2);
            break;
        case 2:
            Uri cropedUri = data.getData();
            if (cropedUri == null) {
                return;
            }

            // A crop result whose file does not exist is dropped, leaving any earlier selection in
            // place.
            File file = FileLoader.getFileFromUri(cropedUri);
            if (file.exists()) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("GroupMakeFragment", "onActivityResult - [RESULT_CROPED_IMAGE_DATA] uri=" + cropedUri.toString());
                }

                ImageLoader.loadImage(glide, cropedUri.toString(), headerImage);

                // Recorded with width and height both feedImageHeight, matching the square crop
                // requested above.
                selectedImage = new FileLoader.FileImage(file.getName(), file.getAbsolutePath(), file.length(), AppConfig.feedImageHeight, AppConfig.feedImageHeight);
                // Re-applies the action-button rule of the current mode, now that an image counts
                // as a change.
                if (hasGroup()) {
                    updateSaveButton();
                } else {
                    updateMakeButton();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        glide = ImageLoader.getManager(this);
        channelHolder = ChannelHolder.getInstance(activity);
        settings = UserSettings.getInstance(activity);
        // Both newInstance factories set a Bundle, so getArguments() is non-null for them; an
        // absent key yields null and create mode.
        groupId = getArguments().getString("tttalk_fragment_group_id");
        if (groupId != null) {
            group = store.getGroup(groupId);
            myMember = store.findUserGroup(AppConfig.DeviceInfo.getUserId(), groupId);
            if (AppLog.fileLogEnabled && myMember != null) {
                AppLog.debug("GroupMakeFragment", "onCreate - member my state=" + myMember.state);
            }
        }
        // Stored in pixels, as getDimension converts the resource value.
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resource = getResources();
        View rootView = inflater.inflate(R.layout.group_make_fragment, container, false);
        mLayoutInflater = inflater;

        layoutManager = new LinearLayoutManager(activity);

        if (AppLog.fileLogEnabled) {
            AppLog.debug("GroupMakeFragment", "onCreateView - create view of MemberListFragment");
        }

        titleText = ViewUtils.findView(rootView, R.id.title_title_text);
        recyclerView = ViewUtils.findView(rootView, R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(300);

        // Inflated against recyclerView for its layout params but not attached; the adapter takes
        // it as the header view further down.
        View headerView = inflater.inflate(R.layout.header_group_make, recyclerView, false);

        headerLayout = ViewUtils.findView(headerView, R.id.layout_header_group);
        headerImage = ViewUtils.findView(headerView, R.id.header_image);
        groupNameEdit = ViewUtils.findView(headerView, R.id.edit_group_name_input);
        groupNameEdit.addTextChangedListener(nameWatcher);
        groupNameEdit.setOnTouchListener(new TouchListener(this));

        // hide menu
        View menu1View = ViewUtils.findView(headerView, R.id.btn_group_menu_01);
        View menu2View = ViewUtils.findView(headerView, R.id.btn_group_menu_02);
        menu1View.setVisibility(View.GONE);
        menu2View.setVisibility(View.GONE);

        colorPickerButton = ViewUtils.findView(headerView, R.id.btn_group_menu_03);
        photoPickerButton = ViewUtils.findView(headerView, R.id.btn_group_menu_04);
        memberPickerButton = ViewUtils.findView(headerView, R.id.btn_group_menu_05);

        colorPickerButton.setBackgroundResource(R.drawable.btn_group_menu_color_picker_selector);
        photoPickerButton.setBackgroundResource(R.drawable.btn_group_menu_photo_picker_selector);
        memberPickerButton.setBackgroundResource(R.drawable.btn_group_menu_member_picker_selector);

        colorPickerButton.setOnClickListener(clickListener);
        photoPickerButton.setOnClickListener(clickListener);
        memberPickerButton.setOnClickListener(clickListener);

        // Default header color for create mode; onViewCreated repaints it with the group's color
        // in edit mode.
        setHeaderColor(resource.getColor(R.color.title_bar_background_color));

        makeGroupButton = (Button) ViewUtils.findView(rootView, R.id.btn_group_make);
        cancelGroupButton = ViewUtils.findView(rootView, R.id.btn_group_cancel);
        makeGroupButton.setOnClickListener(clickListener);
        cancelGroupButton.setOnClickListener(clickListener);
        // Starts disabled; it is enabled only through updateMakeButton or updateSaveButton after
        // the user changes something.
        makeGroupButton.setEnabled(false);

        // The adapter is built on the members list itself, so later changes to members show after
        // adapter.notifyDataSetChanged().
        adapter = new ParallaxRecyclerAdapter<>(recyclerView, members);

        // group was resolved in onCreate, so the mode is already known here. Edit mode gets its
        // own swipe listener plus row clicks, while create mode rows only get the swipe listener.
        if (hasGroup()) {
            adapter.setOnImageSwipeListener(editScrollListener);
            adapter.setItemClickListener(itemListener);
        } else {
            adapter.setOnImageSwipeListener(scrollListener);
        }

        adapter.setShouldClipView(false);
        adapter.setHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new FeedScrollListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        groupNameEdit.removeTextChangedListener(nameWatcher);
    }

    /**
     * Hides the keyboard when the group name input has focus.
     *
     * @return true if the keyboard was hidden
     */
    @Override
    public boolean closeInputIfOpen() {
        if (isAdded() && inputFocused) {
            KeyboardUtils.hideKeyboard(activity, groupNameEdit);
            inputFocused = false;
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Edit mode only; in create mode the header keeps the defaults from onCreateView.
        if (hasGroup()) {
            // isOwner tests group.groupType == 10. The photo button's right margin is zeroed
            // because the member picker next to it is hidden, and the name is locked.
            if (isOwner()) {
                // 그룹장일때는 멤버추가 메뉴 제거
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoPickerButton.getLayoutParams();
                layoutParams.rightMargin = 0;
                photoPickerButton.setLayoutParams(layoutParams);
                memberPickerButton.setVisibility(View.GONE);
                groupNameEdit.setEnabled(false);
            } else {
                memberPickerButton.setVisibility(View.VISIBLE);
                groupNameEdit.setEnabled(true);
            }

            // Seeding colorIndex from the group means updateSaveButton sees no color change until
            // the user picks a different color.
            colorIndex = group.groupColor;
            int color = AppConfig.getColor(colorIndex);

            titleText.setText(R.string.group_edit_group_title);
            titleText.setBackgroundColor(color);
            headerLayout.setBackgroundColor(color);
            headerImage.setBackgroundColor(color);

            ImageLoader.loadImage(glide, ServerApi.getAbsoluteUrl(group.imageUrl), headerImage);
            groupNameEdit.setText(group.groupName);

            makeGroupButton.setText(R.string.action_edit);

            // copy members
            if (members.isEmpty()) {
                ArrayList<TTTalkContent.GroupInfo> list = store.getGroupMembers(groupId);
                members.addAll(list);
            }
        }
    }

    @Override
    public int getScreenId() {
        return 10;
    }

    /**
     * Creates a fragment for making a new group.
     *
     * @return GroupMakeFragment
     */
    public static GroupMakeFragment newInstance() {
        GroupMakeFragment fragment = new GroupMakeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment for editing an existing group.
     *
     * @param groupId Group id
     * @return GroupMakeFragment
     */
    public static GroupMakeFragment newInstance(String groupId) {
        GroupMakeFragment fragment = new GroupMakeFragment();
        Bundle args = new Bundle();
        args.putString("tttalk_fragment_group_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(GroupMakeListener listener) {
        this.listener = listener;
    }

    /**
     * Inserts at index 0, so newly added users appear above existing rows. The list is not checked
     * for users already present, and the view must exist because the adapter and buttons are used.
     */
    public void addMembers(ArrayList<TTTalkContent.UserInfo> newMembers) {
        members.addAll(0, newMembers);
        adapter.notifyDataSetChanged();

        if (hasGroup()) {
            updateSaveButton();
        } else {
            updateMakeButton();
        }
    }

    /**
     * Takes one member off the list, then applies the button rule of the current mode again.
     */
    void removeMember(TTTalkContent.UserInfo member) {
        // Removes the first element equal to member. An absent member leaves the list unchanged,
        // but the adapter is still notified and the button rule re-run.
        members.remove(member);
        adapter.notifyDataSetChanged();

        if (hasGroup()) {
            updateSaveButton();
        } else {
            updateMakeButton();
        }
    }

    /**
     * Matches on userId; false when either record is null.
     */
    boolean isMyMember(TTTalkContent.UserInfo member) {
        return myMember != null && member != null && myMember.userId.equals(member.userId);
    }

    /**
     * Row holder for the member list. Its status methods read item, so the adapter code must set
     * item before they are called.
     */
    static class MemberViewHolder extends RecyclerView.ViewHolder {
        public TTTalkContent.UserInfo item = null;

        public ImageView photoView;
        public TextView nameView;
        public TextView deptView;
        public Button deleteButton;

        public MemberViewHolder(View itemView) {
            super(itemView);
            photoView = ViewUtils.findView(itemView, R.id.user_photo_image);
            nameView = ViewUtils.findView(itemView, R.id.user_name_text);
            deptView = ViewUtils.findView(itemView, R.id.user_dept_text);
            deleteButton = ViewUtils.findView(itemView, R.id.btn_delete_memeber);
        }

        public int getMemberStatus() {
            // Items reporting isMemberRow() are cast to GroupInfo and return their level; all
            // others return 2.
            if (item.isMemberRow()) {
                return ((TTTalkContent.GroupInfo) item).mbrStatus;
            } else {
                return 2;
            }
        }

        public boolean isGroupMember() {
            return item.isMemberRow();
        }

        /**
         * Non-member rows return false before any cast, so only rows reporting isMemberRow() are
         * cast to GroupInfo.
         */
        public boolean isLeaderRecipient() {
            if (!item.isMemberRow()) {
                return false;
            }
            return ((TTTalkContent.GroupInfo) item).leaderType == 2;
        }

        public boolean isOwnerRecipient() {
            if (!item.isMemberRow()) {
                return false;
            }
            return ((TTTalkContent.GroupInfo) item).leaderType == 1;
        }
    }

    /**
     * Skips entries whose isMemberRow() is true. An empty result gives an empty array.
     */
    private String[] getMemberIds() {
        ArrayList<String> memberIds = new ArrayList<>();

        // Rows added through addMembers are the ones kept when they report isMemberRow() false;
        // ids come out in list order.
        for (TTTalkContent.UserInfo item : members) {
            if (item.isMemberRow()) {
                continue;
            }

            memberIds.add(item.userId);
        }

        return memberIds.toArray(new String[0]);
    }

    /**
     * memberId must be non-null because equals is called on it. Returns the first row with that
     * userId, or null when none matches.
     */
    TTTalkContent.UserInfo findMemberById(String memberId) {
        for (TTTalkContent.UserInfo item : members) {
            if (memberId.equals(item.userId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Requires group to be non-null, so it is meaningful only in edit mode.
     */
    private boolean isOwner() {
        return group.groupType == 10;
    }

    final boolean hasGroup() {
        return group != null;
    }

    /**
     * Both this and isManager dereference myMember, so callers must ensure it was found in
     * onCreate.
     */
    final boolean isCreator() {
        return myMember.member == 2;
    }

    final boolean isManager() {
        return myMember.member == 1;
    }

    /**
     * True as soon as any row is not a stored member row. For example, three loaded member rows
     * plus one picked user gives true.
     */
    private boolean hasNewMembers() {
        for (TTTalkContent.UserInfo item : members) {
            if (!item.isMemberRow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Create-mode rule: the button is enabled only when there is at least one member and a
     * non-empty name. A name with no members, or members with an empty name, keeps it disabled.
     */
    final void updateMakeButton() {
        if (members.isEmpty() || groupNameEdit.getText().length() == 0) {
            makeGroupButton.setEnabled(false);
        } else {
            makeGroupButton.setEnabled(true);
        }
    }

    /**
     * Edit-mode rule, which requires group to be non-null. An empty name always disables the
     * button. Otherwise any of a new image, a non-member row, a changed name or a changed color
     * enables it; removing a loaded member row alone is not counted here.
     */
    final void updateSaveButton() {
        String name = groupNameEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            makeGroupButton.setEnabled(false);
        } else {
            // if changed image or name or member, enable save button
            if (selectedImage == null &&
                    !hasNewMembers() &&
                    group.groupName.equals(name) &&
                    group.groupColor == colorIndex) {
                makeGroupButton.setEnabled(false);
            } else {
                makeGroupButton.setEnabled(true);
            }
        }
    }

    /**
     * Create path. Every row's userId is sent, whereas saveGroup sends only the rows added by the
     * user.
     */
    void saveMembers(String name) {
        String deviceToken = AppConfig.DeviceInfo.getUserId();

        ServerApi.FilePost info = new ServerApi.FilePost(activity, settings.getCustomerId());

        info.groupName = name;
        info.groupColor = colorIndex;

        info.setMemberIds(TTTalkContent.UserInfo.toUserIdArray(members));

        // Non-cancelable so the user can't interact mid-request. The dialog is passed into each
        // callback, and this method dismisses it itself only when uploadImage returns false.
        AppDialog dialog = LoadingDialog.show(activity);
        dialog.setCancelable(false);
        dialog.show();

        // Without an image the create request goes out at once. With one, uploadImage receives a
        // callback holding info, the token and the dialog.
        if (selectedImage == null) {
            ServerApi.requestGroupCreate(activity, 0, deviceToken, info, new GroupMakeHttpCallback2(this, dialog));
        } else {
            if (!info.uploadImage(activity, deviceToken, selectedImage, new GroupMakeRequestCallback(this, info, deviceToken, dialog))) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Edit path. setImage receives selectedImage even when it is null. Member ids are attached
     * only when new rows exist, and getMemberIds limits them to those new rows.
     */
    void saveGroup(String name) {
        String deviceToken = AppConfig.DeviceInfo.getUserId();

        ServerApi.ImagePost info = new ServerApi.ImagePost(activity, group);

        info.groupName = name;
        info.groupColor = colorIndex;

        info.setImage(selectedImage);
        if (hasNewMembers()) {
            info.setMemberIds(getMemberIds());
        }

        AppDialog dialog = LoadingDialog.show(activity);
        dialog.setCancelable(false);
        dialog.show();

        if (selectedImage == null) {
            // The same GroupUpdateCallback class handles both branches; without an image it is
            // wrapped in GroupMakeHttpCallback for the direct update request.
            ServerApi.requestGroupUpdate(activity, 0, deviceToken, info, new GroupMakeHttpCallback(new GroupUpdateCallback(this, info, deviceToken, dialog)));
        } else {
            if (!info.uploadImage(activity, deviceToken, selectedImage, new GroupUpdateCallback(this, info, deviceToken, dialog))) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Unlike onViewCreated, this does not repaint headerImage.
     */
    private void setHeaderColor(int color) {
        titleText.setBackgroundColor(color);
        headerLayout.setBackgroundColor(color);
    }

    /**
     * Shows the server's message. Any exception while building or showing the dialog is logged and
     * dropped rather than propagated.
     */
    void onDeleteResponse(ErrorResponse response) {
        try {
            MessageDialog.show(activity, 4278190080L, response.message, null).show();
        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "onHttpSendSuccess - [requestFeedCommentDelete] Exception=" + e);
        }
    }

    @Override
    public boolean canLeaveOnBack() {
        return true;
    }

    /**
     * Row holder for edit mode. leaderButton and stateButton stay null when the row has no
     * ItemExpandableLayout tagged with that class name, so callers must null-check them.
     */
    static class LeaderViewHolder extends MemberViewHolder {

        public TextView leaderText = null;
        public TextView stateText = null;
        public Button leaderButton = null;
        public Button stateButton = null;

        public LeaderViewHolder(View itemView) {
            super(itemView);
            leaderText = ViewUtils.findView(itemView, R.id.leader_text);
            stateText = ViewUtils.findView(itemView, R.id.state_text);
            ItemExpandableLayout layout = itemView.findViewWithTag(ItemExpandableLayout.class.getName());
            if (layout != null) {
                leaderButton = ViewUtils.findView(layout.getContentLayout(), R.id.btn_leader);
                stateButton = ViewUtils.findView(layout.getContentLayout(), R.id.btn_state);
            }
        }
    }

    /**
     * Visits only children currently attached to the RecyclerView and touches only layouts that
     * are already expanded. false collapses them, true calls expand on them again, and expanded is
     * reset to false whichever argument is given.
     */
    void setAllExpanded(boolean expand) {
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View child = recyclerView.getChildAt(i);
            ItemExpandableLayout layout = (ItemExpandableLayout) child.findViewWithTag(ItemExpandableLayout.class.getName());
            if (layout != null && layout.isExpanded()) {
                if (expand) {
                    layout.expand();
                } else {
                    layout.collapse();
                }
            }
        }
        expanded = false;
    }

    boolean expanded = false;
    Rect visibleRect = new Rect();
    /**
     * Filled in onCreate from R.dimen.bottom_bar_height.
     */
    int bottomBarHeight = 0;
    /**
     * Registered on the adapter only in edit mode. Instance initializers run at construction, so
     * this field is set before onCreateView uses it even though it is declared last.
     */
    private ParallaxRecyclerAdapter.ItemClickListener itemListener = new GroupMemberClickListener(this);
}
