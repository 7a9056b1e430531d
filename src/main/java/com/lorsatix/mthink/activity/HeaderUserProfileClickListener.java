/*
 * Handles taps on two controls of the sliding menu header. On API 23 and up, the QR control first
 * checks camera permission; if it is missing, PermissionRetryAction takes over. Otherwise the
 * control requests a new ticket, whose reply goes to QrTicketHttpCallback. In two specific package
 * builds only, the profile header shows a dialog with the user number as a barcode, plus the
 * user's name and department.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.util.DisplayUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.nabinbhandari.android.permissions.Permissions;

class HeaderUserProfileClickListener implements View.OnClickListener {
	final SlidingMenuFragment fragment;
	
	HeaderUserProfileClickListener(
			SlidingMenuFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.qr_code_text) {
			// Below API 23 there are no runtime permissions, so the ticket is requested at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Permissions.isGranted(fragment.activity, Manifest.permission.CAMERA)) {
					String[] permissions = new String[]{Manifest.permission.CAMERA};
					
					Permissions.Options builder = new Permissions.Options();
					String rationale = String.format(fragment.activity.getResources().getString(R.string.permission_content), fragment.activity.getResources().getString(R.string.action_camera));
					builder.setRationaleDialogTitle(fragment.activity.getResources().getString(R.string.permission_title));
					builder.setSettingsDialogTitle(fragment.activity.getResources().getString(R.string.settings_title));
					builder.setSettingsDialogMessage(rationale);
					
					Permissions.check(fragment.activity, permissions, null, builder, new PermissionRetryAction(this));
					// Returns here, leaving the ticket request below to PermissionRetryAction.
					return;
				}
			}			
			ServerApi.requestTicketNew(fragment.activity, 0, new QrTicketHttpCallback(this));
		} else if (id == R.id.header_user_profile) {
			if (fragment.activity.getPackageName().equals("com.lorsatix.mthink.kuh")
					|| fragment.activity.getPackageName().equals("com.lorsatix.mthink.qa")) {
				final MultiFormatWriter qrWriter = new MultiFormatWriter();
				try {
					final int screenWidth = DisplayUtils.getScreenWidth(fragment.activity.getResources());
					// Size comes from the screen width: a 1080-pixel screen gives 1080 - 90 = 990
					// pixels wide and (int)(990 * 0.4) = 396 high.
					final int dialogWidth = screenWidth - (screenWidth / 12);
					final int dialogHeight = (int)(dialogWidth * 0.4);
					
					final String userNo = fragment.settings.getUserNo();
					// Encodes the user number as a linear CODE_39 barcode; content the format
					// cannot encode throws WriterException, and then no dialog is shown.
					final BitMatrix matrix = qrWriter.encode(userNo, BarcodeFormat.CODE_39, dialogWidth, dialogHeight);
					final Bitmap bitmap = new BarcodeEncoder().createBitmap(matrix);

					AppLog.debug(SlidingMenuFragment.TAG, "mOnClickListener.onClick - [R.layout.header_sliding_menu]");
					
					final AppDialog dialog = new AppDialog.DialogBuilder(fragment.activity, R.layout.dialog_barcode).create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setBarcodeImage(bitmap);
					dialog.setBarcodeNumber(userNo);
					
		            final TTTalkContent.UserInfo userInfo = fragment.content.findUser(AppConfig.DeviceInfo.getUserId());
					// The name and department line is set only when the current user is found in
					// the content store.
					if (userInfo != null) {
						dialog.setBarcodeInfo(String.format("%s / %s", fragment.settings.getUserRealName(), userInfo.deptName));
					}
					dialog.show();
				} catch (WriterException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
