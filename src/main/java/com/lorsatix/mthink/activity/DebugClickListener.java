/*
 * Routes clicks on the debug settings screen by view id. The back button tells the settings
 * listener the screen is done. The push buttons fetch the Firebase instance id and pass it to
 * PushTokenListener2, or to FcmTokenCheckListener along with the stored token. The action button
 * toggles file logging through the fragment's debug manager and the static AppLog switches. The
 * send button picks a log file and offers to mail it, or to start logging if none is available.
 */
package com.lorsatix.mthink.activity;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

class DebugClickListener implements View.OnClickListener {

    final DebugSettingsFragment fragment;

    DebugClickListener(DebugSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button does nothing when no settings listener is attached.
        if(id == R.id.title_left_button) {
            if(fragment.settingsListener != null) {
                fragment.settingsListener.onDebugChanged(fragment);
            }
        } else if(id == R.id.debug_push_action_resend) {
            // The resend path asks Firebase for the current instance id and leaves the rest to
            // PushTokenListener2.
            FirebaseInstanceId
                    .getInstance()
                    .getInstanceId()
                    .addOnCompleteListener(new PushTokenListener2(this));
        } else if(id == R.id.debug_push_action_check) {
            // Check the google play service
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int status = availability.isGooglePlayServicesAvailable(fragment.getActivity());
            // If Play Services has a problem the user can resolve, the platform's own error dialog
            // is shown with request code 1000 and the token check stops there.
            if(availability.isUserResolvableError(status)) {
                availability.getErrorDialog(fragment.getActivity(), status, 1000).show();
                return;
            }

            final String firebaseToken = fragment.settings.getGcmPushId();
            // An empty or null stored token means there is nothing to compare, so the user is told
            // it is not saved.
            if(TextUtils.isEmpty(firebaseToken)) {
                MessageDialog.show(fragment.getActivity(),
                        4278190080L,
                        R.string.info_fcm_not_save,
                        null).show();
                return;
            }

            // The stored token is handed to the listener so it can be compared with the instance
            // id Firebase returns.
            FirebaseInstanceId
                    .getInstance()
                    .getInstanceId()
                    .addOnCompleteListener(new FcmTokenCheckListener(this, firebaseToken));
        } else if(id == R.id.debug_action_button) {
            // isOpen is used as the logging-running state. An open manager means this click stops
            // logging, and the button switches back to "start".
            if(fragment.debugManager.isOpen()) {
                fragment.stateText.setText(R.string.debug_state_stopped);
                fragment.actionButton.setText(R.string.debug_action_start);

                AppLog.profileEnabled = false;
                AppLog.fileLogEnabled = false;
                AppLog.traceEnabled = false;
                AppLog.wtfEnabled = false;

                File debugFile = new File(
                        fragment.debugManager.getLogDir(fragment.activity),
                        "thingthingtalk_debug.log");
                // The log file is removed before stopping. If the delete fails right away, it is
                // scheduled for removal when the VM exits.
                if(debugFile.exists()) {
                    if(!debugFile.delete()) {
                        debugFile.deleteOnExit();
                    }
                }

                fragment.debugManager.stopLogging();
            } else {
                fragment.stateText.setText(R.string.debug_state_started);
                fragment.actionButton.setText(R.string.debug_action_stop);

                // Starting turns on all six AppLog flags before the manager begins logging, so
                // output from the start is captured.
                AppLog.debugEnabled = true;
                AppLog.profileEnabled = true;
                AppLog.fileLogEnabled = true;
                AppLog.traceEnabled = true;
                AppLog.wtfEnabled = true;
                AppLog.statsEnabled = true;

                fragment.debugManager.startLogging(fragment.activity);
            }
        } else if(id == R.id.debug_send_button) {
            File debugFile = null;

            // The log's location depends on DebugFiles.fileLoggingEnabled: the external download
            // folder, or the manager's log directory.
            if(DebugFiles.fileLoggingEnabled) {
                debugFile = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/mthink-debug.txt");
            } else {
                debugFile = new File(
                        fragment.debugManager.getLogDir(fragment.activity),
                        "thingthingtalk_debug.log");
            }

            // A non-empty file can be sent. With no file and logging stopped, the user is offered
            // to start logging. With logging running but nothing written yet, the user is told to
            // try again.
            if(debugFile.exists() && debugFile.length() > 0) {
                MessageDialog.show(fragment.activity, 4278190335L, R.string.debug_send_message,
                        new DebugEmailDialogListener(this, debugFile)).show();
            } else if(!fragment.debugManager.isOpen()) {
                MessageDialog.show(fragment.activity, 4278190335L, R.string.debug_start_message,
                        new DebugStartDialogListener(this)).show();
            } else {
                MessageDialog.show(fragment.activity,
                        4278190080L,
                        "Debug message isnt't created. Try again", null).show();
            }
        }
    }
}
