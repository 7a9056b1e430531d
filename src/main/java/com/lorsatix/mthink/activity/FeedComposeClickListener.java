/*
 * Dispatches every click on the feed compose screen by view id. Each click first passes an
 * excluded-extension gate. For attachment buttons it then passes a runtime permission check; if
 * that check has to ask, it hands the follow-up to a permission adapter and stops. Remaining
 * clicks refresh the screen, post or edit the feed, launch a photo, camera, video, file or
 * location picker with request codes 1 to 5, or add an event item to the form. All state read or
 * written lives on the FeedComposeActivity passed in.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi.FeedPost;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

class FeedComposeClickListener implements View.OnClickListener {
    final FeedComposeActivity activity;

    FeedComposeClickListener(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ArrayList<String> list = AppConfig.DeviceInfo.getExcludedExtensions();
        // Only the first excluded entry counts. FILE_VIDEO blocks the video and file buttons; ALL
        // blocks photo, camera, video and file. Location, event and title buttons are never
        // blocked, and a null or empty list blocks nothing.
        if (list != null && !list.isEmpty() && list.get(0).equalsIgnoreCase("FILE_VIDEO")) {

            if (id == R.id.btn_attach_video || id == R.id.btn_attach_file) {
                Toast.makeText(this.activity, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
                AppLog.debug("FeedComposeActivity", "onClick - EXCEPT_EXTENSION_FILE_VIDEO ");
                return;
            }
        } else if (list != null && !list.isEmpty() && list.get(0).equalsIgnoreCase("ALL")) {
            if (id == R.id.btn_attach_photo || id == R.id.btn_attach_camera || id == R.id.btn_attach_video || id == R.id.btn_attach_file) {
                Toast.makeText(this.activity, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
                AppLog.debug("FeedComposeActivity", "onClick - EXCEPT_EXTENSION_ALL ");
                return;
            }
        }

        // Photo, file, location and video clicks need write-external-storage, and camera needs
        // camera permission; the title and event buttons skip permission checks entirely.
        if (id == R.id.btn_attach_photo || id == R.id.btn_attach_file || id == R.id.btn_attach_location || id == R.id.btn_attach_video) {
            //for marshmallow above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Permissions.isGranted(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String[] permission = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                Permissions.Options options = new Permissions.Options();

                String contentString = String.format(this.activity.getResources().getString(R.string.permission_content), this.activity.getResources().getString(R.string.permission_external_stroage));
                options.setRationaleDialogTitle(this.activity.getResources().getString(R.string.permission_title));
                options.setSettingsDialogTitle(this.activity.getResources().getString(R.string.settings_title));
                options.setSettingsDialogMessage(contentString);

                // Returning here means the picker is not launched on this click; the adapter,
                // built from this listener, decides what follows the request.
                Permissions.check(this.activity, permission, null, options, new ContactsPermissionAdapter(this));
                return;
            }
        } else if (id == R.id.btn_attach_camera) { //camera
            //for marshmallow above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Permissions.isGranted(this.activity, Manifest.permission.CAMERA)) {
                String[] permission = {
                        Manifest.permission.CAMERA
                };

                Permissions.Options options = new Permissions.Options();

                String contentString = String.format(this.activity.getResources().getString(R.string.permission_content), this.activity.getResources().getString(R.string.permission_external_stroage));
                options.setRationaleDialogTitle(this.activity.getResources().getString(R.string.permission_title));
                options.setSettingsDialogTitle(this.activity.getResources().getString(R.string.settings_title));
                options.setSettingsDialogMessage(contentString);


                // As with storage, the camera is not opened on this click when permission still
                // has to be requested.
                Permissions.check(this.activity, permission, null, options, new CameraPermissionAdapter(this));
                return;
            }
        }

        if (id == R.id.title_left_button) {
            activity.onRefresh();
            // compose
        } else if (id == R.id.title_right_button) {
            TTTalkContent.FeedRecipient[] recipients = this.activity.recipientEdit.getRecipients();
            String message = this.activity.messageEdit.getTagText();

            // A post needs at least one recipient and non-empty tag text. When both are missing,
            // the empty-message text wins, because it overwrites the recipient title.
            if (recipients.length == 0 || TextUtils.isEmpty(message)) {
                String title = this.activity.getResources().getString(R.string.error_empty_recipient);

                if (TextUtils.isEmpty(message))
                    title = this.activity.getResources().getString(R.string.feed_compose_message_empty);

                MessageDialog.show(this.activity, 4278190080L, title, null).show();
                return;
            }

            // Either limit being reached stops the post before any request is built and before
            // hash tags are saved.
            if (this.activity.isVideoLimitReached()) {
                return;
            }
            if (activity.isPhotoLimitReached(0))
                return;

            String[] hashTags = this.activity.messageEdit.getHashTags();
            // An edited feed is sent straight away. A new post is built first, then sent is set,
            // the screen refreshed, and the request handed to ImageLoadTask3 400 ms later on the
            // main handler. Hash tags are saved on both paths.
            if (this.activity.isEditingFeed()) {
                this.activity.sendFeed(recipients, message, hashTags);
            } else {
                final FeedPost request = this.activity.buildPostRequest(recipients, message, hashTags);
                this.activity.sent = true;
                activity.onRefresh();
                TTTalkApplication.mainHandler.postDelayed(new ImageLoadTask3(this, request), 400);
            }
            this.activity.saveHashTags(hashTags);
        }
        // photo button
        else if (id == R.id.btn_attach_photo) {
            try {
                this.activity.pickPhotoFromGallery(1);
            } catch (ActivityNotFoundException e) {
                AppLog.error("FeedComposeActivity", "pickPhotoFromCallery - ActivityNotFoundException");
            }
        }
        // photo camera button
        else if (id == R.id.btn_attach_camera) {
            this.activity.cameraImageUri = this.activity.takePhotoFromCamera(2);
        } else if (id == R.id.btn_attach_video) {
            this.activity.pickVideoFromGallery(3);
        }
        // file button
        else if (id == R.id.btn_attach_file) {
            FilePickerActivity.startMultiPicker(this.activity, 4);
        }
        // event button
        else if (id == R.id.btn_attach_event) {
            activity.hideKeyboardIfShown();

            // an event is already attached: scroll to it
            if (this.activity.hasEventAttached()) {
                // getChildAt(0) can be null if the list holds no child view; then nothing scrolls,
                // but the click still returns without adding a second event item.
                View v = this.activity.attachEventList.getChildAt(0);
                if (v != null) {
                    this.activity.scrollView.postDelayed(new FeedComposeScrollTask(this, v), 500);
                }
                return;
            }

            // inflate and register custom widget event listeners
            ItemComposeEvent itemEvent = (ItemComposeEvent) this.activity.inflater.inflate(R.layout.item_compose_event, null);
            // Inflated with a null parent, the item gets no layout params from attachEventList at
            // inflate time. It reports calendar picks through the activity's shared
            // calendarListener.
            itemEvent.setOnComposeCalenderListener(activity.calendarListener);

            // add feed event item to layout
            this.activity.attachEventList.addView(itemEvent);

            // animate and scroll
            this.activity.animateIn(itemEvent);
            // ComposeEventRunnable runs 500 ms later, after the item has been added and its
            // animation started.
            this.activity.scrollView.postDelayed(new ComposeEventRunnable(this, itemEvent), 500);
        } else if (id == R.id.btn_attach_location) {
            // Location uses request code 5, after the codes 1 to 4 used for photo, camera, video
            // and file, so each picker's result comes back under its own code.
            MapActivity.launchForResult(this.activity, 5);
        }
    }
}
