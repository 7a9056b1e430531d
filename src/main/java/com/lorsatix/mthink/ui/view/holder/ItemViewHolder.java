/*
 * Base RecyclerView holder with empty attach and detach hooks that subclasses may override, and an
 * abstract bind that receives an animator listener.
 */
package com.lorsatix.mthink.ui.view.holder;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    protected ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void onAttached() { }

    public void onDetached() { }

    public abstract void bind(ViewPropertyAnimatorListener data);
}
