package com.lorsatix.mthink.activity;

import android.util.JsonReader;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ResponseParser;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Parses feed list responses and applies them to the list, cache and badge.
 */
class FeedLoadCallback implements ResponseParser {
    final FeedState host;
    private int loadedCount;

    FeedLoadCallback(FeedState paramFeedListFragment) {
        this.host = paramFeedListFragment;
        this.loadedCount = 0;
    }

    @Override
    public ResponseBase parseJson(int paramInt, JsonReader paramJsonReader) {
        FeedPostParser postParser = new FeedPostParser();
        postParser.parse(paramJsonReader);
        TTTalkContent.ChatMember[] members;

        if (!postParser.isFailed()) {


            ArrayList feedPosts = FeedState.access$6600(this.host, paramInt, postParser);

            if (!feedPosts.isEmpty()) {
                this.host.feedCache.addFeeds(feedPosts);
                members = FeedState.access$6800(this.host, feedPosts);
                if ((members != null) && (members.length > 0)) {
                    this.host.dataStore.insertItems(this.host.ownerId, members);
                }
                if (this.host.ownerId != null) {
                    members = FeedState.access$6000(this.host, feedPosts);
                    if (members != null) {
                        if (members.length > 0) {
                            this.host.dataStore.updateItems(this.host.ownerId, members);
                        }
                    }
                }
            }

            // The badge is set from the cache count, and listeners are notified only when that
            // count changed.
            loadedCount = this.host.feedCache.getCount();

            if (loadedCount != this.host.badgeCounter.getCount()) {
                this.host.badgeCounter.setCount(loadedCount);
                this.host.dataStore.notifyChanged();
            }

        }
        return postParser;
    }


    @Override
    public void onSuccess(int paramInt, ResponseBase paramResponseBase) {
        if (this.host.errorView.isShown()) {
            this.host.errorView.hide();
        }
        FeedPostParser postParser = (FeedPostParser) paramResponseBase;

        boolean isHasLoadMore = false;
        if ((paramInt == 0) || (paramInt == 1)) {
            ArrayList feedPosts = this.host.getPendingItems();
            this.host.feedItems.clear();
            this.host.feedItems.addAll(postParser.getFeeds());

            // Pending items are inserted at index 0 after sorting, so they always stay ahead of
            // the sorted server items.
            Collections.sort(this.host.feedItems, new TTTalkContent.ChatMember());
            if (!feedPosts.isEmpty()) {
                this.host.feedItems.addAll(0, feedPosts);
            }

            this.host.feedAdapter.notifyDataSetChanged();
            this.host.swipeRefreshLayout.setRefreshing(false);
            if (this.host.isLoadingViewShown()) {
                this.host.contentLayout.removeView(this.host.loadingView);
                this.host.setViewState(0);
            }
            // A full page means more may exist: with mReqLoadCount 20, 20 items gives true and 12
            // gives false.
            isHasLoadMore = postParser.getItemCount() >= this.host.mReqLoadCount;
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onHttpSendSuccess - [REQ_CODE_FEED_LIST] mReqLoadCount=" + this.host.mReqLoadCount + ", newItems=" + postParser.getItemCount() + ", hasLoadMore=" + isHasLoadMore);
            }

            // When the empty view is shown, the load-more state is not updated.
            if (!this.host.updateEmptyView()) {
                FeedState.access$6900(this.host, (isHasLoadMore) || (this.host.mReqLoadCount == 0));

            }
        } else if (paramInt == 2) {
            this.host.feedItems.addAll(postParser.getFeeds());
            // The whole list is re-sorted, so appended items can interleave with items already
            // shown.
            Collections.sort(this.host.feedItems, new TTTalkContent.ChatMember());
            this.host.feedAdapter.removeLoadingFooter();
            this.host.feedAdapter.notifyDataSetChanged();

            // Further pages compare against a fixed 20 rather than mReqLoadCount.
            if (postParser.getItemCount() >= 20) {
                isHasLoadMore = true;
            }
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onHttpSendSuccess - [REQ_CODE_FEED_MORE] mReqLoadCount=" + this.host.mReqLoadCount + ", newItems=" + postParser.getItemCount() + ", hasLoadMore=" + isHasLoadMore);
            }
            FeedState.access$6900(this.host, (isHasLoadMore) || (this.host.mReqLoadCount == 0));
        }
        this.host.swipeRefreshLayout.setEnabled(true);
    }


    @Override
    public void onError(int paramInt1, int paramInt2, ErrorResponse paramErrorResponse) {
        int i = paramErrorResponse.code;
        if (i == 40106) {
            DialogManager.showDialog(this.host.activity, paramErrorResponse, new ExitAppDialogListener3(this));
            return;
        }
        if ((i != 40123) && (i != 40122)) {
            if ((paramInt1 == 0) || (paramInt1 == 1)) {
                if (this.host.isLoadingViewShown()) {
                    this.host.contentLayout.removeView(this.host.loadingView);
                    this.host.setViewState(0);
                }
                this.host.swipeRefreshLayout.setRefreshing(false);


                this.host.updateEmptyView();
            } else if (paramInt1 == 2) {
                this.host.feedAdapter.removeLoadingFooter();
            }
            this.host.swipeRefreshLayout.setEnabled(true);
            this.host.showSnackbar(this.host.errorView, R.string.error_network_not_available, R.string.action_retry, new SnackBarCallback(this));
            this.host.errorView.setError(paramInt1);
            return;
        }
        DialogManager.showDialog(this.host.activity, paramErrorResponse, new ExitAppOnConfirmListener(this));
    }
}
