/*
 * Parses feed list responses and merges them into the host fragment's feed list. parseJson runs
 * first and stores a non-empty page through the host. The parser it returns comes back to
 * onSuccess, where request code 0 or 1 replaces the list and code 2 appends a further page. Both
 * paths sort the feeds, refresh the adapter and turn load-more on when the page reported at least
 * 20 items. onError sends three server codes to dialogs and shows a retry snackbar for any other.
 */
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

class FeedLoadCallback implements ResponseParser {
    final FeedListFragment host;
    /**
     * Holds the size of the last page that parsed without failure; it stays at its old value after
     * a failed parse.
     */
    private int loadedCount;

    FeedLoadCallback(FeedListFragment paramFeedListFragment) {
        this.host = paramFeedListFragment;
        this.loadedCount = 0;
    }

    @Override
    public ResponseBase parseJson(int paramInt, JsonReader paramJsonReader) {
        FeedPostParser postParser = new FeedPostParser();
        postParser.parse(paramJsonReader);

        // A failed parse stores nothing, but the parser is still returned so the caller gets its
        // result.
        if (!postParser.isFailed()) {


            ArrayList<TTTalkContent.Feed> feedPosts = postParser.getFeeds();

            if (!feedPosts.isEmpty()) {
                this.host.storeFeeds(feedPosts);
            }

            loadedCount = feedPosts.size();

        }
        return postParser;
    }


    @Override
    public void onSuccess(int paramInt, ResponseBase paramResponseBase) {
        FeedPostParser postParser = (FeedPostParser) paramResponseBase;

        boolean isHasLoadMore = false;
        // Codes 0 and 1 start the list over: both feeds and deletedFeeds are emptied before the
        // page is copied in.
        if ((paramInt == 0) || (paramInt == 1)) {
            this.host.feeds.clear();
            this.host.deletedFeeds.clear();
            for (TTTalkContent.Feed feed : postParser.getFeeds()) {
                // The unread list (type 2) keeps only the unread feeds of the page; the others are
                // counted with the deleted ones, so the next page is asked for by its place.
                if (this.host.getFeedType() != 2 || !feed.read) {
                    this.host.feeds.add(feed);
                } else {
                    this.host.deletedFeeds.add(feed.feedId);
                }
            }

            // A new Feed serves as the comparator, so the order is whatever Feed's compare
            // defines.
            Collections.sort(this.host.feeds, new TTTalkContent.Feed());

            this.host.adapter.notifyDataSetChanged();
            this.host.refreshLayout.setRefreshing(false);
            // A page of 20 or more items means more may be fetched; for example 20 turns load-more
            // on and 13 turns it off.
            isHasLoadMore = postParser.getItemCount() >= 20;
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onHttpSendSuccess - [REQ_CODE_FEED_LIST] newItems=" + postParser.getItemCount() + ", hasLoadMore=" + isHasLoadMore);
            }

            this.host.setLoadMore(isHasLoadMore);
        } else if (paramInt == 2) {
            for (TTTalkContent.Feed feed : postParser.getFeeds()) {
                // A page asked again after a feed arrived holds feeds already listed; the unread
                // list keeps only unread ones.
                if (this.host.findFeed(feed.feedId) == null && (this.host.getFeedType() != 2 || !feed.read)) {
                    this.host.feeds.add(feed);
                } else if (this.host.findFeed(feed.feedId) == null && !this.host.deletedFeeds.contains(feed.feedId)) {
                    this.host.deletedFeeds.add(feed.feedId);
                }
            }
            Collections.sort(this.host.feeds, new TTTalkContent.Feed());
            this.host.adapter.notifyDataSetChanged();

            if (postParser.getItemCount() >= 20) {
                isHasLoadMore = true;
            }
            if (AppLog.fileLogEnabled) {
                AppLog.debug("FeedListFragment", "onHttpSendSuccess - [REQ_CODE_FEED_MORE] newItems=" + postParser.getItemCount() + ", hasLoadMore=" + isHasLoadMore);
            }
            this.host.setLoadMore(isHasLoadMore);
        }
        // Runs for every request code; for a code other than 0, 1 or 2, this is the only effect.
        this.host.refreshLayout.setEnabled(true);
    }


    @Override
    public void onError(int paramInt1, int paramInt2, ErrorResponse paramErrorResponse) {
        // 40106 gets a dialog with ExitAppDialogListener3, 40122 and 40123 get one with
        // ExitAppOnConfirmListener, and every other code shows the network snackbar.
        int i = paramErrorResponse.code;
        if (i == 40106) {
            DialogManager.showDialog(this.host.activity, paramErrorResponse, new ExitAppDialogListener3(this));
            return;
        }
        if ((i != 40123) && (i != 40122)) {
            // Only codes 0 and 1 stop the refresh spinner; a failed load-more (code 2) leaves it
            // as it was.
            if ((paramInt1 == 0) || (paramInt1 == 1)) {
                this.host.refreshLayout.setRefreshing(false);
            }
            this.host.refreshLayout.setEnabled(true);
            this.host.showSnackBar(this.host.errorSnackBar, R.string.error_network_not_available, R.string.action_retry, new SnackBarCallback(this));
            // The failed request code is handed to the snackbar after it is shown.
            this.host.errorSnackBar.setError(paramInt1);
            return;
        }
        DialogManager.showDialog(this.host.activity, paramErrorResponse, new ExitAppOnConfirmListener(this));
    }
}
