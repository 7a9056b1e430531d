/*
 * Fetches the Firebase instance-id token and compares it with a token held by the debug screen,
 * then reports the outcome in a message dialog. When the lookup fails, it instead asks Google Play
 * services whether the device can fix the problem, and shows the resolution dialog if it can.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

class FcmTokenCheckListener implements OnCompleteListener<InstanceIdResult>
{
    /**
     * This is compared with the fetched token by calling equals on it, so it must not be null.
     */
    final String expectedToken;
    final DebugClickListener fragment;

    FcmTokenCheckListener(DebugClickListener fragment, String expectedToken)
    {
        this.fragment = fragment;
        this.expectedToken = expectedToken;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task)
    {
        if( !task.isSuccessful() )
        {
            final GoogleApiAvailability googleServiceApi = GoogleApiAvailability.getInstance();
            final int result = googleServiceApi.isGooglePlayServicesAvailable(this.fragment.fragment.getActivity());
            // Only user-resolvable errors get a dialog; any other failure ends silently. The 1000
            // is the request code passed to getErrorDialog.
            if( googleServiceApi.isUserResolvableError(result) )
            {
                final Dialog dlg = googleServiceApi.getErrorDialog(this.fragment.fragment.getActivity(), result, 1000);
                dlg.show();
            }
        }
        else
        {
            final InstanceIdResult result = task.getResult();
            final String deviceToken = result.getToken();

            // A null fetched token counts as different, because equals returns false for null.
            if( !this.expectedToken.equals(deviceToken) )
            {
                AppDialog dlg;

                dlg = MessageDialog.show(this.fragment.fragment.getActivity(), 4278190080L, R.string.info_fcm_different_token, null);
                dlg.show();
                // Returning here keeps the no-problems dialog from also being shown.
                return;
            }

            AppDialog dlg;
            dlg = MessageDialog.show(this.fragment.fragment.getActivity(), 4278190080L, R.string.info_fcm_no_problems, null);
            dlg.show();
        }
    }
}
