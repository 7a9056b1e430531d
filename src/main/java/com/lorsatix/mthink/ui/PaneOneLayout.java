/*
 * Vertical LinearLayout root that tracks a single pane state, where -1 means no state is set and 0
 * is the only value accepted. A pane requested before the first size change is parked in
 * pendingPane and applied from onSizeChanged once laidOut is set. The state survives re-creation
 * through SavedState: onSaveInstanceState writes paneState, and onRestoreInstanceState feeds it
 * back as pendingPane so that it is applied on the first layout.
 */
package com.lorsatix.mthink.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorsatix.mthink.eumc.R;

/**
 * One-Pane을 처리하는 Root Layout.
 */
public class PaneOneLayout extends LinearLayout {

    /**
     * one pane 영역 View.
     */
    private View onePane;

    // 상태 정보.
    /**
     * 현재 pane 상태. 정해지지 않았으면 -1.
     */
    private int paneState = -1;

    /**
     * 최초 layout 전에 요청된 pane 상태.
     */
    private int pendingPane = -1;

    /**
     * Set by the first onSizeChanged and never cleared; until then selectPane only records
     * requests.
     */
    private boolean laidOut;

    /**
     * Never null, because setCallback replaces null with the shared DefaultCallback instance.
     */
    private PaneCallback callback = DefaultCallback.INSTANCE;

    public PaneOneLayout(Context context) {
        super(context);
        initLayout();
    }

    public PaneOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PaneOneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Example: a restored state of 0 arrives here as pendingPane 0, selectPane sets paneState to
     * 0, and pendingPane returns to -1. A pending value of -1 means nothing was requested, so
     * nothing runs.
     */
    private void applyPendingPane() {
        if (pendingPane != -1) {
            selectPane(pendingPane, false);
            pendingPane = -1;
        }
    }

    /**
     * 현재 pane 상태.
     */
    public int getPaneState() {
        return paneState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null if no inflated child has this id; getOnePaneId returns the id either way.
        onePane = findViewById(R.id.one_pane);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // 저장된 상태로 다시 생성될 때 불린다. (e.g. 디바이스의 가로&세로 모드 전환)
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Applied later by applyPendingPane; a saved -1 means no pane was ever set, so nothing is
        // pending.
        pendingPane = savedState.paneState;

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.paneState = paneState;
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 최초 1회만 실행됨.
        if (!laidOut) {
            // First time layout
            laidOut = true;

            // Activate the proper pane
            applyPendingPane();
        }
    }

    public void setCallback(final PaneCallback newCallback) {
        callback = newCallback == null? DefaultCallback.INSTANCE : newCallback;
    }

    /**
     * Returns true only when the state actually changes; a call before layout or a repeat of the
     * current pane returns false.
     */
    private boolean selectPane(int pane, boolean animate) {
        if (!laidOut) {
            pendingPane = pane;
            return false;
        }
        if (pane == paneState) {
            // Nothing to do
            return false;
        }


        int oldState = paneState;
        paneState = pane;

        // 0 이외의 pane 상태는 지원하지 않는다.
        if (paneState != 0) {
            throw new IllegalStateException();
        }

        return true;
    }

    public int getOnePaneId() {
        return R.id.one_pane;
    }

    /**
     * pane 관련 callback을 위한 interface.
     */
    public interface PaneCallback {
    }

    private static final class DefaultCallback implements PaneCallback {

        public static final PaneCallback INSTANCE = new DefaultCallback();

        private DefaultCallback() {
        }

    }

    static class SavedState extends BaseSavedState {
        int paneState;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            paneState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(paneState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
