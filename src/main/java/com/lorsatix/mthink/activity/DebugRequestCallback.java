/*
 * Handles the server reply for one settings item: every reply body is parsed as a ResponseError. A
 * failure shows a message dialog with the error text. A success opens TTTalkWebview at a URL built
 * from the item's detail and the returned ticket value.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseError;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DebugRequestCallback implements UploadCallback{
		final MenuItemClickListener owner;
		final SettingsItems.BaseSettingItem item;
		DebugRequestCallback(MenuItemClickListener owner, SettingsItems.BaseSettingItem item){
			this.owner = owner;
			this.item = item;
		}
		@Override
		public ResponseBase parseResponse(int code, String endpoint,
				String responseText) {
			return ResponseBase.parseAs(ResponseError.class, responseText);
		}

		@Override
		public void onStart(int httpStatus, final String endpoint) {

		}

		@Override
		public void onError(int httpStatus, int noRequest, ErrorResponse error) {
			try{
				// Any exception raised while building or showing the dialog is caught and logged
				// rather than rethrown.
				Dialog dialog = MessageDialog.show(owner.owner.activity, 4278190080L, error.message, new SimpleDismissListener(this));
				dialog.setOnDismissListener(new EmptyDismissListener(this));
				dialog.show();
				
			}catch(Exception ex){
				AppLog.warn(SlidingMenuFragment.TAG, "onHttpSendFailure - Exception="+ex.getMessage(), ex);
			}
		}

		@Override
		public void onSuccess(int noRequest, final String endpoint,
				ResponseBase response) {
			ResponseError error = (ResponseError)response;

			// Drops the first 12 characters of detail, so a 15-character detail keeps its last 3;
			// a detail shorter than 12 characters throws StringIndexOutOfBoundsException.
			String suffix = item.detail.substring(12);
			String EH = suffix+"?ticket="+error.ticket;
			
			TTTalkWebview.startWithUrl(owner.owner.activity, item.label, EH);
			
		}
		
	}
