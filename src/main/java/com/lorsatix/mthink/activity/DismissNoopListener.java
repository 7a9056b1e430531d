/*
 * Dismiss listener for dialogs opened from a ChattbotUserCallback; its onDismiss does nothing, so
 * a dismissal has no further effect.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissNoopListener implements DialogInterface.OnDismissListener
{
    final ChattbotUserCallback owner;

    DismissNoopListener(ChattbotUserCallback rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }
}
