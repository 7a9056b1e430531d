/*
 * Fetches the Firebase instance-id token for the debug screen. A failed lookup is logged and
 * handling stops there. A successful lookup logs the token, shows the fragment's progress dialog,
 * and sends a debug message that carries the token.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.logging.AppLog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

class PushTokenListener2 implements OnCompleteListener<InstanceIdResult>
{
    final DebugClickListener fragment;

    PushTokenListener2(DebugClickListener fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task)
    {
        if( !task.isSuccessful() )
        {
            AppLog.warn("TTTalkFragment", "getInstanceId failed", task.getException());
            // Returning on failure means everything below runs with a successful task and its
            // token.
            return;
        }

        final InstanceIdResult result = task.getResult();
        final String deviceToken = result.getToken();

        AppLog.debug("TTTalkFragment", "token isSuccessful PushToken = " + deviceToken );
        if( task.isSuccessful() )
        {
            fragment.fragment.progressDialog.show();

            // The token goes to the fragment's debug send, with the progress dialog already on
            // screen.
            fragment.fragment.sendDebugMessage(deviceToken);
        }
        else
        {
            final GoogleApiAvailability googleServiceApi = GoogleApiAvailability.getInstance();
            final int result2 = googleServiceApi.isGooglePlayServicesAvailable(fragment.fragment.getActivity());
            if( googleServiceApi.isUserResolvableError(result2) )
            {
                final Dialog dlg = googleServiceApi.getErrorDialog(fragment.fragment.getActivity(), result2, 1000);
                dlg.show();
            }
        }
    }
}
