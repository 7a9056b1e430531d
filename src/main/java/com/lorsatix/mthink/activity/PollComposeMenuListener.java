/*
 * Handles the poll compose popup menu by item id. Preview builds the poll JSON and, when it is not
 * empty, pushes a preview detail fragment with slide animations. Send builds the JSON and starts a
 * poll create request unless a task is already running.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class PollComposeMenuListener implements PopupMenu.PopupMenuItemListener {
    final PollComposeClickListener2 owner;

    PollComposeMenuListener(PollComposeClickListener2 pollComposeClickListener2) {
        owner = pollComposeClickListener2;
    }

    @Override
    public void onItemSelected(PopupMenu popupMenu, PopupMenu.PopupMenuItem popupMenuItem) {
        int i = popupMenuItem.id;
        if (i == R.string.action_poll_preview) {
            String buildPollJson = owner.activity.buildPollJson();
            // Preview is skipped silently for null or empty JSON.
            if (!TextUtils.isEmpty(buildPollJson)) {
                PollDetailFragment newPreviewInstance = PollDetailFragment.newPreviewInstance(owner.activity.groupId, buildPollJson);
                newPreviewInstance.setListener(new PollComposeCallback2(this, buildPollJson));
                owner.activity.onePaneController.push(newPreviewInstance, R.anim.slide_to_left, R.anim.slide_zoom_out);
            }
        } else if (i == R.string.action_poll_send) {
            String buildPollJson2 = owner.activity.buildPollJson();
            // Send stops only on null JSON; an empty string goes on to the request.
            if (buildPollJson2 == null) {
                AppLog.debug("PollComposeFragment", "json is empty");
                return;
            }
            if (AppLog.fileLogEnabled) {
                AppLog.debug("PollComposeFragment", "json=" + buildPollJson2);
            }
            if (!owner.activity.isHttpTaskRunning()) {
                PollComposeActivity pollComposeActivity = owner.activity;
                // The request reports to the activity's taskListener, and the returned task is
                // kept in httpTask.
                pollComposeActivity.httpTask = ServerApi.requestPollCreate(pollComposeActivity.activity, 0, buildPollJson2, owner.activity.taskListener);
            }
        }
    }
}
