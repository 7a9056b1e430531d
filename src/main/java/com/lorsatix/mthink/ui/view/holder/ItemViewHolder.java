package com.lorsatix.mthink.ui.view.holder;

import a.f.h.G;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.v {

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

    public abstract void bind(G data);
}
