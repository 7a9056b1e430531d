/*
 * Shows a search screen whose tabs each hold a search fragment in a ViewPager under a sliding tab
 * strip. onCreate builds the tab list: the feed tab always, then chat and calendar tabs depending
 * on menu sections and device config. It labels the tab views in the same order and opens the tab
 * named by the intent extra. SearchPagerAdapter serves the fragments and records the instances the
 * pager actually attaches. On each page change it moves the tab highlight and reruns that
 * fragment's filter with the current query. Back presses and onRefresh fade the pager out instead
 * of finishing directly.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.MenuSections;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.TabItemTextView;
import com.lorsatix.mthink.ui.view.slidingtab.SlidingTabLayout;
import com.lorsatix.mthink.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends TTTalkActivity {
    /**
     * Acts both as the pager's adapter and as its page-change listener, which onCreate registers
     * through the tab layout.
     */
    class SearchPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * -1 means no page has been selected yet; both positions change only in onPageSelected.
         */
        private int previousPosition = -1;
        private int selectedPosition = -1;
        private List<SearchTab> tabs;
        /**
         * Fragments keyed by pager position and filled by instantiateItem; a position is absent
         * until the pager has attached its page.
         */
        final SparseArray<Fragment> fragments = new SparseArray<>();

        public SearchPagerAdapter(FragmentManager fragmentManager, List<SearchTab> list) {
            super(fragmentManager);
            this.tabs = list;
        }

        @Override
        public int getCount() {
            // The tab list is fixed once onCreate builds it, so the count is from 1 to 3.
            return this.tabs.size();
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("SearchActivity", "onPageScrollStateChanged - ViewPager, state=" + state);
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("SearchActivity", "ViewPagerAdapter.getItem - position=" + position);
            }
            // Returns the fragment built in onCreate; after recreation the pager may restore an
            // earlier instance instead, which instantiateItem records.
            return this.tabs.get(position).getFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stores the instance actually attached, which is the one onPageSelected must filter.
            Object item = super.instantiateItem(container, position);
            this.fragments.put(position, (Fragment) item);
            return item;
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("SearchActivity", "onPageSelected - ViewPager, position=" + position);
            }
            this.previousPosition = this.selectedPosition;
            this.selectedPosition = position;
            SearchActivity.this.selectTab(position);
            BaseSearchFragment searchFragment = (BaseSearchFragment) this.fragments.get(position);
            // The fragment is null if its page has not been instantiated yet; in that case no
            // filter runs.
            if (searchFragment != null) {
                searchFragment.filter(SearchActivity.this.searchEditText.getText().toString());
            }
        }
    }

    /**
     * Pairs a search fragment with the colors for its tab; every tab built in onCreate uses the
     * title bar color and -1 as background.
     */
    class SearchTab {
        private final int backgroundColor;
        private final BaseSearchFragment fragment;
        private final int tabColor;

        public SearchTab(BaseSearchFragment fragment, int tabColor, int backgroundColor) {
            this.fragment = fragment;
            this.tabColor = tabColor;
            this.backgroundColor = backgroundColor;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public BaseSearchFragment getFragment() {
            return this.fragment;
        }

        public int getTabColor() {
            return this.tabColor;
        }
    }

    EditText searchEditText;
    private View searchLayout;
    private Button titleLeftButton;
    private Button deleteSearchButton;
    private View.OnClickListener buttonClickListener;
    private TextWatcher searchTextWatcher;
    SearchPagerAdapter pagerAdapter;
    boolean firstShow;
    private SlidingTabLayout tabLayout;

    ViewPager pager;
    List<SearchTab> searchTabs;

    /**
     * Marks only the tab view at position as selected and clears the rest; a position outside the
     * tab views leaves none selected.
     */
    private void selectTab(int position) {
        int tabViewCount = this.tabLayout.getTabViewCount();
        for (int i = 0; i < tabViewCount; i++) {
            TabItemTextView tabItemTextView = (TabItemTextView) this.tabLayout.getTabView(i);
            if (i == position) {
                tabItemTextView.setSelected(true);
            } else {
                tabItemTextView.setSelected(false);
            }
        }
    }

    /**
     * Maps a tab-title string resource to the tab whose displayed text matches it, falling back to
     * 0, the feed tab. It only finds a match after onCreate has set the tab texts. Example: with
     * tabs Feed and Calendar (no chat), R.string.search_tab_calendar gives 1 and
     * R.string.search_tab_chat gives 0.
     */
    private int findTabIndex(int stringResId) {
        String string = getResources().getString(stringResId);
        int tabViewCount = this.tabLayout.getTabViewCount();
        for (int i = 0; i < tabViewCount; i++) {
            if (string.equals(((TabItemTextView) this.tabLayout.getTabView(i)).getTabTextString())) {
                return i;
            }
        }
        return 0;
    }

    public SearchActivity() {
        this.searchEditText = null;
        this.deleteSearchButton = null;
        this.titleLeftButton = null;
        this.pager = null;
        this.tabLayout = null;
        this.searchTabs = new ArrayList<>();
        this.pagerAdapter = null;
        this.firstShow = true;
        // The listeners are created here so they exist before onCreate attaches them to the views.
        this.buttonClickListener = new SearchClickListener2(this);
        this.searchTextWatcher = new SearchQueryWatcher(this);
    }

    @Override
    public int getRequestCode() {
        return 70;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity;
    }


    @Override
    public void onRefresh() {
        // Fades the pager from full to 0.1 opacity over 100 ms, with SearchAnimationListener
        // receiving its events. The dim background set in onCreate is cleared at once, and the
        // keyboard is hidden if it has not been hidden already.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setAnimationListener(new SearchAnimationListener(this));
        this.pager.setAnimation(alphaAnimation);
        this.searchLayout.setBackgroundColor(Color.parseColor("#00000000"));
        hideKeyboardOnce();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the activity is not finished here; it goes through the same
        // fade as onRefresh.
        onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        this.searchLayout = ViewUtils.findView(this, R.id.search_layout);
        this.searchLayout.setBackgroundColor(Color.parseColor("#11000000"));
        this.searchEditText = (EditText) ViewUtils.findView(this, R.id.edit_text_search);
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.searchEditText.setOnTouchListener(new SearchTouchListener(this));
        this.deleteSearchButton = (Button) ViewUtils.findView(this, R.id.btn_delete_search);
        this.titleLeftButton = (Button) ViewUtils.findView(this, R.id.title_left_button);
        this.deleteSearchButton.setOnClickListener(this.buttonClickListener);
        this.titleLeftButton.setOnClickListener(this.buttonClickListener);
        MenuSections instance = MenuSections.getInstance();
        boolean hasCalendar = instance.containsSectionType(3);
        boolean hasChat = instance.containsSectionType(1);
        int tabColor = resources.getColor(R.color.title_bar_background_color);
        int backgroundColor = -1;
        this.searchTabs.add(new SearchTab(SearchFeedFragment.newInstance(), tabColor, backgroundColor));
        // Tab order is feed, chat, calendar; the labelling steps below assume this same order and
        // these same conditions.
        if (hasChat && AppConfig.DeviceInfo.isChatEnabled()) {
            this.searchTabs.add(new SearchTab(SearchChatFragment.newInstance(), tabColor, backgroundColor));
        }
        if (hasCalendar) {
            this.searchTabs.add(new SearchTab(SearchCalendarFragment.newInstance(), tabColor, backgroundColor));
        }
        this.pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), this.searchTabs);
        this.pager = (ViewPager) findViewById(R.id.pager);
        // With a limit equal to the tab count every page stays attached, so each tab's fragment is
        // recorded in fragments and can be filtered when selected.
        this.pager.setOffscreenPageLimit(this.searchTabs.size());
        this.pager.setAdapter(this.pagerAdapter);
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        this.tabLayout.setBackgroundColor(-1);
        this.tabLayout.setCustomTabView(R.layout.layout_tab_item_text);
        this.tabLayout.setViewPager(this.pager);
        this.tabLayout.setOnPageChangeListener(this.pagerAdapter);
        this.tabLayout.setCustomTabColorizer(new SearchTabColorProvider(this));
        int tabSelectedColor = resources.getColor(R.color.title_bar_background_color);
        int tabDeselectedColor = resources.getColor(R.color.color_gray_dark);
        ((TabItemTextView) this.tabLayout.getTabView(0)).setTabText(R.string.search_tab_feed).setTabColors(tabSelectedColor, tabDeselectedColor);
        // i is the view index of the calendar tab: 1 directly after the feed tab, or 2 when a chat
        // tab sits between them.
        int i = 1;
        if (hasChat && AppConfig.DeviceInfo.isChatEnabled()) {
            ((TabItemTextView) this.tabLayout.getTabView(1)).setTabText(R.string.search_tab_chat).setTabColors(tabSelectedColor, tabDeselectedColor);
            i = 2;
        }
        if (hasCalendar) {
            ((TabItemTextView) this.tabLayout.getTabView(i)).setTabText(R.string.search_tab_calendar).setTabColors(tabSelectedColor, tabDeselectedColor);
        }
        // The extra holds the string resource id of a tab title, not a position; without it the
        // feed tab is chosen. This lookup must come after the tab texts above are set.
        int indexOf = findTabIndex(getIntent().getIntExtra("com.lorsatix.mthink.search_tab", R.string.search_tab_feed));
        // The highlight is set explicitly because setCurrentItem to the page already current, such
        // as 0 on a fresh pager, does not report a page selection.
        selectTab(indexOf);
        this.searchEditText.setHint(R.string.search_tab_hint_search);
        this.pager.setCurrentItem(indexOf);
        // Even with a zero delay, SearchFadeInRunnable runs only after the current work on the
        // main thread, including onCreate, has finished.
        this.pager.postDelayed(new SearchFadeInRunnable(this), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.searchEditText.removeTextChangedListener(this.searchTextWatcher);

    }

    /**
     * firstShow, true from construction, limits the keyboard hiding to once per activity instance.
     */
    public void hideKeyboardOnce() {
        if (this.firstShow) {
            KeyboardUtils.hideKeyboard(this, this.searchEditText);
            this.firstShow = false;
        }
    }

    /**
     * tabTitleResId is the title string of the tab to open, resolved by findTabIndex; an id that
     * matches no tab opens the feed tab.
     */
    public static void start(Activity activity, int tabTitleResId) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing instance is reused and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.lorsatix.mthink.search_tab", tabTitleResId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_top, R.anim.hold);
    }
}
