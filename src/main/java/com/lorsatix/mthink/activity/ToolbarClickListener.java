/*
 * Handles the channel detail toolbar. The left button goes back through the fragment's listener,
 * and the subscribe button subscribes or unsubscribes depending on the channel's current state. A
 * type 10 channel gets a login dialog in place of a direct request. Other subscribes and all
 * unsubscribes show a loading dialog and keep the request task on the fragment, with results going
 * to its channel listener.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.ChannelLoginDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;

class ToolbarClickListener implements android.view.View.OnClickListener {
   final ChannelDetailFragment presenter;

   ToolbarClickListener(ChannelDetailFragment p) {
      presenter = p;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.title_left_button) {
         if (presenter.listener != null)
            presenter.listener.onBackClick(presenter);
      } else if (id == R.id.btn_subscribe) {
         String channelId = presenter.channel.channelId;
         if (!presenter.channel.subscribed) {
            if (presenter.channel.type == 10) {
               presenter.loginDialog = ChannelLoginDialog.create(presenter.activity, new GroupDialogCallback(this, channelId));
               // Each dialog gets its own dismiss listener, set before show() so that no dismissal
               // is missed.
               presenter.loginDialog.setOnDismissListener(new PopupDismissListener(this));
               presenter.loginDialog.show();
            } else {
               presenter.loadingDialog = LoadingDialog.show(presenter.activity);
               presenter.loadingDialog.setOnDismissListener(new ResetOnDismissListener(this));
               presenter.loadingDialog.show();

               // Request code 0 marks a subscribe and 1 an unsubscribe, so the shared channel
               // listener can tell the replies apart.
               presenter.httpTask = ServerApi.requestChannelSubscribe(presenter.activity, 0, channelId, presenter.channelListener);
            }
         } else {
            // Already subscribed: the request carries the user id.
            String userId = AppConfig.DeviceInfo.getUserId();
            presenter.loadingDialog = LoadingDialog.show(presenter.activity);
            presenter.loadingDialog.setOnDismissListener(new DismissClearListener2(this));
            presenter.loadingDialog.show();

            presenter.httpTask = ServerApi.requestChannelUnsubscribe(presenter.activity, 1, channelId, userId, presenter.channelListener);
         }
      }
   }
}
