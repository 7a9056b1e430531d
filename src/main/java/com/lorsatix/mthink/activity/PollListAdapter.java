/*
 * Binds PollListFragment's polls to recycler rows. Each row shows the sender, title and
 * description, a badge for polls not yet joined, a status or remaining-time line, and the sender
 * thumbnail. The item count, row data, inflater and image manager all come from the fragment.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.TaskExecutor;

class PollListAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {

    final PollListFragment outer;

    PollListAdapter(PollListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PollViewHolder.
        PollListFragment.PollViewHolder itemHolder = (PollListFragment.PollViewHolder) holder;
        itemHolder.poll = outer.polls.get(position);

        if (AppLog.fileLogEnabled) {
            // The logged time left is measured from the fragment's createdTime, while the
            // displayed text uses the current clock.
            long left = itemHolder.poll.endDate - outer.createdTime;
            AppLog.debug("PollListFragment", "onBindViewHolder" +
                    " - endDateTime=" + itemHolder.poll.endDate +
                    ", TIMESTAMP_NOW=" + outer.createdTime +
                    ", left=" + left);
        }

        itemHolder.nameText.setText(itemHolder.poll.senderName);
        itemHolder.titleText.setText(itemHolder.poll.pollTitle);
        itemHolder.contentText.setText(itemHolder.poll.description);

        // Polls not yet joined show the state badge; others hide it, since holders are recycled.
        if (!itemHolder.poll.joined) {
            itemHolder.stateText.setVisibility(View.VISIBLE);

        } else {
            itemHolder.stateText.setVisibility(View.GONE);
        }

        // poll state: 1 = pending, 3 = complete, 4/5 = stopped, otherwise time left is shown
        switch (itemHolder.poll.status) {
            case 1:
                itemHolder.timeText.setText(R.string.poll_vote_pending);
                break;

            case 3:
                itemHolder.timeText.setText(R.string.poll_complete);
                break;

            case 4:
            case 5:
                itemHolder.timeText.setText(R.string.poll_stopped);
                break;

            default:
                // Open polls show time left measured from now; for example, an endDate one hour
                // away passes 3,600,000 ms to formatRemainTime, and a past endDate passes a
                // negative value.
                String left = TaskExecutor.formatRemainTime(outer.activity,
                        itemHolder.poll.endDate - System.currentTimeMillis());
                itemHolder.timeText.setText(left);
                break;
        }

        // The thumbnail URL is made absolute before it loads through the fragment's request
        // manager.
        ImageLoader.loadUserThumb(outer.requestManager,
                ServerApi.getAbsoluteUrl(itemHolder.poll.thumbUrl),
                itemHolder.userPhoto);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PollListFragment.PollViewHolder(
                outer.mLayoutInflater.inflate(R.layout.item_list_poll, null));
    }

    @Override
    public int getItemCount() {
        // This is the live size of outer.polls, which onBindViewHolder indexes by position.
        return outer.polls.size();
    }
}
