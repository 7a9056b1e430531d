/*
 * Supplies rows for the subjective poll results list from the fragment's questOptions list. It
 * gives the item count, inflates a content row, and sets each row's text from the option at that
 * position. It reads the list on every call, so changes show only once the list is redrawn.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class PollSubjectiveAdapter implements ParallaxRecyclerAdapter.OnImageSwipeListener {
    final PollResultSubjectiveFragment owner;

    PollSubjectiveAdapter(PollResultSubjectiveFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PollResultSubjectiveFragment.ContentViewHolder vh = (PollResultSubjectiveFragment.ContentViewHolder) holder;
        // Every entry in questOptions must be a CharSequence, or this cast fails.
        CharSequence content = (CharSequence) owner.questOptions.get(position);

        vh.contentText.setText(content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so the layout parameters on its root are not
        // applied.
        View view = owner.mLayoutInflater.inflate(R.layout.item_list_poll_subjective, null);
        return new PollResultSubjectiveFragment.ContentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return owner.questOptions.size();
    }
}
