/*
 * Fragment screen for debug controls. onCreateView picks a debug or normal title and shows the app
 * version. It also reflects whether the shared file logger is open, using a state label and a
 * start/stop button. The title back button, the push check and resend buttons, and the debug
 * action and send buttons all share one DebugClickListener. sendDebugMessage sends a file path to
 * the server with an FcmRegistrationCallback tied to this fragment.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatix.mthink.device.AppConfig.DeviceInfo;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.AppLog.FileLogger;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;

public class DebugSettingsFragment extends PhotoPickerFragment
{
	SettingsListener settingsListener = null;
	
	Activity activity = null;
	
	private View titleLayout = null;
	private View titleBackground = null;
	private View debugLayout = null;
	
	private TextView titleText = null;
	
	private Button leftButton = null;
	private Button rightButton = null;

	private TextView versionText = null;
	
	TextView stateText = null;
	Button actionButton = null;
	
	private Button sendButton = null;
	
	AppDialog progressDialog = null;

	/**
	 * The shared file logger is fetched once, when the fragment is constructed; its isOpen state
	 * sets the initial label and button text.
	 */
	FileLogger debugManager = AppLog.getFileLogger();
	
	UserSettings settings = null;
	
	/**
	 * One listener instance is attached to all five buttons wired in onCreateView.
	 */
	private View.OnClickListener clickListener = new DebugClickListener(this); 
	
	public static DebugSettingsFragment newInstance()
	{
		DebugSettingsFragment fragment = new DebugSettingsFragment();
		
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.settings_debug_fragment, container, false);

		// A new loading dialog is created each time the view is built, and it is made
		// non-cancelable.
		progressDialog = LoadingDialog.show(getActivity());
		progressDialog.setCancelable(false); 
		
		settings = UserSettings.getInstance(getActivity());
		
		titleLayout = ViewUtils.findView(view, R.id.layout_title);
		titleLayout.setVisibility(View.VISIBLE);
		
		titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
		
		titleText = (TextView)ViewUtils.findView(titleLayout, R.id.title_title_text);
		
		leftButton = (Button)ViewUtils.findView(titleLayout, R.id.title_left_button);
		rightButton = (Button)ViewUtils.findView(titleLayout, R.id.title_right_button);
		
		debugLayout = ViewUtils.findView(view, R.id.debug_layout);
		
		rightButton.setVisibility(View.INVISIBLE);
		leftButton.setOnClickListener(clickListener);
		
		// Debug mode shows when either AppLog.debugEnabled or DebugFiles.fileLoggingEnabled is
		// set. The second check runs after this one, so file logging alone still forces the debug
		// title and layout.
		if (AppLog.debugEnabled)
		{
			titleText.setText("Debug Mode");
			debugLayout.setVisibility(View.VISIBLE);
		}else{
			titleText.setText(R.string.settings_etc_program);
			debugLayout.setVisibility(View.GONE);
		}
		
		if (DebugFiles.fileLoggingEnabled == true)
		{
			titleText.setText("Debug Mode");
			debugLayout.setVisibility(View.VISIBLE);
		}
		
		View pushLayout = ViewUtils.findView(view, R.id.debug_push_layout);
		pushLayout.setVisibility(View.VISIBLE);
		
		Button pushCheckButton = (Button)ViewUtils.findView(pushLayout, R.id.debug_push_action_check);
		Button pushResendButton = (Button)ViewUtils.findView(pushLayout, R.id.debug_push_action_resend);
		
		pushCheckButton.setOnClickListener(clickListener);
		pushResendButton.setOnClickListener(clickListener);
		
		versionText = (TextView)ViewUtils.findView(view, R.id.version_text);
		versionText.setText(DeviceInfo.getAppVersionName());
		stateText = (TextView)ViewUtils.findView(view, R.id.debug_state_text);
		actionButton = (Button)ViewUtils.findView(view, R.id.debug_action_button);
		sendButton = (Button)ViewUtils.findView(view, R.id.debug_send_button);
		
		actionButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		
		// Open means a started label with a stop action; otherwise a stopped label with a start
		// action.
		if (debugManager.isOpen())
		{
			stateText.setText(R.string.debug_state_started);
			actionButton.setText(R.string.debug_action_stop);
		}else{
			stateText.setText(R.string.debug_state_stopped);
			actionButton.setText(R.string.debug_action_start);
		}
		
		// While file logging is enabled, the start/stop button is hidden but the state label still
		// shows.
		if (DebugFiles.fileLoggingEnabled == true)
		{
			actionButton.setVisibility(View.GONE);
		}
		
		sendButton.setText(R.string.debug_action_send);
		
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	public void setSettingsListener(SettingsListener listener)
	{
		settingsListener = listener;
	}

	void sendDebugMessage(final String filePath)
	{
		// Sends the path through requestClientRegister with the user id; the callback receives
		// both this fragment and the path.
		ServerApi.requestClientRegister(getActivity(), 0, DeviceInfo.getUserId(), filePath, new FcmRegistrationCallback(this, filePath));
	}
	
	@Override
	public int getScreenId()
	{
		return 24;
	}

	/**
	 * Callback that receives the fragment itself; the instance is stored through
	 * setSettingsListener.
	 */
	public static interface SettingsListener
	{
		public void onDebugChanged(DebugSettingsFragment fragment);
	}
}
