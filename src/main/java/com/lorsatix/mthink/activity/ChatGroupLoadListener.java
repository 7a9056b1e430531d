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

/**
 * Handles chat group load results. The loading dialog is closed first, then the chat menu is built
 * and the room loaded, or an error is shown.
 */
class ChatGroupLoadListener implements ChannelHolder.ChatEventListener {
	final ChattActivity activity;
	
	ChatGroupLoadListener(
	  ChattActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onStateChanged(int dataSize) {
    	activity.loadingDialog.dismiss();
    	
        // An empty cache clears finishing and shows an error; its dismiss listener is set after
        // show().
        if (dataSize == 0) {
        	activity.finishing = false;

        	final MessageDialog.MessageDialogListener listener = new DismissDialogListener3(this);
        	final long bgColor = 4278190080L;
        	final int messageId = R.string.error_empty_group_user_cache;
        	final Dialog alert = MessageDialog.show(activity, bgColor, messageId, listener);
        	alert.show();
        	
        	alert.setOnDismissListener(new DismissListener3(this));
        } else {
        	activity.finishing = true;
        	
        	activity.chattAdapter.update(activity.chatMenuItems.build(false, activity.groupHolder.getGroup().groupId));
        	activity.chattAdapter.notifyDataSetChanged();
        	
        	// The room is loaded only if roomStore does not already hold it.
        	if (!activity.roomStore.containsRoom(activity.roomId)) {
        		activity.roomStore.loadRoom(activity.roomId);
        	}
        }
    }
    
    @Override
    public void onError(ErrorResponse error) {
    	activity.loadingDialog.dismiss();

    	activity.finishing  = false;
    	final UserSettings settings = UserSettings.getInstance(activity);
    	final TTTalkContent.GroupSummary group = activity.groupHolder.getGroup();
    	// Without a group no dialog is shown; finishing is already false.
    	if (group == null) {
    		return;
    	}
    	
    	// 40106 and 40122/40123 get their own exit listeners. All other codes fall through to the
    	// cache time check.
    	if (error.code == 40106) {
    		DialogManager.showDialog(activity, error, new ExitAppClickListener(this));
    	} else if (error.code == 40123
    			|| error.code == 40122) {
    		DialogManager.showDialog(activity, error, new ExitDialogListener(this));
    	} else {
    		final String lastCacheTime = settings.readLastCacheTimeFor(group.groupId);
    		// Only this exact stored value shows an error; any other value goes on to load the
    		// room.
    		if (lastCacheTime.equals("19700101000000")) {
        		String errorMessage = error.message;
        		// isEmpty also covers a null message, which then falls back to the cache error
        		// text.
        		if (TextUtils.isEmpty(errorMessage)) {
        			errorMessage = activity.getResources().getString(R.string.error_empty_user_cache);
        		}
        		
            	final MessageDialog.MessageDialogListener listener = new CloseDialogListener(this);
            	final long bgColor = 4278190080L;
            	final Dialog alert = MessageDialog.show(activity, bgColor, errorMessage, listener);
            	alert.show();
        		
            	alert.setOnDismissListener(new NoOpDismissListener2(this));
        	} else {
        		if (!activity.roomStore.containsRoom(activity.roomId)) {
        			activity.roomStore.loadRoom(activity.roomId);
    			}
        	}
    	}
    }
}
