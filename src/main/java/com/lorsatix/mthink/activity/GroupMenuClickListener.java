/*
 * Dispatches the group editor's buttons by view id. They pick a theme color, pick a group image
 * after checking storage permission, hand the current member ids to the listener, create or save
 * the group, or cancel. After any click that reaches the end, an expanded editor is collapsed. The
 * make button needs a non-empty name and at least one member, and it checks the store for a name
 * clash before saving.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.ColorPicker;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.nabinbhandari.android.permissions.Permissions;

class GroupMenuClickListener implements View.OnClickListener {

    final GroupMakeFragment fragment;

    GroupMenuClickListener(GroupMakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_group_menu_03) {
            // The color picker reports its choice through ThemeColorListener.
            ColorPicker
                    .create(fragment.activity, new ThemeColorListener(this))
                    .show();
        } else if(id == R.id.btn_group_menu_04) {
            // Runtime permissions apply only from Android M on. Older versions go straight to the
            // image pick.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(!Permissions.isGranted(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    Permissions.Options options = new Permissions.Options();
                    // Request dialog options
                    String message = String.format(fragment.getResources().getString(R.string.permission_content),
                            fragment.getResources().getString(R.string.permission_external_stroage));
                    options.setRationaleDialogTitle(fragment.getResources().getString(R.string.permission_title));
                    options.setSettingsDialogTitle(fragment.getResources().getString(R.string.settings_title));
                    options.setSettingsDialogMessage(message);
                    // Without the permission, the request is made and the method returns early.
                    // PermissionRequestCallback takes over from there, and the collapse at the end
                    // is skipped.
                    Permissions.check(
                            fragment.getActivity(),
                            permissions,
                            null,
                            options,
                            new PermissionRequestCallback(this));
                    return;
                }
            }
            // Reset extend menu
            fragment.closeInputIfOpen();
            // Update category
            fragment.pickImage(1);
        } else if(id == R.id.btn_group_menu_05) {
            // Reset extend menu
            fragment.closeInputIfOpen();

            // Without a listener, this button only closes the input.
            if(fragment.listener != null) {
                // Hands the members over as a list of their ids.
                fragment.listener.onMembersChanged(fragment, TTTalkContent.UserInfo.extractUserIds(fragment.members));
            }
        } else if(id == R.id.btn_group_make) {
            if(fragment.listener != null) {
                // An empty name or an empty member list makes the click do nothing, without any
                // message, and skips the collapse at the end.
                String title = fragment.groupNameEdit.getText().toString();
                if(TextUtils.isEmpty(title)) {
                    return;
                }

                if(fragment.members.isEmpty()) {
                    return;
                }

                // An existing group is checked with its groupId and saved with saveGroup. A new
                // group is checked by name alone and saved with saveMembers.
                if(fragment.hasGroup()) {
                    if(fragment.store.hasGroupNameConflict(fragment.groupId, title)) {
                        // On a name clash the duplicate-name dialog is shown and nothing is saved.
                        MessageDialog
                                .show(fragment.activity,
                                        4278190080L, R.string.group_duplicate_group_name, null)
                                .show();

                        return;
                    }

                    fragment.saveGroup(title);
                } else {
                    if(fragment.store.hasGroupByName(title)) {
                        MessageDialog
                                .show(fragment.activity,
                                        4278190080L, R.string.group_duplicate_group_name, null)
                                .show();

                        return;
                    }

                    fragment.saveMembers(title);
                }
            }
        } else if(id == R.id.btn_group_cancel) {
            if(fragment.listener != null) {
                fragment.listener.onGroupChanged(fragment);
            }
        }

        // Clicks that returned early above never reach this collapse.
        if(fragment.expanded) {
            fragment.setAllExpanded(false);
        }
    }
}
