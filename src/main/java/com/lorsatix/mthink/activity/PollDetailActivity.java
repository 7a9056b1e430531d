/*
 * Shows a poll's detail pages in a ScreenStack, starting from a PollDetailFragment built from the
 * group id and poll in the intent. getLayoutId creates the SinglePaneStack, and onCreate relies on
 * it already existing when it calls setupViews and pushes the first page. Back presses either
 * finish the activity at the root page or pop the top page.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

/**
 * 설문조사 상세보기 Activity  Fragment 관리
 */

public class PollDetailActivity extends TTTalkActivity
{
    ScreenStack detailController = null;
    private String groupId = null;
    private TTTalkContent.Poll poll = null;
    
    /**
     * Only the poll id is filled in, and no group id extra is added, so getGroupId returns null
     * for this route.
     */
    public static void startWithPollId(Activity from, String pollId)
    {
        final TTTalkContent.Poll poll = new TTTalkContent.Poll();
        poll.pollId = pollId;

        final Intent intent = new Intent(from, PollDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_poll", poll);

        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    public static void startWithGroupAndPoll(Activity from, String groupId, TTTalkContent.Poll poll)
    {
        final Intent intent = new Intent(from, PollDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_group_id", groupId);
        intent.putExtra("tttalk_fragment_poll", poll);

        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onRefresh()
    {
        finish();
        overridePendingTransition(R.anim.slide_zoom_in, R.anim.slide_to_right);
    }

    @Override
    protected int getLayoutId()
    {
        // The controller is created here because its layout id is needed; onCreate uses it
        // afterwards.
        detailController = new SinglePaneStack(this);

        return detailController.getLayoutId();
    }
    
    @Override
    public void onBackPressed()
    {
        PhotoPickerFragment current;
        
        // At the root any open input is closed, then the activity finishes whatever that returns.
        // Deeper, the page may veto, and a consumed input close with a transition other than 2
        // posts a refresh runnable instead of popping.
        if(detailController.isRoot())
        {
            current = detailController.peek();
            
            if(current != null)
            {
                current.closeInputIfOpen();
            }
            
            onRefresh();
        }
        else
        {
            current = detailController.peek();

            if(current == null || !current.canLeaveOnBack())
            {
                return;
            }
            
            if(current.closeInputIfOpen() && current.getTransition() != 2)
            {
                TTTalkApplication.mainHandler.post(new PollRefreshRunnable2(this));
            }
            else
            {
                detailController.popWithAnimation();
            }
        }
    }
    
    @Override
    public int getRequestCode()
    {
        // Request code 131.
        return 131;
    }
    
    public String getGroupId()
    {
        return groupId;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        detailController.setupViews();

        final Intent intent = getIntent();
        groupId = intent.getStringExtra("tttalk_fragment_group_id");
        // May hold only a poll id when started through startWithPollId.
        poll = intent.getParcelableExtra("tttalk_fragment_poll");
    
        // The page is held as a PhotoPickerFragment, so it is cast back to set the listener
        // before being pushed as the first page.
        final PhotoPickerFragment fragment = PollDetailFragment.newInstance(groupId, poll);
        ((PollDetailFragment)fragment).setListener(new PollDetailCallback(this));
    
        detailController.push(fragment, 0, 0);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
