/*
 * Closes the given AppDialog when the view it is attached to is clicked, such as the barcode
 * layout's root.
 */
package com.lorsatix.mthink.ui.dialog;

import android.view.View;

class DismissOnClickListener implements View.OnClickListener
{
    final AppDialog dialog;

    DismissOnClickListener(AppDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.dialog.dismiss();
    } 
}
