/*
 * Callback for a poll vote upload. It shows the loading dialog on start and parses the reply body
 * into a vote result bound to the owner's poll. On success it dismisses the dialog, lowers the
 * notice badge count by one, scrolls to the top, slides the submit layout away and tells the poll
 * listener. A failed result or a transport error shows a message dialog instead.
 */
package com.lorsatix.mthink.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponsePollVote;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class PollDetailHttpListener2 implements UploadCallback {
    final PollClickListener pollDetail;

    PollDetailHttpListener2(PollClickListener pollDetail) {
        this.pollDetail = pollDetail;
    }

    @Override
    public void onStart(int mNo, String url) {
        pollDetail.owner.showLoadingDialog();
    }

    @Override
    public ResponseBase parseResponse(int mNo, String url, String body) {
        // The result wraps the same owner.poll that onSuccess later hands to onPollChanged.
        ResponsePollVote vote = new ResponsePollVote(pollDetail.owner.poll);
        vote.applyVoteResult(body);
        return vote;
    }

    @Override
    public void onSuccess(int mNo, String url, ResponseBase result) {
        if (pollDetail.owner.loadingDialog != null) {
            pollDetail.owner.loadingDialog.dismiss();
        }

        if (!result.isFailed()) {
            // The badge drops by one only when the vote result reports no failure.
            AppConfig.BadgeCounter.getInstance().addNoticeCount(-1);

            pollDetail.owner.scrollView.smoothScrollTo(0, 0);

            Animation slide = AnimationUtils.loadAnimation(pollDetail.owner.activity, R.anim.slide_to_bottom);
            // Two follow-ups are queued: HideAfterAnimationListener when the slide ends, and
            // PollDetailRunnable 300 ms later on the scroll view.
            slide.setAnimationListener(new HideAfterAnimationListener(this));
            pollDetail.owner.submitLayout.startAnimation(slide);
            pollDetail.owner.scrollView.postDelayed(new PollDetailRunnable(this), 300);
            if (pollDetail.owner.listener != null) {
                pollDetail.owner.listener.onPollChanged(pollDetail.owner.poll);
            }
        } else {
            MessageDialog.show(pollDetail.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
        }
    }

    @Override
    public void onError(int mNo, int err, ErrorResponse result) {
        if (pollDetail.owner.loadingDialog != null) {
            pollDetail.owner.loadingDialog.dismiss();
        }

        // Any exception while building or showing the dialog, such as from a null result, is
        // logged as a warning and not rethrown.
        try{
            MessageDialog.show(pollDetail.owner.activity, 4278190080L, result.message, null).show();
        }catch(Exception e){
            AppLog.warn("PollDetailFragment", "onHttpSendSuccess - [requestPollVotePost] Exception=" + e.getMessage(), e);
        }
    }
}
