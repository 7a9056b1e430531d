/*
 * Lets the user choose device contacts that have an email address and invite them into a group.
 * The contact loader fills a FilterableContactList with email contacts that are not already active
 * users. Text typed in the recipient field filters that list. sendInvites collects the chosen
 * recipients' emails and sends one invite request while a loading dialog shows. On Android M and
 * later the loader starts only through the permission handler; on earlier versions it starts
 * directly in onCreateView.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.view.EditTextEmailRecipient;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class GroupInviteFragment extends PhotoPickerFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The column order fixes the cursor indices used in onLoadFinished: 0 is the contact id, 1 the
     * display name, 2 the email address and 3 the thumbnail uri.
     */
    private static final String[] CONTACT_PROJECTION = {"contact_id", "display_name", "data1", "photo_thumb_uri"};
    private EditTextEmailRecipient.RecipientListener recipientListener;
    private LinearLayoutManager layoutManager = null;
    /**
     * The list the adapter reads; while a filter is active, its size and get report only the
     * matches.
     */
    FilterableContactList contactList = new FilterableContactList();
    private AsyncTaskWrapper.TaskRegistry taskRegistry;
    OnInviteListener listener = null;
    EditTextEmailRecipient recipientView = null;
    /**
     * Only when true does closeInputIfOpen hide the keyboard, after which it is cleared.
     */
    boolean inputFocused = false;
    LayoutInflater mLayoutInflater = null;
    AppDialog progressDialog = null;
    private UiListView listView = null;
    RequestManager imageLoader = null;
    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleText = null;
    private Button leftButton = null;
    Button rightButton = null;
    ListItemAdapter adapter = null;
    private String groupId = null;
    Activity activity = null;
    TTTalkContent.ChannelStore contentStore = null;
    private TTTalkContent.GroupSummary group = null;
    ChannelHolder channelHolder = null;
    private ListItemAdapter.RowViewFactory listViewListener;
    private View.OnClickListener clickListener;
    private boolean themed = false;
    private TextWatcher textWatcher;

    /**
     * Builds the listeners bound to this fragment and gets the shared channel store before
     * onCreate runs.
     */
    public GroupInviteFragment() {
        this.taskRegistry = new AsyncTaskWrapper.TaskRegistry();
        this.recipientListener = new RecipientInputListener(this);
        this.listViewListener = new InviteOutsideListAdapter(this);
        this.clickListener = new TitleBarClickListener3(this);
        this.textWatcher = new GroupSearchTextWatcher(this);
        this.contentStore = TTTalkContent.ChannelStore.getInstance();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.activity = getActivity();
        Bundle arguments = getArguments();
        // getArguments() is null unless setArguments was called, so the fragment must be made
        // through createForGroup or createThemedForGroup.
        this.groupId = arguments.getString("tttalk_fragment_group_id");
        this.themed = arguments.getBoolean("tttalk_fragment_group_theme", false);
        this.channelHolder = ChannelHolder.getInstance(this.activity);
        // Without a group id, or if the store has no such group, group stays null and the title
        // keeps its default text and color.
        if (this.groupId != null) {
            this.group = contentStore.getGroup(this.groupId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int paramInt, Bundle bundle) {
        Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        // Queries email rows, not contacts, so a contact with two addresses yields two rows; rows
        // are sorted by display name using localized collation.
        return new CursorLoader(getActivity(), uri, CONTACT_PROJECTION, null, null, "display_name COLLATE LOCALIZED ASC");
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        getActivity().getWindow().setSoftInputMode(16);
        View localView = paramLayoutInflater.inflate(R.layout.group_invite_outside_fragment, paramViewGroup, false);
        this.layoutManager = new LinearLayoutManager(this.activity);
        this.mLayoutInflater = paramLayoutInflater;
        this.titleLayout = ViewUtils.findView(localView, R.id.layout_title);
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleBackground = ViewUtils.findView(this.titleLayout, R.id.title_background);
        this.titleText = ((TextView) ViewUtils.findView(this.titleLayout, R.id.title_title_text));
        this.leftButton = ((Button) ViewUtils.findView(this.titleLayout, R.id.title_left_button));
        this.rightButton = ((Button) ViewUtils.findView(this.titleLayout, R.id.title_right_button));
        // The group color tints the title bar only when the fragment was created themed and the
        // group was found.
        if ((this.group != null) && (this.themed)) {
            int i = AppConfig.getColor(this.group.groupColor);
            this.titleBackground.setBackgroundColor(i);
        }
        if ((this.group != null) && (!TextUtils.isEmpty(this.group.groupName))) {
            this.titleText.setText(this.group.groupName);
        }
        styleButton(this.rightButton, R.string.action_add);
        this.leftButton.setOnClickListener(this.clickListener);
        this.rightButton.setOnClickListener(this.clickListener);
        // The add button starts disabled; nothing in this class enables it.
        this.rightButton.setEnabled(false);
        this.imageLoader = ImageLoader.getManager(this);

        this.recipientView = ((EditTextEmailRecipient) ViewUtils.findView(localView, R.id.edit_to_recipient));
        this.recipientView.setHintText(R.string.action_invite);
        this.recipientView.setVisibilityBtnAddRecipient(View.GONE);
        this.recipientView.setTextWatcher(this.textWatcher);
        this.recipientView.setOnClickEmailRecipientListener(this.recipientListener);
        this.recipientView.setShortDisplayMode(true);
        this.recipientView.getInputText().setOnTouchListener(new TouchFlagListener2(this));
        this.listView = ((UiListView) ViewUtils.findView(localView, R.id.ui_list_view));
        this.listView.setOnGetListViewEventListener(this.listViewListener);
        this.listView.setOnItemClickListener(new GroupInviteItemClickListener(this));
        this.adapter = this.listView.createListAdapter(this.activity, this.contactList);
        this.listView.setAdapter(this.adapter);
        // On M and later, the READ_CONTACTS check runs first and LoaderPermissionHandler gets the
        // result; the rationale and settings dialog texts are built here. Below M the loader
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionArray = {
                    "android.permission.READ_CONTACTS"
            };
            Permissions.Options builder = new Permissions.Options();
            String s = String.format(getResources().getString(R.string.permission_content), getResources().getString(R.string.permission_external_contact));
            builder.setRationaleDialogTitle(getResources().getString(R.string.permission_title));
            builder.setSettingsDialogTitle(getResources().getString(R.string.settings_title));
            builder.setSettingsDialogMessage(s);
            Permissions.check(getActivity(), permissionArray, null, builder, new LoaderPermissionHandler(this));
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
        return localView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor paramCursor) {
        this.contactList.clear();
        Cursor localCursor = paramCursor;
        // Rewinding to before the first row makes the loop visit every row, whatever position the
        // cursor arrives at.
        localCursor.moveToPosition(-1);
        while (true) {
            if (!localCursor.moveToNext())
                break;
            String email;
            String memberEmail;
            if (TaskExecutor.isValidEmail(localCursor.getString(2))) {
                // Active users are fetched again for each row; a contact counts as a member only
                // on an exact, case-sensitive email match.
                ArrayList<TTTalkContent.UserInfo> localArrayList = this.contentStore.getActiveUsers();
                boolean alreadyMember = false;
                email = localCursor.getString(2);
                Iterator iterator = localArrayList.iterator();
                while (iterator.hasNext()) {
                    memberEmail = ((TTTalkContent.UserInfo) iterator.next()).email;
                    if ((memberEmail == null) || (!memberEmail.equals(email)))
                        continue;
                    alreadyMember = true;
                }

                // only contacts that are not members yet
                if (!alreadyMember) {
                    // Each kept row becomes a new Contact; rows whose email fails the validity
                    // check never reach this point.
                    TTTalkContent.Contact localContact = new TTTalkContent.Contact();
                    localContact.setContactId(localCursor.getInt(0));
                    localContact.setName(localCursor.getString(1));
                    localContact.setEmail(localCursor.getString(2));
                    localContact.setThumbnail(localCursor.getString(3));
                    this.contactList.add(localContact);
                }
            }
        }

        // Rebuilds filteredContacts, which the clear() at the start does not touch, so a reload
        // during a search still shows only matches.
        this.contactList.filterByText(this.contactList.filterText);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.contactList.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public int getScreenId() {
        return 30;
    }

    @Override
    public boolean closeInputIfOpen() {
        // Returns false without touching the keyboard when the fragment is detached or the field
        // was not marked focused.
        if ((!isAdded()) || (!this.inputFocused)) {
            return false;
        }
        KeyboardUtils.hideKeyboard(this.activity, this.recipientView.getInputText());
        this.inputFocused = false;
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is closed first; the superclass then handles the back press whatever
        // closeInputIfOpen returned.
        closeInputIfOpen();
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
    }

    final void sendInvites() {
        // Each recipient contributes its email as is, without removing duplicates; with no
        // recipients, the request still goes out with an empty list.
        TTTalkContent.Contact[] recipients = this.recipientView.getRecipients();
        ArrayList<String> recipientIds = new ArrayList<String>();
        for (TTTalkContent.Contact recipient : recipients) {
            recipientIds.add(recipient.getEmail());
        }
        progressDialog = LoadingDialog.show(activity);
        // DialogDismissClearListener handles the loading dialog's dismissal, and
        // InviteHttpListener handles the request result.
        progressDialog.setOnDismissListener(new DialogDismissClearListener(this));
        progressDialog.show();
        ServerApi.requestInvite(activity, 0, this.groupId, recipientIds, new InviteHttpListener(this));
    }

    /**
     * Sets the theme flag to true; createForGroup leaves it out, so onCreate reads false for
     * fragments made there.
     */
    public static GroupInviteFragment createThemedForGroup(String groupId) {
        Bundle arg = new Bundle();
        arg.putString("tttalk_fragment_group_id", groupId);
        arg.putBoolean("tttalk_fragment_group_theme", true);
        GroupInviteFragment inviteFragment = new GroupInviteFragment();
        inviteFragment.setArguments(arg);
        return inviteFragment;
    }

    public static GroupInviteFragment createForGroup(String paramString) {
        Bundle localBundle = new Bundle();
        localBundle.putString("tttalk_fragment_group_id", paramString);
        GroupInviteFragment localGrouInviteFragment = new GroupInviteFragment();
        localGrouInviteFragment.setArguments(localBundle);
        return localGrouInviteFragment;
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    public interface OnInviteListener {
        void onSelected(GroupInviteFragment paramFragmentGroupSelectContact);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;
        public TTTalkContent.Contact contact;
        public TextView nameText;
        public TextView emailText;
        public ImageView selectedIcon;

        public ContactViewHolder(View paramView) {
            super(paramView);
            this.nameText = ((TextView) ViewUtils.findView(paramView, R.id.name_text));
            this.emailText = ((TextView) ViewUtils.findView(paramView, R.id.email_text));
            this.photoImage = ((ImageView) ViewUtils.findView(paramView, R.id.photo_image));
            this.selectedIcon = ((ImageView) ViewUtils.findView(paramView, R.id.selected_icon));
        }

        /**
         * The icon is always made visible; the state only picks the on or off drawable.
         */
        public void setSelectedState(boolean selectedstate) {
            this.selectedIcon.setVisibility(View.VISIBLE);
            if (selectedstate)
                this.selectedIcon.setImageResource(R.drawable.ic_selected_on);
            else
                this.selectedIcon.setImageResource(R.drawable.ic_selected_off);

        }
    }

    /**
     * An ArrayList whose size, get and remove(Object) switch to a separate filtered list while
     * filtering is on, so the adapter sees only matches. add and clear are not overridden and act
     * on the full list. filterByText decides whether filtering is on.
     */
    class FilterableContactList extends ArrayList<TTTalkContent.Contact> {
        private boolean filtering;
        private String filterText;
        private ArrayList<TTTalkContent.Contact> filteredContacts;

        private FilterableContactList() {
            this.filteredContacts = new ArrayList<TTTalkContent.Contact>();
            this.filtering = false;
            this.filterText = null;
        }

        public void filterByText(String filterString) {
            this.filterText = filterString;
            this.filteredContacts.clear();
            // Empty text or a single comma turns filtering off so the full list shows; the
            // filtered list is still emptied.
            if ((TextUtils.isEmpty(filterString)) || (filterString.equals(","))) {
                this.filtering = false;
            } else {
                this.filtering = true;
                Iterator iterator = this.iterator();
                while (iterator.hasNext()) {
                    TTTalkContent.Contact contact = (TTTalkContent.Contact) iterator.next();
                    // The email is tested first; a contact whose email matches is added once, and
                    // its display name is not checked.
                    if (!TextUtils.isEmpty(contact.getEmail())) {
                        String value = contact.getEmail();
                        String lowerValue = value.toLowerCase();
                        // The first test matches the raw text, and the second matches a lowercase
                        // query; for example, "abc" finds "ABC@host" through the lowercased value.
                        // SearchMatcher is tried last on the lowercased value.
                        if (value.contains(filterString) || lowerValue.contains(filterString) || TaskExecutor.SearchMatcher.matches(lowerValue, filterString)) {
                            this.filteredContacts.add(contact);
                            continue;
                        }
                    }

                    if (!TextUtils.isEmpty(contact.getDisplayName())) {
                        String value = contact.getDisplayName();
                        String lowerValue = value.toLowerCase();
                        if (value.contains(filterString) || lowerValue.contains(filterString) || TaskExecutor.SearchMatcher.matches(lowerValue, filterString)) {
                            this.filteredContacts.add(contact);
                            continue;
                        }
                    }
                }
            }
        }

        @Override
        public boolean addAll(Collection<? extends TTTalkContent.Contact> conllection) {
            // Replaces rather than appends: the full list is cleared, refilled, and filtered again
            // if a filter is on.
            super.clear();
            boolean result = super.addAll(conllection);
            if (this.filtering)
                this.filterByText(this.filterText);

            return result;
        }

        @Override
        public int size() {

            // For example, with 50 contacts and 3 matching the filter, the adapter sees a size of
            // 3.
            if (this.filtering)
                return this.filteredContacts.size();

            return super.size();
        }

        @Override
        public TTTalkContent.Contact get(int index) {

            if (this.filtering)
                return (TTTalkContent.Contact) this.filteredContacts.get(index);

            return (TTTalkContent.Contact) super.get(index);
        }

        @Override
        public TTTalkContent.Contact remove(int index) {
            // The index addresses the full list, unlike get(int), which addresses the filtered
            // list while filtering.
            TTTalkContent.Contact contact = (TTTalkContent.Contact) super.remove(index);
            if (this.filtering)
                this.filteredContacts.remove(contact);

            return contact;
        }

        @Override
        public boolean remove(Object object) {
            // While filtering, the contact is taken only out of the filtered list; the full list
            // keeps it, so it shows again when the filter changes.
            if (this.filtering) {
                return this.filteredContacts.remove(object);
            }
            return super.remove(object);
        }


    }
}
