package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the outcome of loading a group's user cache for GroupActivity. Both callbacks first
 * dismiss the loading dialog and then record the result in cacheLoaded. A successful non-empty
 * load opens the pending screen. Failures show a dialog or, in one error case, continue anyway.
 */
class GroupUserCacheCallback implements ChannelHolder.ChatEventListener {
    final GroupActivity owner;
    GroupUserCacheCallback(GroupActivity activity) {
        owner = activity;
    }
    @Override
    public void onStateChanged(int loadCount) {
        owner.loadingDialog.dismiss();

        // Zero loaded entries is treated like a failure: cacheLoaded is false and an error dialog
        // is shown instead of the pending screen.
        if (loadCount == 0) {
            owner.cacheLoaded = false;
            Dialog dialog = MessageDialog.show(owner.context, 4278190080L,
                    R.string.error_empty_group_user_cache,
                    new DismissOnClickListener(this));
            dialog.show();

            dialog.setOnDismissListener(new EmptyDismissListener2(this));
        }
        else {
            owner.cacheLoaded = true;
            owner.openPendingScreen();
        }
    }
    @Override
    public void onError(ErrorResponse error) {
        owner.loadingDialog.dismiss();

        owner.cacheLoaded = false;
        UserSettings userSettings = UserSettings.getInstance(owner.context);
        // Error code 40106 shows a dialog whose listener finishes the activity.
        if (error.code == 40106) {
            DialogManager.showDialog(owner.context, error, new FinishActivityListener2(this));
        }
        else if (userSettings.readLastCacheTimeFor(owner.groupId).equals("19700101000000")) {
            String message = error.message;
            if (TextUtils.isEmpty(message)) {
                message = owner.getResources().getString(R.string.error_empty_user_cache);
            }
            Dialog dialog = MessageDialog.show(owner.context, 4278190080L,
                    message, new DialogDismissClickListener(this));
            dialog.show();

            dialog.setOnDismissListener(new DialogDismissListener2(this));
        }
        else {
            // Any other stored time opens the pending screen despite the error, and cacheLoaded
            // stays false.
            owner.openPendingScreen();
        }
    }
}
