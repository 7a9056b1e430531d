/*
 * Builds one tab view per adapter page in an inner horizontal LinearLayout and keeps its selection
 * line in step with a ViewPager through a private page-change listener. Pager scroll events update
 * the strip's selected position and offset, which the strip's onDraw turns into the line's bounds,
 * and they scroll this view so the tab stays centred; each event is then passed on to the caller's
 * listener. Tabs are built only in setViewPager, so the custom tab layout and the pager's adapter
 * must be in place before that call.
 */
package com.lorsatix.mthink.ui.view.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one for each page of a ViewPager, with a line under the selected tab that follows
 * the pager while it scrolls. A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the line under a tab and of the divider after it.
     */
    public interface TabColorProvider {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Sizes in dp, converted with dpToPx on every draw.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int DIVIDER_WIDTH_DP = 1;

    private final TabStrip tabStrip;
    /**
     * 0 means no layout was set, and populateTabStrip then builds a plain TextView.
     */
    private int tabViewLayoutId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single instance, so setViewPager can remove exactly the listener it added to an earlier
     * pager.
     */
    private final ViewPager.OnPageChangeListener internalListener = new InternalPageChangeListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // The tabs share the whole width when they fit.
        setFillViewport(true);

        tabStrip = new TabStrip(context);
        // The strip is the only child, as a HorizontalScrollView holds just one.
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The layout each tab is inflated from. Without one a tab is a text view with the page title.
     */
    public void setCustomTabView(int layoutResId) {
        tabViewLayoutId = layoutResId;
    }

    public void setCustomTabColorizer(TabColorProvider provider) {
        // Without a provider the strip draws neither line nor dividers (see onDraw).
        tabStrip.colorProvider = provider;
        tabStrip.invalidate();
    }

    /**
     * Told of the pager's page changes after this layout has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the earlier pager so its scrolling no longer moves this layout.
            viewPager.removeOnPageChangeListener(internalListener);
        }
        // Old tabs are cleared even when pager is null, leaving an empty row.
        tabStrip.removeAllViews();

        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    public int getTabViewCount() {
        return tabStrip.getChildCount();
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // A pager without an adapter gets no tabs, and they are built only when setViewPager
            // is called again.
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (tabViewLayoutId != 0) {
                // Inflated without attaching; it is added below with new weighted params.
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
            } else {
                TextView textView = new TextView(getContext());
                textView.setGravity(android.view.Gravity.CENTER);
                int padding = dpToPx(12);
                textView.setPadding(padding, padding, padding, padding);
                // A null page title leaves the tab empty.
                textView.setText(adapter.getPageTitle(i));
                tabView = textView;
            }

            // Width 0 with weight 1 gives every tab an equal share of the strip, replacing any
            // params from an inflated layout.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tabView.setLayoutParams(lp);
            tabView.setOnClickListener(new TabClickListener(i));
            tabStrip.addView(tabView);
        }
        // Starts the line under the pager's current page.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.selectionOffset = 0f;
    }

    private void scrollToTab(int position, float offset) {
        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild != null) {
            // Example: a tab at left 300 with width 200 and offset 0.5 gives 400; in a view 1000
            // wide the scroll goes to 400 - (1000 - 200) / 2 = 0, which centres that point.
            int targetScrollX = selectedChild.getLeft() + (int) (offset * selectedChild.getWidth());
            smoothScrollTo(targetScrollX - (getWidth() - selectedChild.getWidth()) / 2, 0);
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Hands the change to the pager; the line then moves through the pager's listener
            // callbacks.
            viewPager.setCurrentItem(position);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last reported state; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left and positionOffset the fraction of the way to the
            // next one.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Without a drag the pager reports no scrolling, so the line moves here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Offset 0 puts the line fully under the selected tab.
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Holds the tab views and draws the selected tab's line and the dividers between tabs.
     */
    private class TabStrip extends LinearLayout {
        TabColorProvider colorProvider;
        int selectedPosition;
        float selectionOffset;
        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            // Nothing is drawn without tabs or a colour provider.
            if (childCount == 0 || colorProvider == null) {
                return;
            }

            int dividerWidth = dpToPx(DIVIDER_WIDTH_DP);
            // Dividers leave a quarter of the height clear at top and bottom.
            int dividerInset = height / 4;
            // The last tab has no divider after it.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(colorProvider.getDividerColor(i));
                // Each divider lies just inside the right edge of its tab.
                canvas.drawRect(child.getRight() - dividerWidth, dividerInset, child.getRight(), height - dividerInset, dividerPaint);
            }

            // Skips the line when the stored position has no tab, as after the tabs were cleared.
            if (selectedPosition < 0 || selectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorProvider.getIndicatorColor(selectedPosition);

            // While the pager scrolls the line moves toward the next tab.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Linear blend toward the next tab. Example: left 0, next left 200 and offset 0.25
                // give 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // The line fills the bottom INDICATOR_HEIGHT_DP of the strip, in the selected tab's
            // colour even mid-scroll.
            canvas.drawRect(left, height - dpToPx(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
        }
    }
}
