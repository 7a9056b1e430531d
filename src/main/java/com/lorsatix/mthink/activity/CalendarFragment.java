/*
 * Shows a collapsible calendar above a sticky-header agenda list of event feeds, covering from the
 * first day of the month eleven months back to the last day of the same month one year ahead.
 * onCreate reads the fragment arguments, resolves the optional group and registers with
 * ChannelHolder and ChatService. onCreateView computes the date range and wires the title,
 * calendar view and list. Loading tasks fill one DayEntry per day with an EventEntry for each
 * event feed covering that day, then flatten the days into agendaItems, which AgendaAdapter reads.
 * Feed callbacks merge changes through LoadEventTask, but only while loadTask is null.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.AsyncTaskWrapper.TaskRegistry;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.LoadState;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import com.lorsatix.mthink.ui.view.calendar.CollapseCalendarView;
import com.lorsatix.mthink.ui.view.calendar.model.CalendarManager;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Added to ChannelHolder as a change listener in onCreate and removed in onDestroy, so the
 * overridden feed callbacks below run only while the fragment is between those two calls.
 */
public class CalendarFragment extends PhotoPickerFragment implements MarkerInterface {

	private static final String TAG = "CalendarFragment";

	/**
	 * Host-side callbacks; listener stays null until setListener is called.
	 */
	public interface CalendarFragmentListener {
		void onFragmentReady(CalendarFragment f);
		void onEventSelected(CalendarFragment f, EventEntry event);
		void onDateChanged(CalendarFragment f, String date, long timestamp);
	}

	String groupId;
	CalendarFragmentListener listener = null;
	private boolean titleHasTitle = false;
	private String titleText = null;
	private TTTalkContent.GroupSummary group = null;
	private TTTalkActivity activity = null;
	private LayoutInflater mLayoutInflater = null;
	private View titleLayout = null;
	private View titleBackground = null;
	private TextView titleTextView = null;
	private Button titleLeftButton = null;
	private Button titleRightButton = null;
	CollapseCalendarView calendarView = null;
	CalendarManager calendarRange = null;
	StickyListHeadersListView listView = null;
	AgendaAdapter agendaAdapter = null;
	LoadState loadState = null;
	Button writeFeedButton = null;
	/**
	 * Shared store singleton that every loading task reads event feeds from.
	 */
	TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
	/**
	 * Single Calendar wrapper shared by view setup, the loading tasks and EventEntry; each use
	 * sets its date first because every call overwrites the previous state.
	 */
	CalendarHelper calendarHelper = new CalendarHelper();
	/**
	 * Inclusive bounds of the day list, computed once in onCreateView.
	 */
	Date rangeStart = null;
	Date rangeEnd = null;
	Date today = null;
	private ChannelHolder channelHolder = null;
	/**
	 * Registry handed to every AsyncTaskWrapper subclass started here.
	 */
	AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry();
	private ChatService chatService = null;
	/**
	 * While non-null, every feed callback returns early so incremental merges do not run during a
	 * full load; LoadAgendaTask.onPostExecute sets it back to null.
	 */
	LoadAgendaTask loadTask = null;
	Boolean isRefreshing = false;
	HttpRequests.SimpleTask refreshTask = null;

	private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
	private boolean floatingButtonShown = false;

	/**
	 * One entry per calendar day, where each entry's index equals its position; getHeaderView
	 * relies on this through days.get(item.dayIndex).
	 */
	List<DayEntry> days = null;
	/**
	 * Day lookup keyed by the TTTalkContent.toLong value of each day's start, used to scroll to
	 * today.
	 */
	HashMap<Long, DayEntry> daysByStart = new HashMap<>();
	/**
	 * Flattened list rows: the events of each day, or one placeholder for an empty day.
	 */
	ArrayList<AgendaItem> agendaItems = new ArrayList<>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity.onFragmentAttached(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		// The title is shown only when this flag is set, which newInstanceForGroup does and
		// newInstance does not.
		titleHasTitle = arg.getBoolean("tttalk_fragment_title_has", false);
		groupId = arg.getString("tttalk_fragment_group_id");
		titleText = arg.getString("tttalk_fragment_title_text", null);
		// Without a group id the fragment covers all groups and group stays null.
		if (groupId != null) {
			group = store.getGroup(groupId);
		}
		activity = (TTTalkActivity)getActivity();
		// A synchronized list, because background tasks and UI callbacks both iterate it under its
		// lock.
		days = Collections.synchronizedList(new ArrayList<DayEntry>());

		// register to content store
		channelHolder = ChannelHolder.getInstance(activity);
		// Each listener added here is removed in onDestroy; dropping either removal would keep
		// this fragment registered after it is destroyed.
		channelHolder.addChangeListener(this);
		chatService = ChatService.getInstance(activity);
		chatService.addListener(eventChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_fragment, container, false);

		mLayoutInflater = inflater;
		if (titleHasTitle) {
			// title layout
			titleLayout = ViewUtils.findView(view, R.id.layout_title);
			titleLayout.setVisibility(View.VISIBLE);
			titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
			titleTextView = ViewUtils.findView(titleLayout, R.id.title_title_text);
			titleLeftButton = ViewUtils.findView(titleLayout, R.id.title_left_button);
			titleRightButton = ViewUtils.findView(titleLayout, R.id.title_right_button);
			// Only the left button is active, and it acts as a close button using the shared click
			// listener.
			titleRightButton.setVisibility(View.INVISIBLE);
			titleLeftButton.setOnClickListener(clickListener);
			titleLeftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
			// A group's own color and name take precedence over titleText.
			if (group != null) {
				// color
				int color = AppConfig.getColor(group.groupColor);
				titleBackground.setBackgroundColor(color);
				// title
				titleTextView.setText(group.groupName);
			} else if (!TextUtils.isEmpty(titleText)) {
				titleTextView.setText(titleText);
			}
		} else {
			titleLayout = ViewUtils.findView(view, R.id.layout_title);
			titleLayout.setVisibility(View.GONE);
		}

		// Hidden until a load finishes and the write-feed feature flag decides its final
		// visibility.
		writeFeedButton = ViewUtils.findView(view, R.id.write_feed_button);
		writeFeedButton.setOnClickListener(clickListener);
		writeFeedButton.setVisibility(View.INVISIBLE);

		// 오늘날짜 구하기
		Date date = new Date();
		calendarHelper.setDate(date);
		// 1년 뒤 같은 달의 마지막 날 구하기
		calendarHelper.add(Calendar.YEAR, 1);
		// Day is set to 1 before taking the actual maximum, so lastDay is the length of this month
		// one year ahead, e.g. 30 for a 30-day month, or 28 or 29 for February depending on that
		// year.
		calendarHelper.set(Calendar.DAY_OF_MONTH, 1);
		calendarHelper.set(Calendar.DAY_OF_MONTH, calendarHelper.getActualMaximum(Calendar.DAY_OF_MONTH));
		int lastDay = calendarHelper.get(Calendar.DAY_OF_MONTH);
		// 오늘 날짜로 복원
		calendarHelper.setDate(date); today = calendarHelper.getTime();
		calendarHelper.setDate(today);
		// Today's month with day lastDay, plus one year, gives rangeEnd. If today is the 15th of a
		// 30-day month, this yields the 30th of this month and then the 30th of that month next
		// year.
		calendarHelper.set(Calendar.DAY_OF_MONTH, lastDay);
		calendarHelper.add(Calendar.YEAR, 1);
		// 마지막 날 구하기
		rangeEnd = calendarHelper.getTime();
		// 오늘 날짜로 복원
		calendarHelper.setDate(today);
		// First day of the current month, then minus 11 months. If the current month is the
		// twelfth month, rangeStart becomes the first day of the first month of the same year.
		calendarHelper.set(Calendar.DAY_OF_MONTH, 1);
		// 1 년 동안 조회하기 위해 -11을 함. 현재 달을 포함해서 총 12개월
		calendarHelper.add(Calendar.MONTH, -11);
		// 시작 날짜 구하기
		rangeStart = calendarHelper.getTime();
		// 전체 범위
		calendarRange = new CalendarManager(today, CalendarManager.Mode.WEEK, rangeStart, rangeEnd);
		// The CalendarManager starts in week mode on today and cannot move outside
		// rangeStart..rangeEnd.
		calendarView = ViewUtils.findView(view, R.id.calendar_view);
		calendarView.setCalendarManager(calendarRange);
		calendarView.setListener(calendarDateListener);

		// A progress footer is shown until LoadAgendaTask removes it in onPostExecute.
		loadState = (LoadState)mLayoutInflater.inflate(R.layout.load_state, null);
		agendaAdapter = new AgendaAdapter();
		// list view
		listView = ViewUtils.findView(view, R.id.list_view);
		listView.setOnStickyHeaderChangedListener(headerChangedListener);
		listView.setOnStickyHeaderOffsetChangedListener(headerOffsetListener);
		// Rows draw under the sticky header, and each header groups rows that share a dayIndex
		// (see getHeaderId).
		listView.setDrawingListUnderStickyHeader(true);
		listView.setFastScrollEnabled(false);
		listView.setAreHeadersSticky(true);
		listView.addFooterView(loadState);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(agendaAdapter);
		loadState.showProgress();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chatService.removeListener(eventChangeListener);
		channelHolder.removeChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppLog.fileLogEnabled) AppLog.info(TAG, "onPause - Fragment Calendar");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppLog.fileLogEnabled) AppLog.info(TAG, "onResume - Fragment Calendar");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hands deferred setup to a runnable holding this fragment, run 300 ms after the view
		// exists.
		listView.postDelayed(new DeferredInitRunnable(this), 300);
	}

	public static CalendarFragment newInstance() {
		Bundle arg = new Bundle();
		arg.putBoolean("tttalk_fragment_title_has", false);
		CalendarFragment f = new CalendarFragment();
		f.setArguments(arg);
		return f;
	}

	public void refresh() {
		// Returns early while a refresh is flagged or the previous request task is still running,
		// so at most one server request is in flight.
		if (isRefreshing) return;
		if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) return;

		// Requests schedule changes newer than the user's last cache time; the result goes to a
		// FeedRefreshCallback bound to this fragment.
		refreshTask = ServerApi.requestSchedule(0, AppConfig.DeviceInfo.getUserId(), UserSettings.getInstance(activity).getLastCacheTime(),
			new FeedRefreshCallback(this));
	}

	@Override
	public void onFeedDeleted(TaskRegistry task, Feed originFeed) {
		// Callbacks can arrive after the fragment is detached; without this check the views
		// touched later could be gone.
		if (!isAdded()) return;

		if (loadTask == null) {
			if (AppLog.fileLogEnabled) AppLog.debug(TAG, "onFeedDeleted - delete events, feedId=" + originFeed.feedId);

			// reflect event
			new LoadEventTask(taskRegistry).executeSerial(originFeed);
		}
	}

	public static CalendarFragment newInstanceForGroup(String groupId) {
		Bundle arg = new Bundle();
		arg.putBoolean("tttalk_fragment_title_has", true);
		arg.putString("tttalk_fragment_group_id", groupId);
		CalendarFragment f = new CalendarFragment();
		f.setArguments(arg);
		return f;
	}

	public void setListener(CalendarFragmentListener l) { listener = l; }

	void setCalendarExpanded(boolean expanded) {
		calendarView.setExpanded(expanded);
	}

	private AbsListView.OnScrollListener scrollListener = new ScrollDirectionListener2(this);

	/**
	 * floatingButtonShown changes before the animation runs, so repeated calls with the same value
	 * return at once.
	 */
	void animateFloatingButton(boolean show) {
		// 호출하는 순간에 상태 전환한다.
		if (floatingButtonShown == show) return;
		floatingButtonShown = show;

		float move = getResources().getDimension(R.dimen.floating_button_animation_scope);
		// When show is true the button slides by the dimension and stops being clickable; when
		// false it returns to offset 0 and becomes clickable again.
		PropertyAnimatorCompat a = PropertyAnimatorCompat.ofFloat(writeFeedButton, "translationY", !floatingButtonShown ? 0 : move);
		a.setDuration(300);
		a.setInterpolator(interpolator);
		writeFeedButton.setClickable(!show);

		// go !
		a.start();
	}

	@Override
	public void onFeedPosted(TaskRegistry task, String pickerID, ServerApi.FeedPost message) {
		if (!isAdded()) return;
		// Only posted feeds that carry an event and have feedType 0 are merged into the calendar.
		if (loadTask != null || !message.hasEvent() || message.feedType != 0) return;
		if (AppLog.fileLogEnabled) AppLog.debug(TAG, "onFeedPostSent - add event to calendar, groupId=" + pickerID);

		// add new event
		new LoadEventTask(taskRegistry).executeSerial(message);
	}

	@Override
	public void onFeedsLoaded(TaskRegistry task, String groupId, Feed[] feeds) {
		if (!isAdded()) return;
		if (loadTask != null) return;
		if (AppLog.fileLogEnabled) AppLog.debug(TAG, "onFeedReloaded - reload events, groupId=" + groupId + ", feeds.length=" + feeds.length);

		// The whole batch goes into one task, so the list is rebuilt once rather than once per
		// feed.
		new LoadEventTask(taskRegistry).executeSerial(feeds);
	}

	@Override
	public void onFeedUpdated(TaskRegistry task, Feed feed) {
		if (!isAdded()) return;
		if (loadTask != null) return;

		new LoadEventTask(taskRegistry).executeSerial(feed);
	}

	/**
	 *
	 * 갱신 한 후에 이벤트 피드인지 확인 후 읽기 요청함
	 */
	@Override
	public void onGroupSummariesLoaded(TaskRegistry task, GroupSummary[] groups) {
		if (!isAdded()) return;
		if (loadTask != null) return;

		for (GroupSummary foundGroup : groups) {
			// Only the all-groups view (null groupId) reloads, and break makes sure a single full
			// reload starts even when several summaries have group type 2.
			if (foundGroup.groupType == 2 && groupId == null) {
				new LoadCalendarTask(taskRegistry).executeTracked();
				break;
			}
		}
	}

	@Override
	public int getScreenId() {
		return 6;
	}

	@Override
	public boolean canLeaveOnBack() {
		return true;
	}

	/**
	 * represent one day
	 *
	 */
	static class DayEntry {
		/**
		 * Position of this day in days, which also serves as its header id and section index.
		 */
		public final int index;
		/**
		 * Day key compared against a feed's eventStartDate and eventEndDate.
		 */
		public final long dayStart;
		public final long startMillis;
		public final int dayOfMonth;
		public final String dayLabel;
		/**
		 * Index of this day's first row in agendaItems, rewritten on every rebuild.
		 */
		public int firstPosition;
		public ArrayList<AgendaItem> items = new ArrayList<AgendaItem>();

		public DayEntry(int index, long millis, long dayStart, int dayOfMonth, String dayLabel) {
			this.index = index;
			this.startMillis = millis;
			this.dayStart = dayStart;
			this.dayOfMonth = dayOfMonth;
			this.dayLabel = dayLabel;
		}

		/**
		 * Linear scan over the event items only; placeholders never match.
		 */
		public boolean containsFeed(String feedId) {
			for (AgendaItem i : items) {
				if (i.getType() == AgendaItem.TYPE_EVENT) {
					if (feedId.equals(((EventEntry)i).feedId)) return true;
				}
			}
			return false;
		}

		public AgendaItem findFeed(String feedId) {
			for (AgendaItem i : items) {
				if (i.getType() == AgendaItem.TYPE_EVENT && feedId.equals(((EventEntry)i).feedId)) {
					return i;
				}
			}
			return null;
		}

		/**
		 * Returns right after the removal, because continuing the for-each over the changed list
		 * would throw ConcurrentModificationException; only the first match is removed.
		 */
		public boolean removeFeed(String feedId) {
			for (AgendaItem i : items) {
				if (i.getType() == AgendaItem.TYPE_EVENT && feedId.equals(((EventEntry)i).feedId)) {
					items.remove(i);
					return true;
				}
			}
			return false;
		}

		public void addItem(AgendaItem item) {
			items.add(item);
		}

		public boolean isEmpty() {
			return items.isEmpty();
		}

		public void clear() {
			if (!items.isEmpty()) items.clear();
		}

		public ArrayList<AgendaItem> getItems() {
			return items;
		}
	}

	/**
	 * The private constructor restricts subclasses to classes nested in CalendarFragment. dayIndex
	 * chooses the header and section, and timeMillis holds the start of that day.
	 */
	abstract static class AgendaItem {
		public static final int TYPE_EVENT = 0;
		public static final int TYPE_DAY_PLACEHOLDER = 2;

		public int dayIndex;
		public long timeMillis;

		private AgendaItem() {}

		public abstract int getType();
	}

	public static class EventEntry extends AgendaItem {
		public String feedId;
		public String title;
		public String sender;
		public long startTime;
		public long endTime;
		public boolean allDay;
		public String timeText;

		/**
		 * timeMillis is the start of the day the entry is listed under, not the event's start, so
		 * an event covering several days gets a separate entry for each day.
		 */
		public EventEntry(CalendarHelper helper, int dayIndex, long millis, String feedId, String sender, String title, boolean isAllDay, long startTime, long endTime) {
			this.dayIndex = dayIndex;
			this.timeMillis = millis;
			this.sender = sender;
			this.feedId = feedId;
			this.title = title;
			this.startTime = startTime;
			this.endTime = endTime;
			this.allDay = isAllDay;
			// set time text
			helper.setMillis(startTime);
			long startDay = helper.getTimeInMillis();
			helper.setMillis(endTime);
			long endDay = helper.getTimeInMillis();
			Context context = TTTalkApplication.appContext;
			if (startDay == endDay) {
				timeText = String.format("%s ~ %s", TaskExecutor.formatTime(context, startTime), TaskExecutor.formatTime(context, endTime));
			} else {
				timeText = String.format("%s ~ %s", TaskExecutor.formatDateTime(context, startTime), TaskExecutor.formatDateTime(context, endTime));
			}
		}

		public void update(CalendarHelper helper, String title, boolean isAllDay, long startTime, long endTime) {
			// Trims the title, which the constructor does not, and recomputes timeText in the same
			// way.
			this.title = title == null ? null : title.trim();
			this.startTime = startTime;
			this.endTime = endTime;
			this.allDay = isAllDay;
			// set time text
			helper.setMillis(startTime);
			long startDay = helper.getTimeInMillis();
			helper.setMillis(endTime);
			long endDay = helper.getTimeInMillis();
			Context context = TTTalkApplication.appContext;
			if (startDay == endDay) {
				timeText = String.format("%s ~ %s", TaskExecutor.formatTime(context, startTime), TaskExecutor.formatTime(context, endTime));
			} else {
				timeText = String.format("%s ~ %s", TaskExecutor.formatDateTime(context, startTime), TaskExecutor.formatDateTime(context, endTime));
			}
		}

		@Override
		public int getType() {
			return TYPE_EVENT;
		}
	}

	/**
	 * Row for a day with no events, so that every day still has a row and therefore a sticky
	 * header.
	 */
	static class DayPlaceholder extends AgendaItem {
		public DayPlaceholder(int dayIndex, long millis) {
			this.dayIndex = dayIndex;
			this.timeMillis = millis;
		}

		@Override
		public int getType() {
			return AgendaItem.TYPE_DAY_PLACEHOLDER;
		}
	}

	static class CalendarHelper {
		private Calendar calendar = Calendar.getInstance();

		public CalendarHelper() {}

		public void add(int field, int value) {
			calendar.add(field, value);
		}

		public Date getTime() {
			return calendar.getTime();
		}

		public long getTimeInMillis() {
			return calendar.getTimeInMillis();
		}

		public void clear() {
			calendar.clear();
		}

		public void set(int field, int value) {
			calendar.set(field, value);
		}

		public int get(int field) {
			return calendar.get(field);
		}

		public int getActualMaximum(int field) {
			return calendar.getActualMaximum(field);
		}

		public int getFirstDayOfWeek() {
			return calendar.getFirstDayOfWeek();
		}

		/**
		 * AM_PM 0 plus HOUR 0 gives midnight. Unlike setMillis, MILLISECOND is left as it was in
		 * the given date.
		 */
		public void setDate(Date date) {
			calendar.setTime(date);
			calendar.set(Calendar.AM_PM, 0);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
		}

		/**
		 * Truncates to local midnight; EventEntry compares two such values to tell whether start
		 * and end fall on the same day.
		 */
		public void setMillis(long millis) {
			calendar.setTimeInMillis(millis);
			calendar.set(Calendar.AM_PM, 0);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}

		public String getDisplayName(int field, int style, Locale locale) {
			return calendar.getDisplayName(field, style, locale);
		}
	}

	/**
	 * Rows come from agendaItems and sections from days; both are indexed by dayIndex, so they
	 * stay consistent only if days keeps its order.
	 */
	class AgendaAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		public AgendaAdapter() {}

		@Override
		public long getHeaderId(int position) {
			AgendaItem item = getItem(position);
			return item.dayIndex;
		}

		@Override
		public int getCount() {
			return agendaItems.size();
		}

		@Override
		public AgendaItem getItem(int position) { return agendaItems.get(position); }

		@Override
		public int getPositionForSection(int dayIndex) {
			// Clamps to 0..days.size()-1 and gives 0 for an empty list. With 400 days, 500 becomes
			// 399 and -3 becomes 0.
			if (days.isEmpty()) return 0;
			if (dayIndex >= days.size()) {
				dayIndex = days.size() - 1;
			} else if (dayIndex < 0) {
				dayIndex = 0;
			}
			return dayIndex;
		}

		@Override
		public int getSectionForPosition(int position) {
			AgendaItem item = getItem(position);
			return item.dayIndex;
		}

		@Override
		public Object[] getSections() {
			// Returns a snapshot array of the current day list.
			return days.toArray(new DayEntry[0]);
		}

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EventViewHolder holder;

			// Inflates and tags a holder only for new views; recycled views reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_list_calendar_agenda, parent, false);
				holder = new EventViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (EventViewHolder)convertView.getTag();
			}

			// get item
			AgendaItem item = getItem(position);

			// Event rows show the event layout, and placeholder rows show only the empty text with
			// a null holder.item.
			if (item.getType() == AgendaItem.TYPE_EVENT) {
				EventEntry event = (EventEntry)item;
				holder.item = item;
				holder.emptyText.setVisibility(View.GONE);
				holder.eventLayout.setVisibility(View.VISIBLE);
				holder.nameText.setText(event.title);
				holder.senderText.setText(event.sender);
				// All-day events show a fixed string in place of the computed time range.
				if (event.allDay) {
					holder.dateText.setText(R.string.state_all_day);
				} else {
					holder.dateText.setText(event.timeText);
				}
			} else {
				holder.item = null;
				holder.eventLayout.setVisibility(View.GONE);
				holder.emptyText.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			SectionViewHolder holder;

			AgendaItem item = getItem(position);
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_list_calendar_header, parent, false);
				holder = new SectionViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SectionViewHolder)convertView.getTag();
			}

			// Looks up the day by dayIndex, which depends on index matching list position.
			DayEntry day = days.get(item.dayIndex);
			holder.day = day;
			// Header text is the day of month followed by the short weekday name for the default
			// locale.
			holder.sectionText.setText(String.format("%d %s", day.dayOfMonth, day.dayLabel));
			return convertView;
		}
	}

	// 리스트 아이템의 View Holder
	class EventViewHolder extends RecyclerView.ViewHolder {
		public EventViewHolder(View itemView) {
			super(itemView);
			eventLayout = ViewUtils.findView(itemView, R.id.event_layout);
			senderText = ViewUtils.findView(itemView, R.id.event_sender_text);
			nameText = ViewUtils.findView(itemView, R.id.event_name_text);
			dateText = ViewUtils.findView(itemView, R.id.event_date_text);
			emptyText = ViewUtils.findView(itemView, R.id.event_empty_text);
		}

		public AgendaItem item;
		public View eventLayout;
		public TextView senderText;
		public TextView nameText;
		public TextView dateText;
		public TextView emptyText;
	}

	class SectionViewHolder extends RecyclerView.ViewHolder {
		public SectionViewHolder(View v) {
			super(v);
			sectionText = (TextView)v.findViewById(R.id.section_text);
		}
		public TextView sectionText;
		public DayEntry day;
	}

	/**
	 * Builds the day list from scratch and attaches matching event feeds. It appends to days and
	 * daysByStart without clearing them first.
	 */
	class LoadAgendaTask extends AsyncTask<Void, Void, Integer> implements MarkerListener {
		@Override
		protected Integer doInBackground(Void ... args) {
			int dayIndex = 0;
			long millis = 0;
			Locale loc = Locale.getDefault();
			// calendar helper
			calendarHelper.setDate(rangeStart);
			// build days; the check uses the previous day, so the day reaching rangeEnd is included
			while (rangeEnd.getTime() > millis) {
				// millis is the start of the day about to be added; the loop condition then tests
				// this value, so the first day starting at or after rangeEnd is the last one
				// added.
				millis = calendarHelper.getTimeInMillis();
				String dayLabel = calendarHelper.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, loc);
				long dayStart = TTTalkContent.toLong(millis);
				DayEntry day = new DayEntry(dayIndex, millis, dayStart, calendarHelper.get(Calendar.DAY_OF_MONTH), dayLabel);
				days.add(day);
				daysByStart.put(dayStart, day);
				// next
				calendarHelper.add(Calendar.DATE, 1);
				dayIndex += 1;
			}

			// Reads the event feeds for groupId in the background.
			ArrayList<Feed> feeds = store.getEventFeeds(groupId);
			if (AppLog.fileLogEnabled) AppLog.debug(TAG, "LoadCalendarTask - load feeds=" + feeds.size());

			for (DayEntry day : days) {
				for (Feed feed : feeds) {
					// The test is inclusive at both ends, so an event covering three days appears
					// under each of them.
					if (feed.eventStartDate <= day.dayStart && day.dayStart <= feed.eventEndDate) {
						day.addItem(new EventEntry(calendarHelper, day.index, day.dayStart,
												   feed.feedId, feed.sourceTitle, feed.sumupText, feed.eventAllDay, feed.eventStart, feed.eventEnd));
					}
				}
			}

			return feeds.size();
		}

		@Override
		protected void onPostExecute(Integer count) {
			// The progress footer leaves once the data is ready.
			listView.removeFooterView(loadState);

			calendarView.populateLayout();
			agendaItems.clear();
			for (DayEntry day : days) {
				// firstPosition is recorded before the day's rows are appended, so it points at
				// the day's first row.
				day.firstPosition = agendaItems.size();
				if (day.isEmpty()) {
					agendaItems.add(new DayPlaceholder(day.index, day.dayStart));
				} else {
					for (AgendaItem i : day.getItems()) {
						agendaItems.add(i);
					}
				}
			}
			agendaAdapter.notifyDataSetChanged();
			// 오늘 날짜의 인덱스로 스크롤한다.
			long dayKey = TTTalkContent.toLong(today.getTime());
			// Scrolls to today's first row only when today's key is among the built days.
			DayEntry e = daysByStart.get(dayKey);
			if (e != null) listView.setSelection(e.firstPosition);

			// show/hide writeFeed button
			if (!AppConfig.FeatureFlags.isOptionWriteFeed()) {
				// The write button's final visibility comes from the feature flag, not from the
				// load result.
				writeFeedButton.setVisibility(View.GONE);
			} else {
				writeFeedButton.setVisibility(View.VISIBLE);
			}
			// Re-enables the feed callbacks that return early while loadTask is set.
			loadTask = null;
		}

		public void start() {
			// start() runs the task through TaskExecutor.executeTask.
			TaskExecutor.executeTask(this);
		}
	}

	private View.OnClickListener clickListener = new TitleClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener2(this);

	boolean loadPending = false;
	boolean refreshPending = false;

	private CollapseCalendarView.DateSelectionListener calendarDateListener = new CalendarDateListener(this);

	private StickyListHeadersListView.OnStickyHeaderChangedListener headerChangedListener = new CalendarStickyHeaderListener(this);

	private StickyListHeadersListView.OnStickyHeaderOffsetChangedListener headerOffsetListener = new StickyHeaderClickListener(this);

	private ChatService.ContentListener eventChangeListener = new RoomEventListener(this);

	/**
	 * Full reload that keeps the existing day list and only replaces each day's items from the
	 * store.
	 */
	private class LoadCalendarTask extends AsyncTaskWrapper<Void, Void, Integer> {
		public LoadCalendarTask(AsyncTaskWrapper.TaskRegistry task) {
			super(task);
		}

		@Override
		protected Integer doInBackground(Void ... args) {
			ArrayList<Feed> feeds = store.getEventFeeds(groupId);
			if (AppLog.fileLogEnabled) AppLog.debug(TAG, "LoadCalendarTask - load feeds=" + feeds.size());

			// Iterating a synchronizedList needs its lock to be held, and onResult takes the same
			// lock for the rebuild.
			synchronized (days) {
				for (DayEntry day : days) {
					day.clear();
					// add items
					for (Feed feed : feeds) {
						if (feed.eventStartDate <= day.dayStart && day.dayStart <= feed.eventEndDate) {
							day.addItem(new EventEntry(calendarHelper, day.index, day.dayStart,
													   feed.feedId, feed.sourceTitle, feed.sumupText, feed.eventAllDay, feed.eventStart, feed.eventEnd));
						}
					}
				}
			}

			return feeds.size();
		}

		@Override
		protected void onResult(Integer count) {
			super.onResult(count);

			// A cancelled reload leaves the list as it was.
			if (isCancelled()) {
				if (AppLog.fileLogEnabled) AppLog.debug(TAG, "ReloadEventTask - load cancelled !!!");
				return;
			}

			synchronized (days) {
				calendarView.populateLayout();
				agendaItems.clear();
				for (DayEntry day : days) {
					day.firstPosition = agendaItems.size();
					if (day.isEmpty()) {
						agendaItems.add(new DayPlaceholder(day.index, day.dayStart));
					} else {
						for (AgendaItem i : day.getItems()) {
							agendaItems.add(i);
						}
					}
				}
				agendaAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Incremental merge: the feeds passed in are applied to the existing days, then the rows are
	 * rebuilt.
	 */
	class LoadEventTask extends AsyncTaskWrapper<Feed, Void, ArrayList<Feed>> {
		public LoadEventTask(AsyncTaskWrapper.TaskRegistry task) {
			super(task);
		}

		@Override
		protected ArrayList<Feed> doInBackground(Feed ... originFeed) {
			if (originFeed == null || originFeed.length <= 0) originFeed = null;

			// Called with no feeds, the task merges all event feeds for the group; otherwise it
			// copies the given feeds into a list.
			if (originFeed == null || originFeed.length <= 0) {
				// all group event
				return store.getEventFeeds(groupId);
			} else {
				ArrayList<Feed> feeds = new ArrayList<Feed>();
				for (Feed f : originFeed) {
					feeds.add(f);
				}
				return feeds;
			}
		}

		@Override
		protected void onResult(ArrayList<Feed> feeds) {
			super.onResult(feeds);

			if (isCancelled()) {
				if (AppLog.fileLogEnabled) AppLog.debug(TAG, "LoadEventTask - load cancelled !!!");
				return;
			}

			if (AppLog.fileLogEnabled) AppLog.debug(TAG, "LoadEventTask - load feeds=" + feeds.size());

			synchronized (days) {
				for (DayEntry day : days) {
					for (Feed feed : feeds) {
						if (feed.eventStartDate <= day.dayStart && day.dayStart <= feed.eventEndDate) {
							// feedType 2 marks a feed whose entries are removed from every day it
							// covers.
							if (feed.feedType == 2) {
								day.removeFeed(feed.feedId);
							} else if (!day.containsFeed(feed.feedId)) {
								day.addItem(new EventEntry(calendarHelper, day.index, day.dayStart,
														   feed.feedId, feed.sourceTitle, feed.sumupText, feed.eventAllDay, feed.eventStart, feed.eventEnd));
							} else {
								EventEntry e = (EventEntry)day.findFeed(feed.feedId);
								if (e != null) e.update(calendarHelper, feed.sumupText, feed.eventAllDay, feed.eventStart, feed.eventEnd);
							}
						} else if (day.containsFeed(feed.feedId)) {
							day.removeFeed(feed.feedId);
						}
					}
				}

				// Rows are rebuilt exactly as after a full load, so placeholders and firstPosition
				// stay correct after removals.
				calendarView.populateLayout();
				agendaItems.clear();
				for (DayEntry day : days) {
					day.firstPosition = agendaItems.size();
					if (day.isEmpty()) {
						agendaItems.add(new DayPlaceholder(day.index, day.dayStart));
					} else {
						for (AgendaItem i : day.getItems()) {
							agendaItems.add(i);
						}
					}
				}
				agendaAdapter.notifyDataSetChanged();
			}
		}
	}
}
