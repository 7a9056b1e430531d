/*
 * Dispatches clicks on the profile editing screen by view id. The right title button validates the
 * form and saves it, either uploading the photo first or updating the user directly. The photo
 * view offers three image sources, asking for storage access first where needed. Two settings rows
 * open allow and not-allow popups. The title-left and password rows call the owner's listener,
 * onCancel or onSave, when one is set. Results arrive in the callback objects created here, which
 * receive the progress dialog.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MenuDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;
import com.lorsatix.mthink.util.TaskExecutor;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

class ProfileClickListener implements View.OnClickListener {
    final MyProfileFragment owner;

    ProfileClickListener(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            if (owner.listener != null)
                owner.listener.onCancel(owner);
        } else if (id == R.id.title_right_button) {
            // buildProfile fills info from the form for this user id. cellNumber is read
            // separately, only for the character check.
            String cellNumber = owner.cellNumberInput.getText().toString();
            final String userId = AppConfig.DeviceInfo.getUserId();
            // A new key is created on every save click and passed to the image upload.
            final String deviceKey = TaskExecutor.createKey();
            TTTalkContent.UserInfo info = owner.buildProfile(userId);
            FeatureConfig config = TTTalkApplication.getFeatureConfig();
            // The phone is checked only when the number is editable and feature option 13 is off.
            // It must be non-empty, every character must pass isDialableChar, and info.cellPhone
            // must be non-empty. The first failure shows its message and stops the save.
            if (owner.numberEditable && !config.isDefaultOptionOn(13)) {
                if (TextUtils.isEmpty(cellNumber)) {
                    MessageDialog.show(owner.activity, 4278190080L, R.string.error_empty_user_cellphone, null).show();
                    return;
                }
                for (char c : cellNumber.toCharArray()) {
                    if (!owner.isDialableChar(c)) {
                        MessageDialog.show(owner.activity, 4278190080L, R.string.error_phone_allow_only_number, null).show();
                        return;
                    }
                }

                if (TextUtils.isEmpty(info.cellPhone)) {
                    MessageDialog.show(owner.activity, 4278190080L, R.string.error_empty_user_cellphone, null).show();
                    return;
                }
            }
            // A user name is required in every case.
            if (TextUtils.isEmpty(info.userName)) {
                MessageDialog.show(owner.activity, 4278190080L, R.string.error_empty_user_name, null).show();
                return;
            }

            // The progress dialog opens before the request and is passed to whichever callback
            // handles the reply.
            final AppDialog progress = LoadingDialog.show(owner.activity);
            progress.show();
            // With a pending image and photoChanged false, the image is uploaded first.
            // UploadImageCallback receives userId, deviceKey, info and progress. Otherwise the
            // user is updated directly, with "0" as the image argument when photoChanged is true
            // and null when it is not.
            if (owner.pendingImage != null && !owner.photoChanged)
                ServerApi.requestUserImageUpload(owner.activity, 0, userId, deviceKey, owner.pendingImage, new UploadImageCallback(this, userId, deviceKey, info, progress));
            else
                ServerApi.requestUserUpdate(owner.activity, 0, userId, owner.photoChanged ? "0" : null, info, new ProfileRequestCallback(this, progress));
        } else if (id == R.id.user_photo_image) {
            // On API 23 and above, without write-storage permission, the permission is requested
            // and the click ends. PermissionRejectListener receives the outcome, and the menu is
            // not shown on this click.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Permissions.isGranted(owner.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    Permissions.Options option = new Permissions.Options();
                    // The settings message fills permission_content with the storage permission's
                    // display name.
                    String message = String.format(owner.getResources().getString(R.string.permission_content), owner.getResources().getString(R.string.permission_external_stroage));
                    option.setRationaleDialogTitle(owner.getResources().getString(R.string.permission_title));
                    option.setSettingsDialogTitle(owner.getResources().getString(R.string.settings_title));
                    option.setSettingsDialogMessage(message);
                    Permissions.check(owner.activity, permission, null, option, new PermissionRejectListener(this));
                    return;
                }
            }

            // The menu lists photo, camera and default image, in that order.
            // ImageSourceSelectListener handles the choice.
            ArrayList<MenuDialog.MenuItem> menus = new ArrayList<MenuDialog.MenuItem>();
            menus.add(new MenuDialog.MenuItem(R.string.action_photo));
            menus.add(new MenuDialog.MenuItem(R.string.action_camera));
            menus.add(new MenuDialog.MenuItem(R.string.action_default_profile_img));

            AppDialog dialog = MenuDialog.show(owner.activity, menus, new ImageSourceSelectListener(this));
            dialog.show();
        } else if (id == R.id.chatt_invite_layout) {
            // Both popups offer allow and not allow. This row's choice goes to
            // SettingsVToggleListener, and the phone row's choice goes to SettingsUToggleListener.
            PopupMenu menu = new PopupMenu(owner.activity);
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_allow));
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_not_allow));
            menu.setOnItemClickListener(new SettingsVToggleListener(this));
            menu.showAtBottom(view);
        } else if (id == R.id.phone_open_layout) {
            PopupMenu menu = new PopupMenu(owner.activity);
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_allow));
            menu.addItem(new PopupMenu.PopupMenuItem(R.string.settings_value_not_allow));
            menu.setOnItemClickListener(new SettingsUToggleListener(this));
            menu.showAtBottom(view);
        } else if (id == R.id.password_change_layout) {
            // Any open input is closed before onSave is called.
            owner.closeInputIfOpen();
            if (owner.listener != null)
                owner.listener.onSave(owner);
        }
    }
}
