package com.lorsatix.mthink.activity;

import android.view.View;

class AnimatorHideListener implements a.f.h.G
{
    final NoticeListFragment owner;

    AnimatorHideListener( NoticeListFragment rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void a(View v)
    {
        owner.animating = false;
    }

    @Override
    public void b(View v)
    {
        owner.animating = false;
    }

    @Override
    public void c(View v)
    {
        owner.buttonsLayout.setVisibility(View.VISIBLE);
    }
}
