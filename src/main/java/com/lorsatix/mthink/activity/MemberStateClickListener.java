/*
 * Reacts to a tap on a group member's state control in the group-making screen, reading the
 * member's GroupInfo from the view tag and branching on mbrStatus. For an active member (1) it
 * shows a confirmation dialog, and the dialog's InviteDialogClickListener carries out the drop.
 * For a refused member (5) it shows a blocking loading dialog and sends requestMemberBlock; its
 * GroupInviteRequestCallback receives that dialog. States 2 to 4 do nothing, and any other state
 * is only logged as an error.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MemberStateClickListener implements View.OnClickListener {
    final GroupMakeFragment owner;
    
    MemberStateClickListener(GroupMakeFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // The clicked view must carry the member's GroupInfo as its tag.
        TTTalkContent.GroupInfo user = (TTTalkContent.GroupInfo) v.getTag();
        
        switch (user.mbrStatus) {
            case 1: {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("GroupMakeFragment", "mOnClickStateListener"
                        + " [MEMBER_STATE_ACTIVE] - drop member");
                }
                MessageDialog.show(owner.activity, 
                    4278190335L,
                    R.string.member_drop_group_member, 
                    new InviteDialogClickListener(this, user)).show();
                break;
            }
            case 2:
            case 3:
            case 4: {
                // nothing to do for these states
                break;
            }
            case 5: {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("GroupMakeFragment", "mOnClickStateListener"
                        + " [MEMBER_STATE_REFUSED] - invite member");
                }
                AppDialog dialog = LoadingDialog.show(owner.activity);
                // The dialog is not cancelable, so the user cannot back out while the request
                // runs. The callback is handed the dialog so it can close it.
                dialog.setCancelable(false);
                dialog.show();
                
                // The request handle is kept in httpTask.
                owner.httpTask = ServerApi.requestMemberBlock(owner.activity, 
                    1, 
                    user.userId, 
                    user.groupId,
                    new GroupInviteRequestCallback(this, user, dialog));
                break;
            }
            default: {
                AppLog.error("GroupMakeFragment", "mOnClickStateListener"
                    + " - [NAVER GET HERE] - Unkown mState=" + user.mbrStatus);
                break;
            }
        }
    }
}
