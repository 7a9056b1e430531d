/*
 * Reacts to the outcome of loading a chat room's group members, working directly on
 * ChattActivity's fields. Both callbacks first dismiss the activity's loading dialog, then either
 * fill the member drawer or show an error dialog. groupInfoRequested stays true only after a load
 * that returned rows; every other path sets it false. onError picks a dialog listener by error
 * code, and for any other code uses the group's stored cache time to choose between an error
 * dialog and opening the drawer.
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

class ChatGroupLoadListener implements ChannelHolder.ChatEventListener {
	/**
	 * Activity whose dialog, adapter, drawer, content store and flag both callbacks read and
	 * write.
	 */
	final ChattActivity activity;
	
	ChatGroupLoadListener(
	  ChattActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onStateChanged(int dataSize) {
    	activity.loadingDialog.dismiss();
    	
        // An empty cache clears groupInfoRequested and shows an error; its dismiss listener is set
        // after show().
        if (dataSize == 0) {
        	activity.groupInfoRequested = false;

        	final MessageDialog.MessageDialogListener listener = new CloseDialogListener(this);
        	final long bgColor = 4278190080L;
        	final int messageId = R.string.error_empty_group_user_cache;
        	final Dialog alert = MessageDialog.show(activity, bgColor, messageId, listener);
        	alert.show();
        	
        	alert.setOnDismissListener(new DismissListener3(this));
        } else {
        	activity.groupInfoRequested = true;
        	
        	// Members are read back from the content store by the current group's id rather than
        	// passed in, so the adapter shows whatever the store now holds for that group.
        	activity.memberAdapter.setItems(activity.contentStore.getGroupMembers(activity.chattRoom.getGroup().groupId));
        	activity.memberAdapter.notifyDataSetChanged();
        	
        	// The drawer is opened only if it is not open already.
        	if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
        		activity.drawerLayout.openDrawer(activity.drawerMenuPane);
        	}
        }
    }
    
    @Override
    public void onError(ErrorResponse error) {
    	activity.loadingDialog.dismiss();

    	activity.groupInfoRequested  = false;
    	final UserSettings settings = UserSettings.getInstance(activity);
    	final TTTalkContent.GroupSummary group = activity.chattRoom.getGroup();
    	// Without a group no dialog is shown; groupInfoRequested is already false.
    	if (group == null) {
    		return;
    	}
    	
    	// Codes 40106, 40122 and 40123 all get DialogManager's dialog for the error; only the
    	// listener differs, ExitAppClickListener for the first and ExitDialogListener for the
    	// other two.
    	if (error.code == 40106) {
    		DialogManager.showDialog(activity, error, new ExitAppClickListener(this));
    	} else if (error.code == 40123
    			|| error.code == 40122) {
    		DialogManager.showDialog(activity, error, new ExitDialogListener(this));
    	} else {
    		// The stored value is dereferenced at once, so readLastCacheTimeFor must not return
    		// null here.
    		final String lastCacheTime = settings.readLastCacheTimeFor(group.groupId);
    		// Only this exact stored value shows an error; any other value goes on to open the
    		// drawer.
    		if (lastCacheTime.equals("19700101000000")) {
        		String errorMessage = error.message;
        		// A null or empty server message is replaced by the empty-user-cache string, so
        		// the dialog never shows blank text.
        		if (TextUtils.isEmpty(errorMessage)) {
        			errorMessage = activity.getResources().getString(R.string.error_empty_user_cache);
        		}
        		
            	final MessageDialog.MessageDialogListener listener = new CloseDialogListener(this);
            	final long bgColor = 4278190080L;
            	final Dialog alert = MessageDialog.show(activity, bgColor, errorMessage, listener);
            	alert.show();
        		
            	alert.setOnDismissListener(new NoOpDismissListener2(this));
        	} else {
        		if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
        			activity.drawerLayout.openDrawer(activity.drawerMenuPane);
    			}
        	}
    	}
    }
}
