/*
 * Handles the HTTP response for a feed detail request on behalf of FeedDetailFragment.
 * parseResponse turns the response JSON into fragment.feed, and onSuccess relies on that field
 * having been set. onSuccess then saves the feed, adjusts the comment controls and title colour,
 * fills the header and finally starts loading comments. onError sends some server error codes to
 * their own dialogs and shows the message of any other error in a message dialog.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.DialogManager;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import org.json.JSONObject;

class FeedDetailCallback implements UploadCallback {
    final FeedDetailFragment fragment;

    FeedDetailCallback(FeedDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart(int reqType, String requestUid) {

    }

    @Override
    public ResponseBase parseResponse(int reqType, String requestUid, String responseText) {
        // The parser is also the ResponseBase that this method returns.
        FeedPostParser parser = new FeedPostParser();
        try {
            JSONObject data = new JSONObject(responseText);
            // If parsing throws, fragment.feed keeps whatever value it had before, possibly null,
            // and onSuccess checks for that.
            fragment.feed = parser.parseFeedPost(data);
        } catch (Exception e) {
            AppLog.warn("FeedDetailFragment", "onViewCreated.onHttpSendResponse - Exception=" + e.getMessage(), e);
        }
        return parser;
    }

    @Override
    public void onSuccess(int requestCode, String requestTag, ResponseBase result) {
        // The response can arrive after the fragment has been detached; stopping here avoids
        // touching its activity and views.
        if(!fragment.isAdded()) {
            return;
        }

        // A failed result or a missing feed shows the server error dialog and skips all view
        // binding below.
        if(result.isFailed() || fragment.feed == null) {
            MessageDialog.show(fragment.activity, 4278190080L, R.string.error_network_server_runtime, new DialogConfirmListener3(this)).show();
            return;
        }

        fragment.feed.insert(fragment.activity);
        // For feedType 1, when the store reports comments disabled for the sender, the comment
        // input row is removed and the header's comment button hidden; INVISIBLE keeps the
        // button's space in the layout.
        if (fragment.feed != null && fragment.feed.feedType == 1 && !fragment.feedStore.isCommentEnabled(fragment.feed.senderId)) {
            ViewUtils.findView(fragment.getActivity(), R.id.layout_send_comment).setVisibility(View.GONE);
            fragment.headerView.commentButton.setVisibility(View.INVISIBLE);
        }
        // The title background is recoloured only when the fragment has a group id and the store
        // finds that group; otherwise it keeps its current colour.
        if(fragment.groupId != null) {
            TTTalkContent.GroupSummary group = fragment.feedStore.getGroup(fragment.groupId);
            if (group != null) {
                int paletteColor = AppConfig.getColor(group.groupColor);
                fragment.titleBackground.setBackgroundColor(paletteColor);
            }
        }
        fragment.titleText.setText(fragment.feed.title);
        fragment.showCommentCount(fragment.feed.comments);
        fragment.bindFeedHeader(fragment.feed);
        // Comments load last, after the header is bound with the feed.
        fragment.new LoadFeedCommentTask().startLoad();
    }

    @Override
    public void onError(int reqType, int errorCode, ErrorResponse error) {
        if(!fragment.isAdded()) {
            return;
        }

        // Code 40106 goes to ExpiredTokenDialogListener, and 40122 and 40123 go to
        // ExitAppDialogListener2; every other code falls through to the plain message dialog.
        switch(error.code) {
            case 40106:
                DialogManager.showDialog(fragment.activity, error, new ExpiredTokenDialogListener(this));
                return;

            case 40123:
            case 40122:
                DialogManager.showDialog(fragment.activity, error, new ExitAppDialogListener2(this));
                return;
        }

        // Any exception while building or showing the dialog is logged rather than thrown back to
        // the caller.
        try {
            Dialog dialog = MessageDialog.show(fragment.activity, 4278190080L, error.message, new DismissDialogListener2(this));
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.show();
        } catch (Exception e) {
            AppLog.warn("FeedDetailFragment", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
