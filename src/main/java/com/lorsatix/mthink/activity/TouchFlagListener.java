package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 채팅목록 화면 터치시 이벤트 핸들러
 *
 */

class TouchFlagListener implements View.OnTouchListener {
    final ChattListFragment owner;

    TouchFlagListener(ChattListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Set on every touch event, including moves and lifts. Nothing here clears it.
        owner.searchMode = true;

        /// 이벤트 추가 처리가 없으므로 False 전달
        return false;
    }
}
