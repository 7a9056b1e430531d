/*
 * Compose row for a calendar event. It holds a start and an end instant in epoch milliseconds and
 * shows each one as separate date and time labels. onFinishInflate seeds the range with now and
 * now plus one hour. Each picker setter edits one part of one end; if start then passes end, the
 * other end is moved to one hour away. Clicks on every clickable child go through one
 * EventClickListener to the registered Listener.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;
import com.rey.material.widget.Switch;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;
import java.util.Date;

public class ItemComposeEvent extends RelativeLayout {
	
	public interface Listener {
		void onDeleteClick(ItemComposeEvent item);
		void onStartDateClick(ItemComposeEvent item);
		void onEndDateClick(ItemComposeEvent item);
		void onStartTimeClick(ItemComposeEvent item);
		void onEndTimeClick(ItemComposeEvent item);
	}
	
	public Switch allDaySwitch;
	public TextView startDateText = null;
	public TextView startTimeText = null;
	public TextView endDateText = null;
	public TextView endTimeText = null;
	public Switch attendeeSwitch;
	public Button deleteButton;
	
	/**
	 * Scratch calendar shared by every setter. Each setter first resets it from startTime or
	 * endTime, so no field carries over between calls.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Epoch milliseconds, updated together with the matching labels by every setter.
	 */
	public long startTime;
	public long endTime;
	
	Listener listener = null;
	/**
	 * One instance serves every clickable child and tells them apart by view id.
	 */
	private OnClickListener clickListener = new EventClickListener(this);

	public ItemComposeEvent(Context context) {
		super(context);
	}
	
	public ItemComposeEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemComposeEvent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		allDaySwitch = ViewUtils.findView(this, R.id.all_day_switch);
		allDaySwitch.setOnCheckedChangeListener(new ComposeEventSwitchListener(this));
		allDaySwitch.setChecked(false);
		
		startDateText = ViewUtils.findView(this, R.id.event_date_start_text);
		startTimeText = ViewUtils.findView(this, R.id.event_time_start_text);
		endDateText = ViewUtils.findView(this, R.id.event_date_end_text);
		endTimeText = ViewUtils.findView(this, R.id.event_time_end_text);
		
		final Context context = getContext();
		Date startDate = new Date();
		calendar.setTime(startDate);
		// add(HOUR, 1) adds one absolute hour. For example, a start of 10:30 gives an end of
		// 11:30, and 23:30 rolls the end to 00:30 on the next day.
		calendar.add(Calendar.HOUR, 1);
		Date endDate = calendar.getTime();
		
		startTime = startDate.getTime();
		endTime = endDate.getTime();
		
		startDateText.setText(TaskExecutor.formatDate(context, startDate));
		startTimeText.setText(TaskExecutor.formatTime(context, startDate));
		endDateText.setText(TaskExecutor.formatDate(context, endDate));
		endTimeText.setText(TaskExecutor.formatTime(context, endDate));
		
		startDateText.setOnClickListener(clickListener);
		startTimeText.setOnClickListener(clickListener);
		endDateText.setOnClickListener(clickListener);
		endTimeText.setOnClickListener(clickListener);
		ViewUtils.findView(this, R.id.layout_all_day).setOnClickListener(clickListener);
		
		// The attendee row is hidden and its switch forced off, so a new event shows no attendee
		// option.
		ViewUtils.findView(this, R.id.attendee_layout).setVisibility(View.GONE);
		attendeeSwitch = ViewUtils.findView(this, R.id.attendee_switch);
		attendeeSwitch.setChecked(false);
		
		deleteButton = ViewUtils.findView(this, R.id.btn_attach_delete);
		deleteButton.setOnClickListener(clickListener);
	}
	
	/**
	 * The Listener is only called from clicks. Passing null stops forwarding.
	 */
	public void setOnComposeCalenderListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isAllDay() {
		return allDaySwitch.isChecked();
	}
	
	/**
	 * Programmatic counterpart of the all-day row tap. The time labels are disabled whenever
	 * all-day is on.
	 */
	public void setAllDayChecked(boolean on) {
		allDaySwitch.setChecked(on);
		startTimeText.setEnabled(!on);
		endTimeText.setEnabled(!on);
	}
	
	/**
	 * Replaces the start outright with no check against endTime, unlike setStartDate and
	 * setStartTime.
	 */
	public void setStartDateTime(long startTimeMillis) {
		final Context context = getContext();
		startTime = startTimeMillis;
		calendar.setTimeInMillis(startTime);
		Date date = calendar.getTime();
		startDateText.setText(TaskExecutor.formatDate(context, date));
		startTimeText.setText(TaskExecutor.formatTime(context, date));
	}
	
	public void setEndDateTime(long endTimeMillis) {
		final Context context = getContext();
		endTime = endTimeMillis;
		calendar.setTimeInMillis(endTime);
		Date date = calendar.getTime();
		endDateText.setText(TaskExecutor.formatDate(context, date));
		endTimeText.setText(TaskExecutor.formatTime(context, date));
	}
	
	/**
	 * month uses the zero-based Calendar.MONTH value (0 is January). The time of day of the old
	 * start is kept, and only year, month and day change.
	 */
	public void setStartDate(int year, int month, int dayOfMonth) {
		final Context context = getContext();
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date start = calendar.getTime();
		startDateText.setText(TaskExecutor.formatDate(context, start));
		startTime = start.getTime();
		
		// The calendar still holds the new start here, so adding an hour yields the new end. A
		// start equal to the end is left as is.
		if (startTime > endTime) {
			calendar.add(Calendar.HOUR, 1);
			Date end = calendar.getTime();
			updateEndLabels(context, end);
		}
	}
	
	/**
	 * Only hour and minute are set, so the seconds and milliseconds of the old start carry over.
	 */
	public void setStartTime(int hourOfDay, int minute) {
		final Context context = getContext();
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		Date start = calendar.getTime();
		startTimeText.setText(TaskExecutor.formatTime(context, start));
		startTime = start.getTime();
		
		// For example, moving the start to 15:00 while the end is 14:00 pushes the end to 16:00.
		if (startTime > endTime) {
			calendar.add(Calendar.HOUR, 1);
			Date end = calendar.getTime();
			updateEndLabels(context, end);
		}
	}
	
	public void setEndDate(int year, int month, int dayOfMonth) {
		final Context context = getContext();
		calendar.setTimeInMillis(endTime);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		Date end = calendar.getTime();
		endDateText.setText(TaskExecutor.formatDate(context, end));
		endTime = end.getTime();
		
		// Mirror of the start case: the start is pulled back to one hour before the new end.
		if (startTime > endTime) {
			calendar.add(Calendar.HOUR, -1);
			Date start = calendar.getTime();
			updateStartLabels(context, start);
		}
	}
	
	/**
	 * Seconds and milliseconds of the old end carry over, since only hour and minute are set.
	 */
	public void setEndTime(int hourOfDay, int minute) {
		final Context context = getContext();
		calendar.setTimeInMillis(endTime);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		Date end = calendar.getTime();
		endTimeText.setText(TaskExecutor.formatTime(context, end));
		endTime = end.getTime();
		
		if (startTime > endTime) {
			// For example, setting the end to 08:00 while the start is 09:00 moves the start to
			// 07:00.
			calendar.add(Calendar.HOUR, -1);
			Date start = calendar.getTime();
			updateStartLabels(context, start);
		}
	}
	
	/**
	 * Writes the field and both labels together so the value and the text stay in step.
	 */
	private void updateStartLabels(Context context, Date start) {
		startTime = start.getTime();
		startDateText.setText(TaskExecutor.formatDate(context, start));
		startTimeText.setText(TaskExecutor.formatTime(context, start));
	}
	
	private void updateEndLabels(Context context, Date end) {
		endTime = end.getTime();
		endDateText.setText(TaskExecutor.formatDate(context, end));
		endTimeText.setText(TaskExecutor.formatTime(context, end));
	}
}
