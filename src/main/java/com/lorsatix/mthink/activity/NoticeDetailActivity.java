/*
 * Shows one notice in a single-pane page stack. onCreate pushes a NoticeDetailFragment built from
 * the notice id and the optional title in the intent. onRefresh finishes the activity with a
 * zoom-in exit animation, and back at the root ends there. Deeper pages are popped or, after an
 * open input is closed, RefreshRunnable4 is posted. The static starters open this activity with
 * CLEAR_TOP and a matching enter animation.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

public class NoticeDetailActivity extends TTTalkActivity
{
    /**
     * Created in getLayoutId, and used by onCreate only after super.onCreate. It is null until
     * then.
     */
    ScreenStack pageView = null;

    @Override
    public void onRefresh()
    {
        finish();
        overridePendingTransition(R.anim.slide_zoom_in, R.anim.slide_to_right);
    }

    @Override
    protected int getLayoutId()
    {
        this.pageView = new SinglePaneStack(this);
        return this.pageView.getLayoutId();
    }

    @Override
    public void onBackPressed()
    {
        // At the root, the top page's closeInputIfOpen runs and its result is ignored. The
        // activity then closes through onRefresh.
        if( this.pageView.isRoot() )
        {
            final PhotoPickerFragment fragment = this.pageView.peek();
            if( fragment != null )
            {
                fragment.closeInputIfOpen();
            }
            onRefresh();
        }
        else
        {
            final PhotoPickerFragment current = this.pageView.peek();
            // A page whose canLeaveOnBack returns false makes the back press do nothing.
            if( (current != null)
                    && current.canLeaveOnBack() )
            {
                // If the page closed an open input and its transition is not 2, the press is
                // consumed by posting RefreshRunnable4 instead of popping a page.
                if( current.closeInputIfOpen() && (current.getTransition() != 2) )
                {
                    TTTalkApplication.mainHandler.post(new RefreshRunnable4(this));
                }
                else
                {
                    this.pageView.popWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.pageView.setupViews();

        final Intent intent = getIntent();
        // startNoticeDetail passes no title, so in that case the title given here is null.
        final NoticeDetailFragment fragment = NoticeDetailFragment.newInstance(
                intent.getStringExtra("tttalk_fragment_notice_id"),
                intent.getStringExtra("tttalk_fragment_notice_title") );
        // The fragment reports back to this activity through NoticeDetailBackListener.
        fragment.setListener(new NoticeDetailBackListener(this));

        this.pageView.push(fragment, 0, 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public static void startNoticeDetail(Activity source, String notice)
    {
        Intent intent = new Intent(source, NoticeDetailActivity.class);
        // CLEAR_TOP makes a launch over an existing instance in the task close the activities
        // above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_notice_id", notice);
        source.startActivity(intent);
        source.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    public static void startNoticeDetailWithTitle(Activity source, String notice, String title)
    {
        Intent intent = new Intent(source, NoticeDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_notice_id", notice);
        intent.putExtra("tttalk_fragment_notice_title", title);
        source.startActivity(intent);
        source.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public int getRequestCode()
    {
        return 121;
    }
}
