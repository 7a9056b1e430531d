/*
 * Builds and validates a new poll from a recipient field, title, description, start and end times,
 * and a list of question views. onCreate finds the views and sets start to now and end one hour
 * later. It registers listener objects that each receive this activity and call back into
 * showDatePicker, showTimePicker, setPollVisible, scrollToView and the animation helpers.
 * buildPollJson reads every field and each question view in the order it appears in contentLayout,
 * and returns the poll JSON or null after showing a dialog. Back presses first unwind pages held
 * by onePaneController, and with none left they finish the activity through onRefresh.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.HttpRequests;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.EditTextRecipient;
import com.lorsatix.mthink.ui.view.ItemPollComposeObjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeSubjective;
import com.lorsatix.mthink.ui.view.ItemPollComposeVS;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollComposeActivity extends TTTalkActivity
{
    /**
     * Static, so it holds the inflater of whichever instance last ran onCreate; it is assigned
     * there and is null before that.
     */
    static LayoutInflater layoutInflater;
    
    /**
     * Stack of pages shown over the composer; onBackPressed consults it before closing the
     * activity.
     */
    NavigationController onePaneController = null;
    SoftKeyboardHandle keyboardHandle = null;
    
    private TextView titleText = null;
    private Button titleLeftButton = null;
    private Button titleRightButton = null;
    UiListView listSearch = null;
    FilterCursorAdapter recipientAdapter = null;
    
    ScrollView scrollView = null;
    private View pollLayout = null;
    private View addQuestionLayout = null;
    ViewGroup contentLayout = null;
    
    EditTextRecipient recipientField = null;
    EditText titleEdit = null;
    private EditText descriptionEdit = null;
    TextView startDateText = null;
    TextView startTimeText = null;
    TextView endDateText = null;
    TextView endTimeText = null;
    
    /**
     * Used only to look up the owning group when a group id arrives in the intent.
     */
    private TTTalkContent.ChannelStore pollRepository = TTTalkContent.ChannelStore.getInstance();
    /**
     * Read once when the activity is constructed and sent as "userId" in the poll JSON.
     */
    private final String userId = AppConfig.DeviceInfo.getUserId();
    
    TTTalkActivity activity = null;
    
    RequestManager imageRequests = null;
    
    AppDialog loadingDialog = null;
	/**
	 * Checked by isHttpTaskRunning through TaskUtils.isRunning.
	 */
	HttpRequests.HttpTask httpTask = null;
    
    /**
     * Horizontal travel in pixels for animateIn and animateOut, fixed in onCreate.
     */
    private int slideOffset = 0;
	
    String groupId = null;
    
    /**
     * Resize lets the layout shrink above the keyboard, and the hidden state keeps the keyboard
     * closed. onBackPressed reapplies this before leaving a page.
     */
    private void setSoftInputAdjust()
    {
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    	        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    /**
     * Despite the name, this opens a MessageDialog, and every missing-value check in buildPollJson
     * uses it.
     */
    private void showEmptyValueToast()
    {
    	String msg = getResources().getString(R.string.poll_compose_empty_value);
        MessageDialog.show(activity, 4278190080L, msg, null).show();
    }
    
    @Override
    public void onBackPressed()
    {
        // With a page open, the page may veto leaving. If closing its input consumed the press and
        // its transition is not 2, a refresh runnable is posted instead of popping the page. With
        // no pages, the activity closes.
        if(onePaneController.isEmpty() == false)
        {
        	PhotoPickerFragment current = onePaneController.peek();

            if(!current.canLeaveOnBack())
            {
                return;
            }

            setSoftInputAdjust();

            if(current.closeInputIfOpen() && current.getTransition() != 2)
            {
                TTTalkApplication.mainHandler.post(new PollComposeRefreshRunnable(this));
            }
            else
            {
                onePaneController.popDefault();
            }
            return;
        }
    
        onRefresh();
    }
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.poll_compose_activity;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // May be null; a non-empty value that matches a stored group locks the poll to that group
        // below.
        groupId = intent.getStringExtra("tttalk_fragment_group_id");

        activity = this;

        imageRequests = ImageLoader.getManager(activity);

        layoutInflater = getLayoutInflater();

        if(AppLog.fileLogEnabled)
        {
            AppLog.debug("PollComposeFragment", "onCreateView - create view of NoticeListFragment");
        }

        // Integer division happens before the multiply, so a 1920 px screen gives 1920/100 = 19,
        // then 19*60 = 1140 rather than 1152.
        slideOffset = DisplayUtils.getScreenHeight(getResources()) / 100 * 60;

        // One pane controller init
        View leftPane = null;

        // Most later lookups search under this handle rather than the activity.
        keyboardHandle = (SoftKeyboardHandle)ViewUtils.findView(this, R.id.kayboar_handler);
        
        leftPane = ViewUtils.findView(this, R.id.one_pane);
        onePaneController = new NavigationController(activity, leftPane, keyboardHandle);

        contentLayout = (ViewGroup)ViewUtils.findView(keyboardHandle, R.id.layout_content);

        View titleLayout = ViewUtils.findView(keyboardHandle, R.id.layout_title);

        titleText = (TextView)ViewUtils.findView(titleLayout, R.id.title_title_text);

        titleLeftButton = (Button)ViewUtils.findView(titleLayout, R.id.title_left_button);
        titleRightButton = (Button)ViewUtils.findView(titleLayout, R.id.title_right_button);

        titleRightButton.setBackgroundResource(R.drawable.btn_title_more_selector);
        titleRightButton.setVisibility(View.VISIBLE);

        titleRightButton.setOnClickListener(clickListener);
        titleLeftButton.setOnClickListener(clickListener);

        titleText.setText(R.string.poll_title);

        scrollView = (ScrollView)ViewUtils.findView(keyboardHandle, R.id.scroll_view);

        recipientField = (EditTextRecipient)ViewUtils.findView(keyboardHandle, R.id.poll_header_edit_to_recipient);
        titleEdit = (EditText)ViewUtils.findView(keyboardHandle, R.id.poll_header_edt_title);
        descriptionEdit = (EditText)ViewUtils.findView(keyboardHandle, R.id.poll_header_edt_discription);
        startDateText = (TextView)ViewUtils.findView(keyboardHandle, R.id.poll_header_date_start_text);
        startTimeText = (TextView)ViewUtils.findView(keyboardHandle, R.id.poll_header_time_start_text);
        endDateText = (TextView)ViewUtils.findView(keyboardHandle, R.id.poll_header_date_end_text);
        endTimeText = (TextView)ViewUtils.findView(keyboardHandle, R.id.poll_header_time_end_text);
        listSearch = (UiListView)ViewUtils.findView(keyboardHandle, R.id.poll_header_list_search);

        titleEdit.setFilters(new InputFilter[]{new TaskExecutor.MaxLengthFilter(90, "UTF-8")});
        descriptionEdit.setFilters(new InputFilter[]{new TaskExecutor.MaxLengthFilter(4000, "UTF-8")});

        long curTimeMillis = System.currentTimeMillis();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTimeMillis);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Start is the raw current time. The calendar is then reset to it and moved one hour on,
        // so end = start + 3,600,000 ms; for example, a start of 10:15:42 gives an end of
        // 11:15:42.
        startTimeMillis = curTimeMillis;
        startTimeText.setText(TaskExecutor.formatTime(activity, startTimeMillis));
        startDateText.setText(TaskExecutor.formatDate(activity, new Date(startTimeMillis)));

        calendar.setTimeInMillis(startTimeMillis);
        calendar.add(Calendar.HOUR, 1);

        endTimeMillis = calendar.getTimeInMillis();
        endTimeText.setText(TaskExecutor.formatTime(activity, endTimeMillis));
        endDateText.setText(TaskExecutor.formatDate(activity, new Date(endTimeMillis)));

        startDateText.setOnClickListener(clickListener);
        startTimeText.setOnClickListener(clickListener);
        endDateText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        
        recipientField.setVisibilityBtnAddRecipient(View.VISIBLE);
        recipientField.setHintText(R.string.feed_compose_recipient_hint);
        // Recipient typing reaches titleWatcher through the field's external watcher hook.
        recipientField.setExternalTextWatcher(titleWatcher);
        recipientField.setOnClickRecipientListener(recipientClickListener);

        pollLayout = ViewUtils.findView(keyboardHandle, R.id.layout_poll);
        addQuestionLayout = ViewUtils.findView(keyboardHandle, R.id.layout_add_question);

        listSearch.setVisibility(View.GONE);
        listSearch.setOnItemClickListener(itemClickListener);

        // Adapter starts with a null cursor; listSearch stays hidden until setPollVisible(true).
        recipientAdapter = new FilterCursorAdapter(activity, R.layout.item_list_feed_recipient, null, true);
        recipientAdapter.setListener(adapterListener);
        listSearch.setAdapter(recipientAdapter);

        addQuestionLayout.setOnClickListener(clickListener);

        TTTalkContent.GroupSummary owner = null;

        // The lookup runs only for a non-empty id. A found group tints the title bar, becomes the
        // single recipient, and the recipient field is disabled and hidden, so focus moves to the
        // title. Otherwise the recipient input gets focus.
        if(!TextUtils.isEmpty(groupId))
        {
            owner = pollRepository.getGroup(groupId);
        }

        if(owner != null)
        {
            ViewUtils.findView(titleLayout, R.id.title_background)
                    .setBackgroundColor(AppConfig.getColor(owner.groupColor));

            TTTalkContent.FeedRecipient feedRecipient = new TTTalkContent.FeedRecipient();

            feedRecipient.recptId = owner.groupId;
            feedRecipient.recptName = owner.groupName;
            // buildPollJson turns type 10 or 20 into share type "G" and type 0 into "P".
            feedRecipient.recptType = owner.groupType;

            recipientField.addRecipient(feedRecipient);
            recipientField.setEnabled(false);
            recipientField.setVisibility(View.GONE);
            recipientField.setShortDisplayMode(true);

            titleEdit.requestFocus();
        }
        else
        {
            recipientField.requestInputFocus();
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();

        if(AppLog.fileLogEnabled)
        {
            AppLog.debug("PollComposeFragment", "opPause - pause PollComposeActivity");
        }

        recipientField.setShortDisplayMode(true);
    }

    /**
     * The extra key must match the one onCreate reads. The slide-from-bottom entry pairs with the
     * slide-to-bottom exit in onRefresh.
     */
    public static void start(Activity activity, String groupId)
    {
        Intent intent = new Intent(activity, PollComposeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_group_id", groupId);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
    
    /**
     * Checks run in this order: recipients, title, description, an end time not already past, each
     * question in turn, and then at least one question. The first failure shows a dialog and
     * returns null, and a JSONException also yields null. On success the poll object itself, not a
     * wrapper, is returned as a string.
     */
    final String buildPollJson()
    {
        try
        {
        	JSONObject rootObj = new JSONObject();
            JSONObject pollObj = new JSONObject();
            JSONObject pollItemObj = new JSONObject();
            JSONObject pollOptObj = new JSONObject();

            JSONArray itemsObj = new JSONArray();
            JSONArray optsObj = new JSONArray();
            JSONArray shareObj = new JSONArray();

            TTTalkContent.FeedRecipient[] recipients = recipientField.getRecipients();
            
            if(recipients.length == 0)
            {
            	String msg = getResources().getString(R.string.error_empty_recipient);
                MessageDialog.show(activity, 4278190080L, msg, null).show();
                
                return null;
            }

            for(TTTalkContent.FeedRecipient recipient : recipients)
            {
            	JSONObject obj = new JSONObject();
	        	String sharedType = null;
	        	
	        	// For any other type sharedType stays null, and org.json's put with a null value
	        	// drops the key, so that share entry has no "shareType".
	        	if(recipient.recptType == 10 || recipient.recptType == 20)
	        	{
	        		sharedType = "G";
	        	}
	        	else if(recipient.recptType == 0)
	        	{
	        		sharedType = "P";
	        	}
	        	
	        	obj.put("shareType",  sharedType);
	        	obj.put("userGrpId", recipient.recptId);
	        	
	        	shareObj.put(obj);
	        }
	        
            final String pollTitle = titleEdit.getText().toString();
            final String pollDesc = descriptionEdit.getText().toString();
            
            if(recipients.length == 0)
            {
            	String msg = getResources().getString(R.string.error_empty_recipient);
                MessageDialog.show(activity, 4278190080L, msg, null).show();
                
                return null;
            }
            
            if(TextUtils.isEmpty(pollTitle))
            {
            	showEmptyValueToast();
            	return null;
            }
            
            if(TextUtils.isEmpty(pollDesc))
            {
            	showEmptyValueToast();
            	return null;
            }

            long now = System.currentTimeMillis();

            // Only the end time is compared with the clock here.
            if(endTimeMillis < now)
            {
                MessageDialog.show(activity, 4278190080L, "설문기간이 잘못됐습니다.", null).show();
                return null;
            }
            
            pollObj.put("shares", shareObj);
            pollObj.put("userId", userId);
            pollObj.put("pollTitle", pollTitle);
            pollObj.put("pollContent", pollDesc);
            pollObj.put("secretYn", Integer.toString(0));
            // Times go out as epoch milliseconds in numeric form, while the two flags are sent as
            // the strings "0" and "1".
            pollObj.put("startDatetime", startTimeMillis);
            pollObj.put("endDatetime", endTimeMillis);
            pollObj.put("pollShareYn", Integer.toString(1));

            // Children that are none of the three question types are skipped. Numbers come from
            // the count already added, so they stay contiguous: a subjective item, an unrelated
            // view and a VS item become "1" and "2".
            for(int i=0; i < contentLayout.getChildCount(); i++)
            {
                final View itemView = contentLayout.getChildAt(i);
                final String pollItemType;
                final String pollItemName;

                if(itemView instanceof ItemPollComposeSubjective)
                {
                    ItemPollComposeSubjective view = (ItemPollComposeSubjective)itemView;

                    pollItemName = view.getSectionTitle();

                    if(TextUtils.isEmpty(pollItemName))
                    {
                    	// Scrolling first puts the empty question on screen behind the dialog.
                    	scrollToView(view);
                    	showEmptyValueToast();
                    	return null;
                    }
                    
                    pollItemType = "SB";
                    pollItemObj = new JSONObject();
                    pollItemObj.put("pollItemNo", Integer.toString(itemsObj.length() + 1));
                    pollItemObj.put("pollItemType", pollItemType);
                    pollItemObj.put("pollItemName", pollItemName);
                    itemsObj.put(pollItemObj);
                }
                else if(itemView instanceof ItemPollComposeObjective)
                {
                    final String type = "CS";
                    ItemPollComposeObjective view = (ItemPollComposeObjective)itemView;
                    
                    pollItemName = view.getSectionTitle();
                    // An option array that is null or empty fails with the dialog but without
                    // scrolling to the question.
                    JSONArray jsonObjItem = view.getJsonObjItem();
                    
                    if(TextUtils.isEmpty(pollItemName))
                    {
                    	scrollToView(view);
                    	showEmptyValueToast();
                    	return null;
                    }
                    
                    if(jsonObjItem == null || jsonObjItem.length() < 1)
                	{
                		showEmptyValueToast();
                		return null;
                	}
                	
              		pollItemObj = new JSONObject();
              		pollItemObj.put("pollItemNo", Integer.toString(itemsObj.length() + 1));
              		pollItemObj.put("pollItemType", type);
              		pollItemObj.put("pollItemName", pollItemName);
              		pollItemObj.put("opts", jsonObjItem);
              		itemsObj.put(pollItemObj);
                }
                else if(itemView instanceof ItemPollComposeVS)
                {
                    final String name;
                    final String pollOpt1;
                    final String pollOpt2;
                    final String type = "VS";

                    ItemPollComposeVS view = (ItemPollComposeVS)itemView;
                    name = view.getSectionText();
                    pollOpt1 = view.getLeftText();
                    pollOpt2 = view.getRightText();

                    if(TextUtils.isEmpty(name) || TextUtils.isEmpty(pollOpt1) || TextUtils.isEmpty(pollOpt2))
                    {
                 		scrollToView(view);
                 		showEmptyValueToast();
                 		return null;
                 	}

                 	pollItemObj = new JSONObject();
                 	pollItemObj.put("pollItemNo", Integer.toString(itemsObj.length() + 1));
                 	pollItemObj.put("pollItemType", type);
                 	pollItemObj.put("pollItemName", name);
                 	
                 	pollOptObj = new JSONObject();
                 	// Each VS item gets a fresh option array, so its two options are always
                 	// numbered "1" and "2".
                 	optsObj = new JSONArray();
                 	pollOptObj.put("pollOptNo", Integer.toString(optsObj.length() + 1));
                 	pollOptObj.put("pollOptContent", pollOpt1);
                 	optsObj.put(pollOptObj);
                 	
                 	pollOptObj = new JSONObject();
                 	pollOptObj.put("pollOptNo", Integer.toString(optsObj.length() + 1));
                 	pollOptObj.put("pollOptContent", pollOpt2);
                 	optsObj.put(pollOptObj);
                 	
                 	pollItemObj.put("opts", optsObj);
                 	itemsObj.put(pollItemObj);
                }
            }
            
            // A poll whose container holds no question views is rejected even when the header is
            // complete.
            if(itemsObj.length() < 1)
            {
        		showEmptyValueToast();
        		return null;
        	}
        	
        	pollObj.put("items", itemsObj);

            return pollObj.toString();
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Logs a warning whenever it reports a running task.
     */
    final boolean isHttpTaskRunning()
    {
        final boolean isRunning = TaskUtils.isRunning(httpTask);

        if(isRunning)
        {
            AppLog.warn("PollComposeFragment", "isHttpTaskRunning - HttpTask is running !!!!");
        }

        return isRunning;
    }

    final boolean isListVisible()
    {
        return listSearch.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Hides the keyboard before finishing, and the exit slides down to match the entry used by
     * start.
     */
    @Override
    public void onRefresh()
    {
        hideKeyboard();
        
        finish();
        this.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }
    
    @Override
    public int getRequestCode()
    {
        return 132;
    }
    
    public String getGroupId()
    {
        return groupId;
    }
    
    /**
     * Returns true only when the keyboard is shown and the focused view still has a window token
     * to hide it from.
     */
    public boolean hideKeyboard()
    {
        if(keyboardHandle.isKeyboardShown())
        {
            final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            final View focusView = activity.getCurrentFocus();

            if(focusView.getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                return true;
            }
        }

        return false;
    }
    
    // Scrolls the enclosing ScrollView so that the given view becomes visible
    void scrollToView(final View view)
    {
    	// top and bottom start in the view's parent coordinates. Each non-scrolling ancestor adds
    	// its own top minus its scroll, until the first ScrollView ancestor is reached.
    	try
    	{
	        View curView = view;
	        int top = curView.getTop();
	        int bottom = curView.getBottom();
	
	        while(true)
	        {
	            ViewParent p = curView.getParent();
	
	            if(null == p || !(p instanceof ViewGroup))
	            {
	                break;
	            }
	
	            ViewGroup current = (ViewGroup)p;
	            curView = current;
	
	            if(curView instanceof ScrollView)
	            {
	                ScrollView sv = (ScrollView)curView;
	                int y = sv.getHeight();
	                int scrollY = sv.getScrollY();
	                int normalizedY = y+ scrollY;
	                
	                int fading = sv.getVerticalFadingEdgeLength();
	                
	                // The fading-edge margin narrows the visible window only on sides where the
	                // view is not already at the content edge.
	                if(top > 0)
	                {
	                    scrollY +=fading;
	                }
	                if(bottom < sv.getChildAt(0).getHeight())
	                {
	                    normalizedY -=fading;
	                }
	
	                int deltaY = 0;
	                // Example with height 1000, scrollY 0 and no fading edge: a view at 1200–1300
	                // is below the window and shorter than it, so deltaY = 1300 - 1000 = 300.
	                if(bottom > normalizedY && top > scrollY)
	                {
	                    // A view taller than the window is aligned by its top instead of its
	                    // bottom.
	                    if(bottom - top > y)
	                    {
	                        deltaY += top - scrollY;
	                    }
	                    else
	                    {
	                        deltaY += bottom - normalizedY;
	                    }
	
	                    // Clamped so the scroll never goes past the end of the content.
	                    deltaY = Math.min(deltaY, sv.getChildAt(0).getBottom() - normalizedY);
	                }
	                else if(top < scrollY && bottom < normalizedY)
	                {
	                    if(bottom - top > y)
	                    {
	                        deltaY -= normalizedY - bottom;
	                    }
	                    else
	                    {
	                        deltaY -= scrollY - top;
	                    }
	
	                    // Clamped so scrollY never drops below zero.
	                    deltaY = Math.max(deltaY, -sv.getScrollY());
	                }
	
	                sv.smoothScrollBy(0, deltaY);
	                
	                break;
	            }
	
	            int topOffset = curView.getTop() - curView.getScrollY();
	            top += topOffset;
	            bottom += topOffset;
	        }
    	}
    	catch(Exception e)
    	{
    	    AppLog.error("PollComposeFragment", "Exception - scrollToView Exception="+e.getMessage(), e);
    	}
    }

    /**
     * These listeners are field initializers, so they exist at construction and are ready when
     * onCreate registers them. Each holds this activity to call back into it.
     */
    private TextWatcher titleWatcher = new PollComposeTextWatcher(this);
    
    private View.OnClickListener clickListener = new PollComposeClickListener2(this);

    private EditTextRecipient.OnRecipientActionListener recipientClickListener = new PollRecipientListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new PollRecipientClickListener(this);

    private FilterCursorAdapter.FilterListener adapterListener = new PollComposeItemBinder(this);

    /**
     * Upload callback object, built the same way as the listeners above.
     */
    UploadCallback taskListener = new PollComposeCallback(this);
    
    /**
     * Holds one recipient row's views; the constructor leaves recipient null.
     */
    static class PollRecipientViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public TextView deptText;
        public ImageView photoImage;
        public TTTalkContent.FeedRecipient recipient;

        public PollRecipientViewHolder(View itemView)
        {
            super(itemView);

            photoImage = (ImageView)ViewUtils.findView(itemView, R.id.recpt_photo_image);
            nameText = (TextView)ViewUtils.findView(itemView, R.id.recpt_name_text);
            deptText = (TextView)ViewUtils.findView(itemView, R.id.recpt_dept_text);
        }
    }
    
    /**
     * Epoch-millisecond bounds of the poll, set in onCreate and sent as startDatetime and
     * endDatetime by buildPollJson.
     */
    public long startTimeMillis;
    public long endTimeMillis;

    /**
     * The picker opens at the given time. The start flag tells the listener whether to update
     * the start or the end value.
     */
    void showDatePicker(final Context context, final long timeMillis, final TextView dateText, final boolean start)
    {
        // The result listener receives the flag and the text view so it knows which value and
        // label to refresh.
        DialogDatePicker.show(context, timeMillis,
                R.string.action_ok, R.string.action_cancel,
                new DatePickerResultListener(this, start, context, dateText)).show();
    }

    /**
     * true shows the recipient search list and hides the poll form and the add-question row; false
     * does the reverse. The add-question row is re-shown only when the poll form was hidden.
     */
    void setPollVisible(boolean searchMode)
    {
        if(searchMode)
        {
            if(listSearch.getVisibility() != View.VISIBLE)
            {
                listSearch.setVisibility(View.VISIBLE);
            }

            pollLayout.setVisibility(View.GONE);
            addQuestionLayout.setVisibility(View.GONE);
        }
        else
        {
            if(pollLayout.getVisibility() != View.VISIBLE)
            {
                pollLayout.setVisibility(View.VISIBLE);
                addQuestionLayout.setVisibility(View.VISIBLE);
            }

            listSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors showDatePicker, passing the start flag and target text view to PollTimeSetListener.
     */
    final void showTimePicker(final Context context, final long timeMillis, final TextView textView, final boolean start)
    {
        TimePickerDialog.show(context, timeMillis,
                R.string.action_ok, R.string.action_cancel,
                new PollTimeSetListener(this, start, context, textView)).show();
    }

    /**
     * The view starts at half opacity shifted left by slideOffset, then animates over 300 ms to
     * full opacity and translationX 1.
     */
    void animateIn(View v)
    {
        androidx.core.view.ViewCompat.setAlpha(v, 0.5f);
        androidx.core.view.ViewCompat.setTranslationX(v, -slideOffset);

        androidx.core.view.ViewPropertyAnimatorCompat protoAnimator = androidx.core.view.ViewCompat.animate(v);
        protoAnimator.alpha(1F);
        protoAnimator.translationX(1F);
        protoAnimator.setDuration(300L);
        protoAnimator.start();
    }

    /**
     * Slides the child left by slideOffset while fading to half over 300 ms; ViewRemovalListener
     * is handed the decor view and child for when the animation ends.
     */
    void animateOut(final ViewGroup decorView, final View child)
    {
        androidx.core.view.ViewPropertyAnimatorCompat protoAnimator = androidx.core.view.ViewCompat.animate(child);
        protoAnimator.translationX((float) -slideOffset);
        protoAnimator.alpha(0.5F);
        protoAnimator.setDuration(300L);

        protoAnimator.setListener(new ViewRemovalListener(this, decorView, child));
        protoAnimator.start();
    }
}
