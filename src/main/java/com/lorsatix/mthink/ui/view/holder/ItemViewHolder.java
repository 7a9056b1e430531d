package com.lorsatix.mthink.ui.view.holder;

import androidx.core.view.ViewPropertyAnimatorListener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passes null to the superclass constructor; subclasses get no item view through this
     * constructor.
     */
    protected ItemViewHolder() {
        super(null);
    }

    /**
     * No-op by default; subclasses override only when they need the hook.
     */
    public void onAttached() { }

    public void onDetached() { }

    public abstract void bind(ViewPropertyAnimatorListener data);
}
