/*
 * Handles the user-cache result and errors during startup on the splash screen. An empty cache,
 * the server error codes 40106, 40122 and 40123, or any error while no cache time was ever stored
 * each shows a dialog on the splash; every other outcome continues with checkUpdate. Only
 * onUserCacheLoaded and onError act, and the other ChangeListener callbacks are empty.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.text.TextUtils;

import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SplashErrorHandler implements ChannelHolder.ChangeListener
{
    /**
     * Splash activity that hosts the dialogs and receives checkUpdate when startup may go on.
     */
    final TTTalkMainSplash splash;

    SplashErrorHandler(TTTalkMainSplash splash)
    {
        this.splash = splash;
    }

    @Override
    public void onUserCacheLoaded(int state)
    {
        // State 0 is treated as an empty user cache and stops startup at a dialog; any other state
        // moves on to the update check.
        if (state == 0)
        {
            Dialog dialog = MessageDialog.show(splash, 4278190080L, R.string.error_empty_user_cache, new DismissDialogListener4(this));
            dialog.show();
            // The dismiss listener is attached after show(); it still applies because it only has
            // to be set before the dialog closes.
            dialog.setOnDismissListener(new FinishOnDismissListener(this));
        }
        else
        {
            splash.checkUpdate();
        }
    }

    @Override
    public void onError(ErrorResponse error)
    {
        // Error codes are matched exactly. 40106 gets its own listener, and 40122 and 40123 share
        // another; both cases are shown through DialogManager.
        if (error.code == 40106)
        {
            DialogManager.showDialog(splash, error, new FinishDialogListener(this));
        }
        else if (error.code == 40123 || error.code == 40122)
        {
            DialogManager.showDialog(splash, error, new FinishOnClickListener(this));
        }
        // epoch timestamp: never synced yet
        else if (splash.settings.getLastCacheTime().equals("19700101000000"))
        {
            String msg = error.message;
            // A null or empty server message falls back to the empty-cache text, so the dialog is
            // never blank.
            if (TextUtils.isEmpty(msg))
            {
                msg = splash.getResources().getString(R.string.error_empty_user_cache);
            }

            Dialog dialog = MessageDialog.show(splash, 4278190080L, msg, new DismissDialogListener5(this));
            dialog.show();
            dialog.setOnDismissListener(new FinishOnDismissListener2(this));
        }
        else
        {
            // An error that matches none of the cases above does not stop startup.
            splash.checkUpdate();
        }
    }

    /**
     * This callback and all the ones below ignore their events; nothing on the splash depends on
     * them.
     */
    @Override
    public void onTaskStarted(AsyncTaskWrapper.TaskRegistry task)
    {
    }

    @Override
    public void onRequestSent(AsyncTaskWrapper.TaskRegistry task, int requestId)
    {
    }

    @Override
    public void onMessageRead(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, long seq, int count)
    {
    }

    @Override
    public void onMessageSent(AsyncTaskWrapper.TaskRegistry task, int requestId, String tempId, boolean newItem)
    {
    }

    @Override
    public void onPollAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll)
    {
    }

    @Override
    public void onChatRoomAdded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel)
    {
    }

    @Override
    public void onFeedDeleted(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed)
    {
    }

    @Override
    public void onGroupRemoved(AsyncTaskWrapper.TaskRegistry task, String groupId)
    {
    }

    @Override
    public void onFeedPosted(AsyncTaskWrapper.TaskRegistry task, String taskName, ServerApi.FeedPost feedInfo)
    {
    }

    @Override
    public void onFeedReplaced(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed feedInfo)
    {
    }

    @Override
    public void onGroupLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, boolean isFeed, int total)
    {
    }

    @Override
    public void onFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed[] feeds)
    {
    }

    @Override
    public void onAttachmentsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Attachment[] attachments)
    {
    }

    @Override
    public void onChannelsLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Channel[] channels)
    {
    }

    @Override
    public void onExtendMenusLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ExtendMenu[] menus)
    {
    }

    @Override
    public void onGroupSummariesLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.GroupSummary[] threads)
    {
    }

    @Override
    public void onUsersLoaded(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.UserInfo[] users)
    {
    }

    @Override
    public void onGroupVisibilityChanged(String key, boolean forced)
    {
    }

    @Override
    public void onSyncStateChanged(int state)
    {
    }

    @Override
    public void onTaskFinished(AsyncTaskWrapper.TaskRegistry task)
    {
    }

    @Override
    public void onPollUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll)
    {
    }

    @Override
    public void onChatRoomUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel)
    {
    }

    @Override
    public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Feed feed)
    {
    }

    @Override
    public void onFeedRemoved(AsyncTaskWrapper.TaskRegistry task, String id)
    {
    }

    @Override
    public void onMoreFeedsLoaded(AsyncTaskWrapper.TaskRegistry task, String taskName, TTTalkContent.Feed[] feeds)
    {
    }

    @Override
    public void onConnectionStateChanged(int state)
    {
    }

    @Override
    public void onTaskCancelled(AsyncTaskWrapper.TaskRegistry task)
    {
    }

    @Override
    public void onPollRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.Poll poll)
    {
    }

    @Override
    public void onChatRoomRemoved(AsyncTaskWrapper.TaskRegistry task, TTTalkContent.ChatRoom channel)
    {
    }

    @Override
    public void onChannelRemoved(AsyncTaskWrapper.TaskRegistry task, String id)
    {
    }

    @Override
    public void onTaskFailed(AsyncTaskWrapper.TaskRegistry task)
    {
    }

    @Override
    public void onChannelLeft(AsyncTaskWrapper.TaskRegistry task, String leaverId)
    {
    }

    @Override
    public void onTaskQueued(AsyncTaskWrapper.TaskRegistry task)
    {
    }

    @Override
    public void onTaskRetried(AsyncTaskWrapper.TaskRegistry task)
    {
    }
}
