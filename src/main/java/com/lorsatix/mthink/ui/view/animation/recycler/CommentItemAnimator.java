package com.lorsatix.mthink.ui.view.animation.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The comment list's animator: a newly added comment rises into place from below while it fades
 * in; the other changes animate as DefaultItemAnimator does.
 */
public class CommentItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        holder.itemView.setTranslationY(holder.itemView.getHeight() / 2f);
        return result;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder item) {
        item.itemView.animate().translationY(0f).setDuration(getAddDuration());
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        item.itemView.setTranslationY(0f);
    }
}
