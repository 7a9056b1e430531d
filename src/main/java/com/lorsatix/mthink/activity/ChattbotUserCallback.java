/*
 * Reacts to loading of the group user cache for the chatbot screen. Each callback dismisses the
 * progress dialog and records in userCacheLoaded whether members are available. A non-zero cacheId
 * fills the drawer's member adapter with the group's members and opens the drawer; cacheId 0 shows
 * an empty-cache dialog instead.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattbotUserCallback implements ChannelHolder.ChatEventListener {
    final ChattbotActivity activity;
    ChattbotUserCallback(ChattbotActivity caller) {
        activity = caller;
    }

    @Override
    public void onStateChanged(int cacheId) {
        activity.progressDialog.dismiss();
        if (cacheId == 0) {
            activity.userCacheLoaded = false;
            Dialog dialog = MessageDialog.show(activity, 4278190080L, R.string.error_empty_group_user_cache,
                    new DismissDialogListener6(this));
            dialog.show();
            // The dismiss listener is attached after show(), so it replaces any dismiss listener
            // the dialog already had.
            dialog.setOnDismissListener(new DismissNoopListener(this));
        }
        else {
            activity.userCacheLoaded = true;
            activity.memberAdapter.setItems(activity.chattContent.getGroupMembers(activity.chatRoom.getGroup().groupId));
            activity.memberAdapter.notifyDataSetChanged();
            if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
                activity.drawerLayout.openDrawer(activity.drawerMenuPane);
            }
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        activity.progressDialog.dismiss();
        activity.userCacheLoaded = false;
        UserSettings settings = UserSettings.getInstance(activity);
        TTTalkContent.GroupSummary room = activity.chatRoom.getGroup();
        // When there is no group, nothing more happens, although the flag has already been
        // cleared.
        if (room == null) {
            return;
        }

        // Error 40106 is handed to DialogManager with FinishDialogListener2 as its handler, ahead
        // of the cache-time check.
        if (error.code == 40106) {
            DialogManager.showDialog(activity, error, new FinishDialogListener2(this));
        }
        else if (settings.readLastCacheTimeFor(room.groupId).equals("19700101000000")) {
            String errorMessage = error.message;
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = activity.getResources().getString(R.string.error_empty_user_cache);
            }
            Dialog dialog = MessageDialog.show(activity, 4278190080L, errorMessage,
                    new DialogDismissAction(this));
            dialog.show();
            dialog.setOnDismissListener(new EmptyDismissListener3(this));
        }
        else {
            if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
                activity.drawerLayout.openDrawer(activity.drawerMenuPane);
            }
        }
    }
}
