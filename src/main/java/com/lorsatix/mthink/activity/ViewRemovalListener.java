package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.ViewGroup;

class ViewRemovalListener implements a.f.h.G
{
    final ViewGroup container;
    final View view;
    final PollComposeActivity activity;

    ViewRemovalListener( PollComposeActivity rhs, ViewGroup container, View view )
    {
        activity = rhs;
        this.container = container;
        this.view = view;
    }

    @Override
    public void a(View v)
    {
    }

    @Override
    public void b(View v)
    {
        container.removeView(view);
    }

    @Override
    public void c(View v)
    {
    }
}
