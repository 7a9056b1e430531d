/*
 * Shows and edits the current user's profile: name, cell number, phone visibility, chat
 * invitations and photo. onCreate looks up the stored profile for the device user id. onCreateView
 * fills the inputs from it and attaches ProfileClickListener to clickable views and
 * NameTextWatcher and PhoneTextWatcher to the two inputs. updateSaveButton compares the edited
 * values and toggle tags with that stored profile to enable the done button, and buildProfile
 * gathers them into a new UserInfo. Picked images return through onActivityResult, which sends
 * them to cropping and keeps the cropped file as pendingImage.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.util.Locale;

public class MyProfileFragment extends PhotoPickerFragment {
    /**
     * Host callbacks registered through setListener, for cancel, save and a changed profile.
     */
    public interface OnProfileChangeListener {
        void onCancel(MyProfileFragment fragment);

        void onProfileChanged(MyProfileFragment fragment, TTTalkContent.UserInfo info);

        void onSave(MyProfileFragment fragment);
    }

    static String TAG;

    private View.OnClickListener clickListener;
    CircleImageView photoImage;
    boolean photoChanged;
    ChannelHolder channelHolder;

    private PhoneNumberFormattingTextWatcher numberWatcher;
    private TextWatcher nameWatcher;

    /**
     * Both editable flags come from feature flags in onCreateView. When a flag is false the
     * matching input is disabled, and numberEditable also decides whether the number is checked
     * and saved.
     */
    private boolean nameEditable;
    boolean numberEditable;

    /**
     * Cropped photo not yet saved; being non-null is enough on its own to enable done.
     */
    FileLoader.FileImage pendingImage;

    private TTTalkContent.ChannelStore profileStore;
    /**
     * Stored profile that every edit is compared with. It is set in onCreate and read directly by
     * onCreateView, updateSaveButton and the change checks.
     */
    TTTalkContent.UserInfo profile;

    private RequestManager imageRequests;

    private LayoutInflater mLayoutInflater;

    Activity activity;
    private SoftKeyboardHandle keyboardHandler;

    private TextView titleText;
    private View titleBackground;
    private View titleBar;
    private Button leftButton;
    private Button rightButton;

    private TextView realNameText;
    private TextView deptNameText;
    private EditText emailInput;
    private EditText userNameInput;
    EditText cellNumberInput;
    private View emailInfoView;
    /**
     * The Boolean tags on these two values hold the current choice, and updateSaveButton and
     * buildProfile read the tags rather than the text.
     */
    TextView phoneOpenValue;
    TextView chattInviteValue;

    private String pendingText;
    private String userId;

    OnProfileChangeListener listener;
    /**
     * Source image for the request-code-1 result; that branch reads this uri and not the returned
     * intent.
     */
    Uri cropImageUri;
    UserSettings settings;

    /**
     * Views and per-screen objects start null until onCreate and onCreateView fill them. The user
     * id, both watchers, the click listener and the store are set here, so they exist before any
     * view does.
     */
    public MyProfileFragment() {
        this.mLayoutInflater = null;
        this.activity = null;
        this.keyboardHandler = null;
        this.titleBar = null;
        this.titleBackground = null;
        this.titleText = null;
        this.leftButton = null;
        this.rightButton = null;
        this.photoImage = null;
        this.realNameText = null;
        this.deptNameText = null;
        this.emailInput = null;
        this.userNameInput = null;
        this.cellNumberInput = null;

        this.emailInfoView = null;
        this.phoneOpenValue = null;
        this.chattInviteValue = null;
        this.userId = AppConfig.DeviceInfo.getUserId();
        this.listener = null;
        this.settings = null;
        this.profile = null;
        this.cropImageUri = null;
        this.pendingImage = null;
        this.channelHolder = null;
        this.photoChanged = false;
        this.nameEditable = false;
        this.numberEditable = false;
        this.pendingText = null;
        this.nameWatcher = new NameTextWatcher(this);
        this.numberWatcher = new PhoneTextWatcher(this);
        this.clickListener = new ProfileClickListener(this);
        this.profileStore = TTTalkContent.ChannelStore.getInstance();
    }

    static {
        TAG = "MyProfileFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (resultCode != -1) {
            return;
        }

        // Request codes form a chain. 0 (uri in the returned data) and 1 (cropImageUri) both start
        // cropping at feedImageWidth with code 2, and code 2 returns the cropped file.
        switch (requestCode) {
            case 0:
                CropImageActivity.startForCrop(this, data.getData(), AppConfig.feedImageWidth, 2);
                break;
            case 1:
                if (this.cropImageUri != null) {
                    CropImageActivity.startForCrop(this, this.cropImageUri, AppConfig.feedImageWidth, 2);
                }
                break;
            case 2:
                Uri croppedUri = data.getData();
                if (croppedUri != null) {
                    // Only a cropped file that exists is kept. It is shown, stored as pendingImage
                    // with feedImageWidth for both dimensions, and then the done button is checked
                    // again.
                    File file = FileLoader.getFileFromUri(croppedUri);
                    if (file.exists()) {
                        if (AppLog.fileLogEnabled) {
                            AppLog.debug(TAG, "onActivityResult - [RESULT_CROPED_IMAGE_DATA] uri=" + croppedUri.toString());
                        }

                        ImageLoader.loadImage(this.imageRequests, croppedUri.toString(), this.photoImage);
                        this.pendingImage = new FileLoader.FileImage(file.getName(), file.getAbsolutePath(), file.length(),
                                AppConfig.feedImageWidth, AppConfig.feedImageWidth);
                        updateSaveButton();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.activity.getWindow().setSoftInputMode(18);
        this.settings = UserSettings.getInstance(this.activity);
        this.channelHolder = ChannelHolder.getInstance(this.activity);
        this.imageRequests = ImageLoader.getManager(this);
        // The profile is looked up once, by the user id read in the constructor; all later edits
        // are measured against this object.
        this.profile = this.profileStore.findUser(this.userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myinfo_fragment, container, false);
        this.mLayoutInflater = inflater;
        FeatureConfig config = TTTalkApplication.getFeatureConfig();
        if (AppLog.fileLogEnabled) {
            AppLog.debug(TAG, "onCreateView - create view of ChattListFragment");
        }

        // closeInputIfOpen asks this handler whether the keyboard is showing.
        this.keyboardHandler = (SoftKeyboardHandle) ViewUtils.findView(view, R.id.kayboar_handler);

        this.titleBar = ViewUtils.findView(view, R.id.layout_title);
        titleBar.setVisibility(View.VISIBLE);

        this.titleBackground = ViewUtils.findView(titleBar, R.id.title_background);
        this.titleText = (TextView) ViewUtils.findView(titleBar, R.id.title_title_text);
        this.leftButton = (Button) ViewUtils.findView(titleBar, R.id.title_left_button);
        this.rightButton = (Button) ViewUtils.findView(titleBar, R.id.title_right_button);

        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.titleText.setText(R.string.settings_my_profile);
        this.leftButton.setBackgroundResource(R.drawable.btn_title_back_selector);
        this.leftButton.setOnClickListener(this.clickListener);

        styleButton(this.rightButton, R.string.action_done);
        this.rightButton.setOnClickListener(this.clickListener);
        // Done starts disabled; only updateSaveButton turns it on.
        this.rightButton.setEnabled(false);

        this.photoImage = (CircleImageView) ViewUtils.findView(view, R.id.user_photo_image);
        this.realNameText = (TextView) ViewUtils.findView(view, R.id.user_real_name_text);
        this.deptNameText = (TextView) ViewUtils.findView(view, R.id.user_dept_name_text);
        this.emailInput = (EditText) ViewUtils.findView(view, R.id.edit_email_input);
        this.userNameInput = (EditText) ViewUtils.findView(view, R.id.edit_user_name_input);
        this.cellNumberInput = (EditText) ViewUtils.findView(view, R.id.edit_cell_number_input);

        this.phoneOpenValue = (TextView) ViewUtils.findView(view, R.id.phone_open_value_text);
        this.chattInviteValue = (TextView) ViewUtils.findView(view, R.id.chatt_invite_value_text);

        this.emailInfoView = ViewUtils.findView(view, R.id.view_email_info);

        // Without the user-photo option the add badge is hidden and the photo gets no click
        // listener.
        if (!AppConfig.FeatureFlags.isOptionUserPhoto()) {
            ViewUtils.findView(view, R.id.user_photo_add_btn).setVisibility(View.GONE);
        } else {
            this.photoImage.setOnClickListener(this.clickListener);
        }

        ViewUtils.findView(view, R.id.phone_open_layout).setOnClickListener(this.clickListener);

        View chattInviteLayout = ViewUtils.findView(view, R.id.chatt_invite_layout);
        chattInviteLayout.setOnClickListener(this.clickListener);

        // Without the password option the password row is made invisible and has no click
        // listener.
        if (AppConfig.FeatureFlags.isOptionPassword()) {
            ViewUtils.findView(view, R.id.password_change_layout).setOnClickListener(this.clickListener);
        } else {
            ViewUtils.findView(view, R.id.password_layout).setVisibility(View.INVISIBLE);
        }

        // Option 13 hides the phone section; the same option also skips the number checks in
        // updateSaveButton and buildProfile.
        if (config.isDefaultOptionOn(13)) {
            ViewUtils.findView(view, R.id.view_phone_info).setVisibility(View.GONE);
        }

        // Each toggle shows the stored setting as text and keeps it as a Boolean tag, so at first
        // the tags match the profile and no change is seen.
        if (this.profile.openCellPhone) {
            this.phoneOpenValue.setText(R.string.settings_value_allow);
            this.phoneOpenValue.setTag(Boolean.TRUE);
        } else {
            this.phoneOpenValue.setText(R.string.settings_value_not_allow);
            this.phoneOpenValue.setTag(Boolean.FALSE);
        }

        if (this.profile.chattAllowed) {
            this.chattInviteValue.setText(R.string.settings_value_allow);
            this.chattInviteValue.setTag(Boolean.TRUE);
        } else {
            this.chattInviteValue.setText(R.string.settings_value_not_allow);
            this.chattInviteValue.setTag(Boolean.FALSE);
        }

        if (!AppConfig.DeviceInfo.isChatEnabled()) {
            ViewUtils.findView(view, R.id.chatt_section_layout).setVisibility(View.GONE);
            chattInviteLayout.setVisibility(View.GONE);
        }

        this.realNameText.setText(AppConfig.DeviceInfo.getUserRealName());
        this.deptNameText.setText(this.profile.deptName);
        String country = Locale.getDefault().getCountry();

        this.emailInfoView.setVisibility(View.GONE);

        this.userNameInput.setFilters(new InputFilter[]{new TaskExecutor.MaxLengthFilter(60, "UTF-8")});
        // The watcher is attached before setText, so filling in the stored name also passes
        // through it.
        this.userNameInput.addTextChangedListener(this.nameWatcher);
        this.userNameInput.setText(profile.userName);
        this.cellNumberInput.addTextChangedListener(this.numberWatcher);

        // The stored number is shown formatted. From Lollipop the country-aware formatNumber
        // overload is used, and before that the one-argument form.
        if (!TextUtils.isEmpty(this.profile.cellPhone)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.cellNumberInput.setText(PhoneNumberUtils.formatNumber(this.profile.cellPhone, country));
            } else {
                this.cellNumberInput.setText(PhoneNumberUtils.formatNumber(this.profile.cellPhone));
            }
        }

        ImageLoader.loadUserThumbNoAnim(this.imageRequests, ServerApi.getAbsoluteUrl(this.profile.thumbUrl), this.photoImage);

        // The flags are read after the inputs are filled, so disabled inputs still show the stored
        // values.
        this.nameEditable = AppConfig.FeatureFlags.isOptionName();
        this.numberEditable = AppConfig.FeatureFlags.isOptionPhoneNumber();

        if (!this.nameEditable) {
            this.userNameInput.setEnabled(false);
        }

        if (!this.numberEditable) {
            this.cellNumberInput.setEnabled(false);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watchers added in onCreateView.
        this.userNameInput.removeTextChangedListener(this.nameWatcher);
        this.cellNumberInput.removeTextChangedListener(this.numberWatcher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppLog.fileLogEnabled) {
            AppLog.info(TAG, "onPause - Fragment Chatt");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppLog.fileLogEnabled) {
            AppLog.info(TAG, "onResume - Fragment Chatt");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    /**
     * Done is enabled only when the name is non-empty, the number is non-empty wherever it is
     * checked, and at least one thing differs: name, number, phone visibility, chat invitations, a
     * pending image or a changed photo. With all fields unchanged, a newly cropped image alone
     * enables it.
     */
    final void updateSaveButton() {
        boolean isValidate = false;

        String myName = this.userNameInput.getText().toString();
        String myNumber = this.cellNumberInput.getText().toString();

        if (!myName.equals(this.profile.userName)) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "myUserProfileValidate - isValidate is TRUE, myName=" + myName);
            }

            isValidate = true;
        }

        // This runs after the name comparison, so an emptied name disables done even though it
        // differs from the stored one.
        if (TextUtils.isEmpty(myName)) {
            this.rightButton.setEnabled(false);
            return;
        }

        FeatureConfig config = TTTalkApplication.getFeatureConfig();
        // The number is checked only when it is editable and option 13 is off.
        // PhoneNumberUtils.compare ignores formatting, so "010-1234" and "0101234" do not count as
        // a change.
        if (this.numberEditable && !config.isDefaultOptionOn(13)) {
            if (TextUtils.isEmpty(myNumber)) {
                this.rightButton.setEnabled(false);
                return;
            }

            if (!PhoneNumberUtils.compare(myNumber, this.profile.cellPhone)) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "myUserProfileValidate - isValidate is TRUE, myNumber=" + myNumber);
                }

                isValidate = true;
            }

            boolean isOpen = ((Boolean) this.phoneOpenValue.getTag());

            if (isOpen != this.profile.openCellPhone) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "myUserProfileValidate - isValidate is TRUE, isOpen=" + isOpen);
                }

                isValidate = true;
            }
        } else if (!this.numberEditable && !config.isDefaultOptionOn(13)) {
            boolean isOpen = (Boolean) this.phoneOpenValue.getTag();
            if (isOpen != this.profile.openCellPhone) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug(TAG, "myUserProfileValidate - isValidate is TRUE, isOpen=" + isOpen);
                }

                isValidate = true;
            }
        }

        // The chat-invitation toggle is compared whatever the phone settings are.
        boolean isAllow = (Boolean) this.chattInviteValue.getTag();
        if (isAllow != this.profile.chattAllowed) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "myUserProfileValidate - isValidate is TRUE, isAllow=" + isAllow);
            }

            isValidate = true;
        }

        if (this.pendingImage != null) {
            isValidate = true;
        }

        // photoChanged counts only when getUserImage() is not a single space.
        if (this.photoChanged && !AppConfig.DeviceInfo.getUserImage().equals(" ")) {
            isValidate = true;
        }

        this.rightButton.setEnabled(isValidate);
    }

    @Override
    public boolean closeInputIfOpen() {
        // Returns whether a shown keyboard was hidden; it returns false when the fragment is not
        // added, there is no handler, or no keyboard is showing.
        if (!isAdded() || this.keyboardHandler == null || !this.keyboardHandler.isKeyboardShown()) {
            return false;
        }

        KeyboardUtils.hideKeyboard(this.activity, this.userNameInput);
        KeyboardUtils.hideKeyboard(this.activity, this.cellNumberInput);

        return true;
    }

    boolean isNameChanged(TTTalkContent.UserInfo info) {
        // A missing stored name counts as changed, so null compared with any new name returns
        // true.
        return this.profile.userName == null || !this.profile.userName.equals(info.userName);
    }

    /**
     * Built from the current inputs and tags, not from profile. Name and email are trimmed. The
     * number is set only when editable and option 13 is off. The visibility flag is set only when
     * option 13 is off, and the chat flag always. Other fields are left unset here.
     */
    TTTalkContent.UserInfo buildProfile(String userId) {
        TTTalkContent.UserInfo info = new TTTalkContent.UserInfo();
        info.userId = userId;

        info.userName = this.userNameInput.getText().toString().trim();

        FeatureConfig config = TTTalkApplication.getFeatureConfig();
        if (!config.isDefaultOptionOn(13)) {
            if (this.numberEditable) {
                info.cellPhone = this.cellNumberInput.getText().toString().trim();
            }
            info.openCellPhone = (Boolean) this.phoneOpenValue.getTag();
        }

        info.chattAllowed = (Boolean) this.chattInviteValue.getTag();
        info.email = this.emailInput.getText().toString().trim();

        return info;
    }

    boolean isSignatureChanged(TTTalkContent.UserInfo info) {
        // A missing stored thumbUrl counts as changed, as for the name.
        return this.profile.thumbUrl == null || !this.profile.thumbUrl.equals(info.thumbUrl);
    }

    boolean isDialableChar(char ch) {
        // Accepts what isReallyDialable accepts (digits, '+', '*', '#') and also '-', the
        // separator that formatting adds.
        return PhoneNumberUtils.isReallyDialable(ch) || ch == '-';
    }

    public void setListener(OnProfileChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getScreenId() {
        return 19;
    }

    @Override
    public boolean canLeaveOnBack() {
        return true;
    }
}
