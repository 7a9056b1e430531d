/*
 * Hosts an extended menu list. start() passes a menu type in the intent, onCreate pushes an
 * ExtendMenuListFragment for that type onto a single-pane screen stack, and back presses either
 * leave the root or pop the stack. fragmentContainer is created only in getLayoutId(), so that
 * call must happen before setupViews() in onCreate, or the container is null.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

public class ExtendMenuActivity extends TTTalkActivity {
    ScreenStack fragmentContainer = null;

    private ChannelHolder channelHolder = null;
    /**
     * 10 is also the fallback onCreate uses when the intent has no type extra.
     */
    private int menuType = 10;

    public static void start(Activity from, int type) {
        Intent intent = new Intent(from, ExtendMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This key must match the one read in onCreate; if it is missing, the menu type falls back
        // to 10.
        intent.putExtra("tttalk_fragment_extnend_menu_type", type);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public void onRefresh() {
        // Closing reverses the slide used in start(), so the screen moves back out to the right.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected int getLayoutId() {
        fragmentContainer = new SinglePaneStack(this);
        return fragmentContainer.getLayoutId();
    }

    @Override
    public void onBackPressed() {
        if (fragmentContainer.isRoot()) {
            // At the root, back is handed to ExtendMenuRefreshRunnable on the UI thread instead of
            // finishing directly here.
            runOnUiThread(new ExtendMenuRefreshRunnable(this));
        } else {
            PhotoPickerFragment currentContainerState = fragmentContainer.peek();
            // Deeper in the stack, back does nothing unless the top fragment reports
            // canLeaveOnBack(). A page with a header and an index other than 2 then runs a
            // background task instead of popping.
            if (currentContainerState != null && currentContainerState.canLeaveOnBack()) {
                if (currentContainerState.closeInputIfOpen() && currentContainerState.getTransition() != 2) {
                    TTTalkApplication.mainHandler.post(new ExtendMenuRefreshTask(this));
                } else {
                    fragmentContainer.popWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        menuType = intent.getIntExtra("tttalk_fragment_extnend_menu_type", 10);

            fragmentContainer.setupViews();

            // channelHolder 객체 생성
            channelHolder = ChannelHolder.getInstance(this);

            ExtendMenuListFragment f = ExtendMenuListFragment.newInstance(menuType);
            f.setListener(new BackPressListener2(this));

            fragmentContainer.push(f, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getRequestCode() {
        return 160;
    }
}
