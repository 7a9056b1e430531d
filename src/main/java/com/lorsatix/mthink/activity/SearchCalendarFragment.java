/*
 * Shows calendar events that match a search keyword, in a list backed by a cursor from the channel
 * store. On first use, filter creates the adapter and makes the list visible. It then either
 * clears the cursor for queries under two characters, or stores the keyword, shows the loading
 * layout and runs the adapter's filter. That filter queries searchEvents off the main thread and
 * posts the cursor back. Feed updates and deletions reported by the channel holder re-run filter
 * with the last keyword. The fragment registers for these reports in onCreate and unregisters in
 * onDestroy, where the cursor and adapter are also released.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;

public class SearchCalendarFragment extends BaseSearchFragment {

    /**
     * Footer view that shows progress. It is added on the first search of two or more characters
     * and removed when the query drops below two.
     */
    LoadState loadState = null;
    private LayoutInflater mLayoutInflater = null;
    SearchActivity activity = null;
    UiListView listView = null;
    /**
     * Stays null until the first filter call, which creates it and attaches it to the list.
     */
    private SearchCalendarAdapter adapter = null;
    private View loadingLayout = null;

    private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
    private ChannelHolder cacheManager = null;

    /**
     * Holds the last query of two or more characters. The feed change callbacks re-run it, and
     * bindView uses it for highlighting.
     */
    String keyword = null;
    private long createdTime = 0L;
    /**
     * A single Calendar shared by every bindView call to compute day-of-year values, instead of
     * creating one per row.
     */
    private Calendar calendar = Calendar.getInstance();
    private AdapterView.OnItemClickListener itemClickListener = new SearchCalendarItemClickListener(this);

    final void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility is only set when it changes. The layout is hidden again through hideLoading.
     */
    private void showLoading() {
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a SearchActivity; any other host makes this cast throw.
        activity = (SearchActivity)getActivity();
        createdTime = System.currentTimeMillis();

        cacheManager = ChannelHolder.getInstance(activity);
        // The fragment is registered here and removed in onDestroy, so the feed callbacks below
        // arrive for the fragment's whole lifetime.
        cacheManager.addChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_calendar_fragment, container, false);
        this.mLayoutInflater = inflater;

        // Inflated without a parent so it can be added to and removed from the list as a footer.
        loadState = (LoadState) inflater.inflate(R.layout.load_state, null);

        ProgressBar progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.loading_progress);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        int height = DisplayUtils.getScreenHeight(this.getResources());
        // Pushes the progress bar down by a sixth of the screen height, for example 320 px on a
        // screen 1920 px tall.
        rl.setMargins(0, height/6, 0, 0);

        loadingLayout = ViewUtils.findView(rootView, R.id.layout_loading);
        loadingLayout.setVisibility(View.INVISIBLE);

        listView = (UiListView) ViewUtils.findView(rootView, R.id.list_view);
        listView.setOnItemClickListener(itemClickListener);
        // The list stays gone until the first filter call creates the adapter and shows it.
        listView.setVisibility(View.GONE);
        listView.setOnScrollListener(new ScrollIdleListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cacheManager.removeChangeListener(this);

        // release resources
        if (adapter != null) {
            // changeCursor closes the previous cursor, so this frees the current search result.
            adapter.updateCursor(null);
        }
		listView.setAdapter(null);
    }

    public static SearchCalendarFragment newInstance() {
        return new SearchCalendarFragment();
    }

    @Override
    public void filter(CharSequence query) {
        try {
            if (adapter == null) {
                if (listView.getVisibility() != View.VISIBLE) {
                    listView.setVisibility(View.VISIBLE);
                }
                adapter = new SearchCalendarAdapter(activity, R.layout.item_list_search_calendar, null);
                listView.setAdapter(adapter);
            }

            // Queries shorter than two characters clear the results and the footer but leave
            // keyword unchanged. For example, "a" empties the list and "ab" starts a search.
            if (query.length() < 2) {
                adapter.updateCursor(null);
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(loadState);
                }
            } else {
                keyword = query.toString();
                showLoading();
                // The adapter's filter calls runQueryOnBackgroundThread on a worker thread and
                // then swaps in the returned cursor.
                adapter.getFilter().filter(keyword);
                // The footer is added only when absent, so later queries reuse it.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(loadState);
                    loadState.showProgress();
                }
            }
        }
        catch (Exception e) {
            // Any exception, including one from a null query reaching length(), is logged and the
            // list stays as it was.
            AppLog.error("SearchCalendarFragment", "search - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void onFeedDeleted(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed item) {
        // Changes that arrive while the fragment is not added are ignored.
        if (!isAdded()) {
            return;
        }

        // Repeats the last search so the results reflect the changed feed. Before any search,
        // keyword is null and the call ends in the exception logged in filter.
        filter(keyword);
    }

    @Override
    public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed item) {
        if (!isAdded()) {
            return;
        }

        filter(keyword);
    }

    class SearchCalendarAdapter extends ResourceCursorAdapter {
        final SearchCalendarFragment fragment = SearchCalendarFragment.this;

        public SearchCalendarAdapter(Activity context, int itemLayoutResId,
                                     Cursor c) {
            // autoRequery is false, so the cursor is only replaced through updateCursor or the
            // filter.
            super(context, itemLayoutResId, c, false);
        }

        /**
         * Always returns true; passing null empties the list.
         */
        public boolean updateCursor(Cursor cursor) {
            changeCursor(cursor);
            return true;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View convertView = super.newView(context, cursor, parent);
            // If the superclass returned no view, the row layout is inflated directly.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_list_search_calendar, null);
            }

            SearchCalendarViewHolder viewHolder = new SearchCalendarViewHolder(convertView);
            // The holder is stored as the view's tag and bindView casts the tag back, so rows must
            // come from newView.
            convertView.setTag(viewHolder);

            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            SearchCalendarViewHolder viewHolder = (SearchCalendarViewHolder) view.getTag();
            Resources res = getResources();
            TTTalkContent.Feed item = TTTalkContent.fromCursor(cursor, TTTalkContent.FeedRow.class);

            viewHolder.item = item;
            // The summary text is highlighted with the keyword, with 256 passed as an extra
            // argument. The sender line is highlighted only when the source title is non-empty.
            viewHolder.nameText.setText(TaskExecutor.highlightText(keyword, viewHolder.item.sumupText, 256));
            if (!TextUtils.isEmpty(item.sourceTitle)) {
                viewHolder.senderText.setText(TaskExecutor.highlightText(keyword, viewHolder.item.sourceTitle));
            }
            else {
                // In this branch sourceTitle is empty, so the conditional always picks the
                // unknown-user string.
                viewHolder.senderText.setText(!TextUtils.isEmpty(item.sourceTitle) ? item.sourceTitle : res.getString(R.string.user_unknown));
            }

            String startDate = "";
            String endDate = "";
            int startDayOfYear = 0;
            int endDayOfYear = 0;

            // Only DAY_OF_YEAR is compared, not the year. Same-day events show a start date-time
            // and an end time; other events show two date-times. Both forms are joined with " ~ ".
            calendar.setTimeInMillis(item.eventStart);
            startDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            calendar.setTimeInMillis(item.eventEnd);
            endDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

            if (startDayOfYear == endDayOfYear) {
                startDate = TaskExecutor.formatDateTime(context, item.eventStart);
                endDate = TaskExecutor.formatTime(context, item.eventEnd);
                viewHolder.dateText.setText(String.format("%s ~ %s", startDate, endDate));
            }
            else {
                startDate = TaskExecutor.formatDateTime(context, item.eventStart);
                endDate = TaskExecutor.formatDateTime(context, item.eventEnd);
                viewHolder.dateText.setText(String.format("%s ~ %s", startDate, endDate));
            }
        }

        @Override
        public Cursor runQueryOnBackgroundThread(final CharSequence constraint) {
            // Returns no cursor while the fragment is not added.
            if (!isAdded()) {
                return null;
            }

            String query = (constraint == null) ? "" : constraint.toString();
            Cursor cursor = contentStore.searchEvents(query);
            // The cursor is posted to the main thread through SearchCursorUpdateRunnable and is
            // also returned to the filter.
            TTTalkApplication.mainHandler.post(new SearchCursorUpdateRunnable(this, cursor));

            return cursor;
        }

    }

    /**
     * Here it serves only as a holder stored in the row's tag for this list adapter.
     */
    static class SearchCalendarViewHolder extends RecyclerView.ViewHolder
    {
        public TTTalkContent.Feed item = null;
        public TextView nameText = null;
        public TextView senderText = null;
        public TextView dateText = null;

        public SearchCalendarViewHolder(View rootView) {
            super(rootView);

            this.senderText = (TextView) ViewUtils.findView(rootView, R.id.event_sender_text);
            this.nameText = (TextView) ViewUtils.findView(rootView, R.id.event_name_text);
            this.dateText = (TextView) ViewUtils.findView(rootView, R.id.event_date_text);
        }
    }

}
