/*
 * Relays a view click to the holder's listener as onActionClick, passing the holder itself; when
 * no listener is set the click does nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final DownloadCancelFragment holder ;

    ActionClickListener(DownloadCancelFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.listener != null) {
            this.holder.listener.onActionClick(this.holder);
        }

    }
}
