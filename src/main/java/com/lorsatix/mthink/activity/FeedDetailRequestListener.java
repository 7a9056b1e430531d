/*
 * Handles the feed detail's comment request. parseResponse runs first: it stores only the comments
 * that differ from the known ones and flags the response when it did. Then onSuccess or onError
 * update the fragment on screen. Both act only for request code 0: onSuccess checks for a newer
 * comment, checks that a linked comment still exists, updates liker and reader counts and
 * refreshes the list from the store, while onError shows a dialog for code 40025 or a retry
 * snackbar for other errors.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.util.ArrayList;

class FeedDetailRequestListener implements UploadCallback {
   final FeedDetailFragment fragment;

   FeedDetailRequestListener(FeedDetailFragment f) {
      fragment = f;
   }

   @Override
   public void onStart(int requestCode, String tag) { }

   @Override
   public ResponseBase parseResponse(int requestCode, String tag, String responseData) {
      // diffComments picks out which parsed comments are new; the verbose flag is reused to tell
      // onSuccess that the store has changed.
      FeedResponse responseBase = ResponseBase.parseAs(FeedResponse.class, responseData);
      ArrayList<TTTalkContent.FeedComment> comments = fragment.diffComments(responseBase);
      if (!comments.isEmpty()) {
         fragment.feedStore.insertItems(comments);
         responseBase.verbose = true;
      }

      return responseBase;
   }

   @Override
   public void onSuccess(int requestCode, String requestTag, ResponseBase response) {
      // Callbacks can arrive after the fragment is detached; returning early keeps them away from
      // its views.
      if (!fragment.isAdded()) {
         return;
      }
      if (fragment.dialog != null) {
         fragment.dialog.dismiss();
      }
      if (requestCode == 0) {
         FeedResponse feedResp = (FeedResponse) response;
         ArrayList<TTTalkContent.FeedComment> storedComments = fragment.feedStore.getCommentsOfFeed(fragment.feedId);
         int commentCount;
         // The newest shown comment is compared with the newest stored one by creation date. If
         // the store holds a later one, its text goes on the new-comment button, e.g. shown 1000
         // against stored 1200 sets it.
         if ((commentCount = fragment.comments.size()) > 0) {
            TTTalkContent.FeedComment c1 = (TTTalkContent.FeedComment) fragment.comments.get(commentCount - 1);
            commentCount = storedComments.size();
            if (commentCount > 0) {
               TTTalkContent.FeedComment c2 = storedComments.get(commentCount - 1);
               if (c1.createDate < c2.createDate) {
                  fragment.newCommentArrivedButton.setText(c2.getSpannedComment());
               }
            }

            // When a comment id is set and no stored comment carries it, the comment counts as
            // deleted and an error dialog appears.
            if (!TextUtils.isEmpty(fragment.feedCommentId)) {
               boolean isExistCommentId = false;
               for (TTTalkContent.FeedComment comment : storedComments) {
                  if (fragment.feedCommentId.equals(comment.commentId)) {
                     isExistCommentId = true;
                  }
               }

               if (AppLog.fileLogEnabled) {
                  AppLog.debug("FeedDetailFragment", "mOnHttpRequestListener.onHttpSendSuccess - isExistCommentId=" + isExistCommentId + ", mCommentId=" + fragment.feedCommentId);
               }
               if (!isExistCommentId) {
                  AppDialog dialogXX = MessageDialog.show(fragment.activity, 4278190080L, R.string.error_network_feed_comment_deleted, null);
                  dialogXX.show();
               }
            }
         }

         fragment.showCommentCount(storedComments.size());
         // Likers and readers are added to the fragment's existing collections. For a feed in
         // state 0 the sender is removed from the readers before the counts are shown.
         if (fragment.headerView != null && fragment.feed != null) {
            fragment.likerIds.addAll(feedResp.getLikerIds());
            fragment.readerIds.addAll(feedResp.getReaderIds());
            if (fragment.feed.state == 0 && !fragment.readerIds.isEmpty() && fragment.feed.senderId != null) {
               fragment.readerIds.remove(fragment.feed.senderId);
            }

            fragment.feed.likes = fragment.likerIds.size();
            fragment.headerView.setFeedLikerState(fragment.likerIds.size());
            fragment.headerView.setFeedReaderState(fragment.readerIds.size());
         }
         // On a first fill, rows are announced before the stored comments are copied in, starting
         // at position 1 when a title row leads; a list that already has comments is replaced
         // instead.
         if (feedResp.verbose) {
            if (fragment.comments.isEmpty()) {
               fragment.adapter.notifyItemRangeInserted(fragment.showTitle ? 1 : 0, storedComments.size());
               fragment.comments.clear();
               fragment.comments.addAll(storedComments);
            } else {
               fragment.replaceComments(storedComments, false);
            }
         }
         if (fragment.footerView.getVisibility() == View.VISIBLE) {
            fragment.footerView.setVisibility(View.GONE);
         }
         if (fragment.isCommentFirst()) {
            fragment.scrollToBottomWithOffset();
         }
      }
   }

   @Override
   public void onError(int requestCode, int tag, ErrorResponse ex) {
      if (!fragment.isAdded()) {
         return;
      }
      if (fragment.dialog != null) {
         fragment.dialog.dismiss();
      }
      if (requestCode == 0) {
         // Error code 40025 shows the server's own message in a dialog with its own button
         // handler. Other errors hide the footer and offer a retry snackbar that keeps the request
         // code.
         if (ex.code == 40025) {
            AppDialog dlg = MessageDialog.show(fragment.activity, 4278190080L, ex.message, new AttachDialogButtonListener(this));
            dlg.show();
         } else {
            if (fragment.footerView.getVisibility() == View.VISIBLE) {
               fragment.footerView.setVisibility(View.GONE);
            }
            fragment.showSnackBar(fragment.errorSnackBar, R.string.error_network_not_available, R.string.action_retry, new FeedDetailSnackBarListener(this));
            fragment.errorSnackBar.setError(requestCode);
         }
      }
   }
}
