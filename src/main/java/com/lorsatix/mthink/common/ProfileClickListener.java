/*
 * Routes taps on the profile panel by view id to enlarging the photo, opening settings, dialing,
 * texting, saving the user as a contact or starting a chat. Nothing happens until the profile's
 * user is set, and any exception in a branch is logged rather than thrown back to the view.
 */
package com.lorsatix.mthink.common;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.activity.ChattActivity;
import com.lorsatix.mthink.activity.ProfilePhotoViewActivity;
import com.lorsatix.mthink.activity.SettingsActivity;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

//***************************************************************************
// Click Listener for components within current view
//***************************************************************************
class ProfileClickListener implements View.OnClickListener
{
	/**
	 * Handles clicks on the profile panel's buttons by view id. Every branch reads profileInfo
	 * from the owning ProfileViewer.
	 */
	final ProfileViewer profile;
	
	ProfileClickListener (ProfileViewer profile) {
		this.profile = profile;
	}
	
	@Override
	public void onClick (View v)
	{
		try
		{
			if ( this.profile.user == null )
				return; // not yet initialized
			
			final int vid = v.getId();
			// The photo viewer opens only when the user has an image URL; a tap on a user without
			// one does nothing.
			if ( vid == R.id.user_photo_image ) {
				// 프로필 이미지 확대해서 보기
				if ( !TextUtils.isEmpty(this.profile.user.imageUrl) ) {
					ProfilePhotoViewActivity.start(this.profile.activity, this.profile.user.userId);
				}
			} else if ( vid == R.id.btn_profile ) {
				SettingsActivity.startWithOptions(this.profile.activity);
				// The hide runnable runs 300 ms after the settings screen has been requested, not
				// immediately.
				this.profile.root.postDelayed(new PopupHideRunnable(this), 300);
			} else if ( vid == R.id.btn_call ) {
				// ACTION_DIAL only fills the number into the dialer; the user still has to place
				// the call.
				if ( !TextUtils.isEmpty(this.profile.user.cellPhone) ) {
					// Create the URI from the phone number 
                    Uri number = Uri.parse("tel:" + this.profile.user.cellPhone);
                     
                    // Create the Intent
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, number);
                     
                    // Launch the Dialer application
                    this.profile.activity.startActivity(dialIntent);
				} else {
					MessageDialog.show(this.profile.activity, 4278190080L, R.string.profile_no_phone_number, null)
						.show();
				}
			} else if ( vid == R.id.btn_sms ) {
				if ( !TextUtils.isEmpty(this.profile.user.cellPhone) ) {
					// Below API level 19 the older mms-sms type with an address extra is used;
					// from 19 on an smsto URI carries the encoded number instead.
					if(android.os.Build.VERSION.SDK_INT < 19) 
					{
				         Intent i = new Intent(Intent.ACTION_VIEW);
				         i.putExtra("address", this.profile.user.cellPhone);
				         i.setType("vnd.android-dir/mms-sms");
				         this.profile.activity.startActivity(i);
				    } 
					else 
				    {    
				        String url = "smsto:" + Uri.encode(this.profile.user.cellPhone);
				        Intent i  = new Intent(Intent.ACTION_VIEW);
				        i.setData(Uri.parse(url));
				        this.profile.activity.startActivity(i);
				    }
				} else {
					MessageDialog.show(this.profile.activity, 4278190080L, R.string.profile_no_phone_number, null)
						.show();
				}
			} else if ( vid == R.id.btn_contact ) {
				// The phone check comes before the name check, so with both missing only the
				// no-phone message is shown.
				String name = this.profile.cleanText(this.profile.user.getDisplayName());
				if ( TextUtils.isEmpty(this.profile.user.cellPhone) ) {
					MessageDialog.show(this.profile.activity, 4278190080L, R.string.profile_no_phone_number, null)
						.show();
				} else if ( TextUtils.isEmpty(name) ) {
					MessageDialog.show(this.profile.activity, 4278190080L, R.string.profile_no_name, null)
						.show();
				} else {
					try {
						// ACTION_INSERT_OR_EDIT lets the user choose between a new contact and an
						// existing one; email is added only when present.
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType("vnd.android.cursor.item/contact");
						intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, this.profile.user.cellPhone);
						if ( !TextUtils.isEmpty(this.profile.user.email) ) {
							intent.putExtra(ContactsContract.Intents.Insert.EMAIL, this.profile.user.email);
						}
						
						// A failure while attaching the photo does not stop the contact screen from opening
						try {
							// A photo is attached only when the user has a thumbnail URL and
							// getPhotoBitmap returns a bitmap; otherwise the contact screen opens
							// without one.
							if ( !TextUtils.isEmpty(this.profile.user.thumbUrl) ) {
								Bitmap bimg = this.profile.getPhotoBitmap();
								if ( bimg != null ) {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
								    // Quality 100 is the highest JPEG quality setting.
								    bimg.compress(Bitmap.CompressFormat.JPEG, 100, stream);
								    // Adding insert operation to operations list to insert Photo in the table ContactsContract.Data
								    ArrayList<ContentValues> data = new ArrayList<>();
								    ContentValues row = new ContentValues();
								    row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
								    // data15 is the column that holds the photo bytes for a Photo
								    // row in ContactsContract.Data.
								    row.put("data15", stream.toByteArray());
								    data.add(row);    
								    // The rows passed under Insert.DATA are added to the contact
								    // the user saves.
								    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
								} else {
									if ( AppLog.fileLogEnabled )
										AppLog.debug("ProfileViewer", "mOnClickListener.onClick - [R.id.btn_contact] - bitmap is null");
								}
							} // end if
						} catch (Exception e2) {
							AppLog.warn("ProfileViewer", "mOnClickListener.onClick - [R.id.btn_contact] Exception=" + e2.getMessage(), e2);
						}
						
						this.profile.activity.startActivity(intent);
					} catch (Exception e) {
						AppLog.warn("ProfileViewer", "mOnClickListener.onClick - [R.id.btn_contact] Exception=" + e.getMessage(), e);
					}
				}
			} else if ( vid == R.id.btn_chat ) {
				// The hide runnable is posted before the chat screen is started but runs 300 ms
				// later.
				this.profile.root.postDelayed(new PopupHideRunnable2(this), 300);
				
				ChattActivity.startWithUser(this.profile.activity, this.profile.user.userId);
			}
		} catch (Exception e) {
			AppLog.warn("ProfileViewer", "mOnClickListener.onClick - Exception=" + e.getMessage(), e);
		}
	}
}
