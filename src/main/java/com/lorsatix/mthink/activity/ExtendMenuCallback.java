/*
 * Receives the result of a request made for an extend-menu item. On success it opens an in-app web
 * view on the item's link, with the returned ticket appended as a query parameter. On failure it
 * shows the server's error message in a one-button dialog. Response bodies are parsed as
 * ResponseError, which onSuccess casts back to read the ticket.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseError;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ExtendMenuCallback implements UploadCallback {
    final TTTalkContent.ExtendMenu menu;
    final ExtendMenuItemClickListener owner;

    @Override // com.lorsatix.mthink.net.UploadCallback
    public ResponseBase parseResponse(int requestCode, String tag, String body) {
        return ResponseBase.parseAs(ResponseError.class, body);
    }

    ExtendMenuCallback(ExtendMenuItemClickListener listener, TTTalkContent.ExtendMenu extendMenu) {
        this.owner = listener;
        this.menu = extendMenu;
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onStart(int requestCode, String savedTelInfo) {
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onSuccess(int requestCode, String tag, ResponseBase responseBase) {
        // menu.linkText must be at least 12 characters long, or the substring below throws
        // StringIndexOutOfBoundsException.
        ResponseError responseError = (ResponseError) responseBase;
        // the menu url carries a 12-character prefix before the web address
        String url = this.menu.linkText.substring(12) + "?ticket=" + responseError.ticket;
        TTTalkWebview.startWithUrl(this.owner.fragment.activity, this.menu.menuName, url);
    }

    @Override // com.lorsatix.mthink.net.UploadCallback
    public void onError(int requestCode, int statusCode, ErrorResponse errorResponse) {
        try {
            Dialog showSingleBtn = MessageDialog.show(this.owner.fragment.activity, 4278190080L, errorResponse.message, new DismissClickListener(this));
            showSingleBtn.setOnDismissListener(new DismissListener2(this));
            showSingleBtn.show();
        } catch (Exception e) {
            AppLog.warn("ExtendMenuListFragment", "onHttpSendFailure - Exception=" + e.getMessage(), e);
        }
    }
}
