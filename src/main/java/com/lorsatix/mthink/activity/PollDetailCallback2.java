/*
 * Handles two poll detail requests told apart by seq: 1 loads the poll itself and 2 loads the
 * groups it was sent to. For seq 1, parseResponse also marks the poll's unread notification read
 * while the poll is in state 1. onSuccess, if the returned poll has the same id, fills the sender,
 * title, description, period and day texts, recomputes pollState, shows or hides the submit area
 * and rebuilds the option views. For seq 2, a non-empty group list opens the member popup. onError
 * shows a retry snack bar tagged with seq.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePollDetail;
import com.lorsatix.mthink.response.ResponsePollGroups;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Date;

class PollDetailCallback2 implements UploadCallback {

    final PollDetailFragment fragment;
    PollDetailCallback2(PollDetailFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onStart(int i, String s) {
        fragment.showLoadingDialog();
    }

    @Override
    public ResponseBase parseResponse(int seq, String taskId, String json) {
        // Any other seq parses to null; onSuccess then matches no branch and only dismisses the
        // dialog.
        if (seq == 1) {
            ResponsePollDetail response = (ResponsePollDetail) ResponseBase.parseAs(ResponsePollDetail.class, json);
            try {
                // pollState still holds the value from the previous load, so the notification is
                // marked read only if the poll was in state 1 before this response.
                if (fragment.pollState == 1 && !response.isFailed()
                        && fragment.poll != null && !TextUtils.isEmpty(fragment.poll.pollId)) {
                    // Notification type 5 is looked up by poll id; one that is already read causes
                    // no change notice.
                    TTTalkContent.NotificationItem noti = fragment.groupStore.loadNotification(5, fragment.poll.pollId);
                    if (null != noti && !noti.read) {
                        noti.markAsRead(fragment.activity);
                        fragment.channelHolder.notifyChanged();
                    }
                }
            } catch (Exception e) {
                AppLog.warn("PollDetailFragment", "onHttpSendResponse - Exception=" + e.getMessage(), e);
            }
            // The response is returned even if the notification step threw, so onSuccess still
            // runs.
            return response;
        } else if (seq == 2) {
            return ResponseBase.parseAs(ResponsePollGroups.class, json);
        }
        return null;
    }

    @Override
    public void onSuccess(int seq, String taskId, ResponseBase base) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }

        try {
            if (seq == 1) {
                if (!base.isFailed()) {
                    ResponsePollDetail response = (ResponsePollDetail) base;
                    TTTalkContent.Poll receveidItem = response.getPoll();

                    // A response for a different poll id is ignored, leaving the current poll and
                    // views as they are.
                    if (fragment.poll.pollId.equals(receveidItem.pollId)) {

                        // This check reads the old poll before it is replaced below; the name is
                        // taken from the local user store only when the old poll has none.
                        if (TextUtils.isEmpty(fragment.poll.senderName) && !TextUtils.isEmpty(receveidItem.senderId)) {
                            TTTalkContent.UserInfo userInfo = fragment.groupStore.findUser(receveidItem.senderId);
                            if (null != userInfo) {
                                fragment.senderNameView.setText(userInfo.userName);
                                ImageLoader.loadUserThumb(fragment.requestManager, ServerApi.getAbsoluteUrl(userInfo.thumbUrl), fragment.userPhotoView);
                            }
                        }

                        // UI Update
                        fragment.poll = receveidItem;
                        fragment.pollTitleView.setText(fragment.poll.pollTitle);
                        fragment.pollContentView.setText(fragment.poll.description);

                        // Both dates are epoch values turned into Date, formatted, and joined as
                        // "start ~ end".
                        String start = TaskExecutor.formatDate(fragment.activity, new Date(fragment.poll.startDate));
                        String end = TaskExecutor.formatDate(fragment.activity, new Date(fragment.poll.endDate));
                        fragment.periodView.setText(String.format("%s ~ %s", start, end));
                        fragment.ddaysView.setText(fragment.getPollStateText(receveidItem));

                        // pollState is recomputed from the new poll before the submit area and
                        // option views are bound, since both depend on it.
                        fragment.pollState = fragment.getPollState(fragment.poll);
                        if (fragment.pollState == 1) {
                            fragment.submitLayout.setVisibility(View.VISIBLE);
                        } else {
                            fragment.submitLayout.setVisibility(View.GONE);
                        }
                        // Option views are cleared and rebuilt on every load, bound for the new
                        // pollState.
                        fragment.contentLayout.removeAllViews();

                        fragment.addItemViews(receveidItem);
                    }
                }
            } else if (seq == 2) {
                ResponsePollGroups response = (ResponsePollGroups) base;
                // A null or empty group list opens nothing.
                if (null != response.getGroupIds() && response.getGroupIds().size() > 0) {
                    MemberPopActivity.startWithTitle(fragment.activity, response.getGroupIds(), " ");
                }
            }
        } catch (Exception e) {
            AppLog.warn("PollDetailFragment", "onHttpSendSuccess - [Detail Poll] Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(int seq, int code, ErrorResponse errorResponse) {
        fragment.showSnackBar(fragment.snackBar, R.string.error_network_not_available, R.string.action_retry, new SnackBarShownListener(this));
        // The snack bar records seq; its retry action goes through SnackBarShownListener.
        fragment.snackBar.setError(seq);

        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
        }
    }
}
