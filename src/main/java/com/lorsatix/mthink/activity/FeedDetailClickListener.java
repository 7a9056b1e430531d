/*
 * Dispatches clicks on the feed detail screen by view id to the owning fragment. Back notifies the
 * fragment's listener. The title menu offers edit (left out when feedType is 2) and delete. The
 * attach button asks for storage permission before picking an image. Tapping the attached image
 * discards it, the new-comment badge scrolls down, and send builds and sends a comment post. Every
 * branch but the last returns after acting, so one click runs one action. The listener reads and
 * changes the fragment's package-visible views, adapter and fields directly.
 */
package com.lorsatix.mthink.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class FeedDetailClickListener implements View.OnClickListener {
    final FeedDetailFragment fragment;

    FeedDetailClickListener(FeedDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.title_left_button) {
            // Back only informs the listener; with no listener set, the click does nothing.
            if (this.fragment.listener != null) {
                this.fragment.listener.onFeedDetailEmpty(this.fragment);
            }
            return;
        }

        if (viewId == R.id.title_right_button) {
            PopupMenu menu = new PopupMenu(this.fragment.activity);
            // Feeds of type 2 get no edit entry, so their menu shows delete alone.
            if (this.fragment.feedType != 2) {
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_edit));
            }

            menu.addItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
            // FeedMenuListener receives this listener, so the menu callback reaches the same
            // fragment.
            menu.setOnItemClickListener(new FeedMenuListener(this));
            menu.showAtLocation(this.fragment.titleLayout, 5);
            return;
        }

        if (viewId == R.id.btn_attch_image) {

            // Runtime permissions exist from API 23; on older versions the picker opens without a
            // check.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!com.nabinbhandari.android.permissions.Permissions.isGranted(this.fragment.activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

                    // 퍼미션이 없는 경우에만 퍼미션 요청을 합니다.
                    com.nabinbhandari.android.permissions.Permissions.Options builder =
                            new com.nabinbhandari.android.permissions.Permissions.Options();
                    String msg = String.format(this.fragment.getResources().getString(R.string.permission_content),
                            this.fragment.getResources().getString(R.string.permission_external_stroage));
                    builder.setRationaleDialogTitle(this.fragment.getResources().getString(R.string.permission_title));
                    builder.setSettingsDialogTitle(this.fragment.getResources().getString(R.string.settings_title));
                    builder.setSettingsDialogMessage(msg);

                    // Picking is left to PermissionListenerB, so this click returns without
                    // opening the picker itself.
                    com.nabinbhandari.android.permissions.Permissions.check(this.fragment.activity, permissions, null, builder,
                            new PermissionListenerB(this));
                    return;
                }
            }


            // With permission held, the picker opens with request code 1; if no app can handle it,
            // the failure is logged and not thrown.
            try {
                this.fragment.pickImage(1);
            } catch (ActivityNotFoundException e2) {
                AppLog.warn("FeedDetailFragment", "pickPhotoFromCallery - ActivityNotFoundException");
            }

            return;
        }

        if (viewId == R.id.attached_image) {
            // Hides the preview, deletes the files of the FeedAttachImage kept as the layout's
            // tag, then clears the tag so the discarded image is not attached later.
            this.fragment.toggleAttachView(false);
            TTTalkContent.FeedAttachImage image = (TTTalkContent.FeedAttachImage) this.fragment.attachedImageLayout.getTag();
            if (image != null) {
                image.deleteFiles();
            }
            this.fragment.attachedImageLayout.setTag(null);
            return;
        }

        if (viewId == R.id.btn_new_comment_arrived) {
            this.fragment.newCommentArrivedButton.setVisibility(View.GONE);
            // Jumps instead of animating when more than five items lie below the last visible one.
            // With 30 items and position 20 last visible, 30-1-20 = 9, so scrollToBottom runs.
            // With position 26 visible, 30-1-26 = 3 and a smooth scroll runs.
            if (this.fragment.adapter.getItemCount() - 1 - this.fragment.layoutManager.findLastVisibleItemPosition() > 5) {
                this.fragment.scrollToBottom();
            } else {
                this.fragment.smoothScrollToBottom();
            }

            return;
        }

        if (viewId == R.id.btn_comment_send) {
            String message = this.fragment.commentInput.getTagText();
            // A comment may be text only, image only or both; it is built when either one is
            // present.
            if (!TextUtils.isEmpty(message) || this.fragment.attachedImageLayout.getVisibility() == View.VISIBLE) {
                ServerApi.NewAttachPost post = new ServerApi.NewAttachPost();
                post.feedId = this.fragment.feedId;
                post.comment = message.trim();
                // The preview's visibility, not the tag alone, decides whether an attachment is
                // taken; the preview is hidden once the image is moved into the post.
                if (this.fragment.attachedImageLayout.getVisibility() == View.VISIBLE) {
                    this.fragment.toggleAttachView(false);
                    TTTalkContent.FeedAttachImage image = (TTTalkContent.FeedAttachImage) this.fragment.attachedImageLayout.getTag();
                    if (image != null) {
                        post.setAttachment(image);
                    }
                }

                post.setCommentText(message.trim());
                // The post is stored locally and placed in the list before commentSender sends it.
                post.insert(this.fragment.activity);
                this.fragment.commentInput.setText("");
                if (this.fragment.footerView.getVisibility() == View.VISIBLE) {
                    this.fragment.footerView.setVisibility(View.GONE);
                }

                // Index comments.size() puts the post after the existing comments. The list then
                // scrolls to the last adapter item only when there are at least two items.
                this.fragment.adapter.insertItem(post, this.fragment.comments.size());
                int position = this.fragment.adapter.getItemCount() - 1;
                if (position > 0) {
                    this.fragment.recyclerView.scrollToPosition(position);
                }

                this.fragment.commentSender.sendComment(this.fragment.activity, post);
            } else {
                // Neither text nor a visible attachment: a message dialog reports the empty
                // comment instead.
                MessageDialog.show(this.fragment.activity, 4278190080L, R.string.feed_compose_message_empty,
                        null).show();
            }
        }
    }
}
