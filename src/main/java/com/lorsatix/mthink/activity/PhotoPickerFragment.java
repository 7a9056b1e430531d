/*
 * Fragment base class for app screens. It gives default answers for Back handling, screen id and
 * transition, and it offers protected helpers that launch image pickers or the camera for a
 * result, strip a view tree of backgrounds and drawables, size and style buttons, show snack bars
 * and start a feed-share task. Picker and camera helpers pass the caller's request code to
 * startActivityForResult, so results come back to this fragment's onActivityResult. Every
 * ChannelHolder.ChangeListener callback is an empty method, so subclasses override only the events
 * they need.
 */
package com.lorsatix.mthink.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.ui.view.material.widget.SnackBar;
import com.lorsatix.mthink.util.DisplayUtils;

import java.io.File;

public class PhotoPickerFragment extends Fragment implements ChannelHolder.ChangeListener
{
    /**
     * This static field is not final. NO_REQUEST copies its value (-1) once, when the class
     * initialises, so later writes to this field leave NO_REQUEST unchanged.
     */
    protected static int requestCodeDefault = -1;
    /**
     * Hashtag parser created with each fragment instance and visible to code in this package.
     */
    TagParser hashtagHelper = new TagParser();
    /**
     * Transition id handed to the host through getTransition; it stays 0 until setTransition is
     * called.
     */
    private int transition = 0;

    public static final int NO_REQUEST = requestCodeDefault;

    /**
     * The base returns false, meaning no input was closed; subclasses that own an input override
     * this to report that they closed it.
     */
    public boolean closeInputIfOpen()
    {
        return false;
    }

    /**
     * The base returns true, so Back may leave the screen unless a subclass overrides this to
     * block it.
     */
    public boolean canLeaveOnBack()
    {
        return true;
    }

    /**
     * Screens that do not override this report NO_REQUEST (-1) as their id.
     */
    public int getScreenId()
    {
        return NO_REQUEST;
    }

    /**
     * Lets the screen handle Back itself; true when it did. The base screen leaves it to its host.
     */
    public boolean onBackPressed()
    {
        return false;
    }

    public int getTransition()
    {
        return transition;
    }

    /**
     * Opens a chooser for content of any image type. The picked item arrives in onActivityResult
     * under requestCode.
     */
    protected void pickImage(int requestCode)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only the newer branch sets the multiple-selection flag, here to false. EXTRA_LOCAL_ONLY
        // is false in both branches, so items that must be fetched remotely may be chosen too.
        if (AppConfig.isJellyBeanOrLater())
        {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }
        else
        {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        }

        startActivityForResult(Intent.createChooser(intent, getText(R.string.popup_title_pick_choose_photo)), requestCode);
    }

    public void setTransition(int transition)
    {
        this.transition = transition;
    }

    /**
     * Walks a view tree depth-first. It clears each view's background, recurses into children
     * before detaching them, and clears ImageView drawables, so the tree stops holding those
     * drawables. A null view returns at once, which also covers a null child.
     */
    protected void recycleViewTree(View view)
    {
        if (view == null)
        {
            return;
        }

        // setBackground exists from API 16 (Jelly Bean); older releases need the deprecated
        // setBackgroundDrawable.
        if (AppConfig.isJellyBeanOrLater())
        {
            view.setBackground(null);
        }
        else
        {
            view.setBackgroundDrawable(null);
        }

        if (view instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) view;
            // Children are counted and visited before removeAllViews, so each child is cleared
            // while it is still attached.
            int num = parent.getChildCount();

            for (int i = 0; i < num; i++)
            {
                View child = parent.getChildAt(i);
                recycleViewTree(child);
            }

            // adapter views do not support removeAllViews
            if (!(view instanceof AdapterView))
            {
                parent.removeAllViews();
            }
        }

        // An ImageView is not a ViewGroup, so this branch and the one above never both apply; only
        // leaf image views reach here.
        if (view instanceof ImageView)
        {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /**
     * Fragment requires super.onPause() to be called; subclasses that override this must keep
     * calling super.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * As with onPause, an override must still call super.onResume().
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Sets the width to wrap content (-2, WRAP_CONTENT) and the height to fill the parent (-1,
     * MATCH_PARENT). It then adds 8dp of padding on each side, a transparent background and the
     * given text resource. The button must already have layout params, because setLayoutSize edits
     * them in place.
     */
    protected void styleButton(Button button, int textId)
    {
        setLayoutSize(button, -2, -1);
        button.setPadding(DisplayUtils.dpToPx(8.0F), 0, DisplayUtils.dpToPx(8.0F), 0);
        button.setBackgroundResource(android.R.color.transparent);
        button.setText(textId);
    }

    /**
     * Creates an image file, launches a chooser for image capture that writes to that file, and
     * returns the file's Uri so the caller can read the photo when the result arrives. Returns
     * null when createImageFile gives null or when ActivityNotFoundException is thrown; that is
     * the only exception caught here.
     */
    protected Uri pickPhotoFromCamera(int requestCode)
    {
        try
        {
            File imgFile = FileLoader.createImageFile(TTTalkApplication.appContext);

            if (imgFile != null)
            {
                Uri uri = Uri.fromFile(imgFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(Intent.createChooser(cameraIntent, getText(R.string.popup_title_pick_choose_photo)), requestCode);
                return uri;
            }
        }
        catch (ActivityNotFoundException ex)
        {
            AppLog.warn("MTHINK", "pickPhotoFromCamera - ActivityNotFoundException", ex);
        }
        return null;
    }

    /**
     * Same chooser as pickImage, but with multiple selection turned on in the Jelly Bean or later
     * branch; older releases get no multiple-selection flag.
     */
    protected void pickMultipleImages(int requestCode)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        if (AppConfig.isJellyBeanOrLater())
        {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        else
        {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        }

        startActivityForResult(Intent.createChooser(intent, getText(R.string.popup_title_pick_choose_photo)), requestCode);
    }

    /**
     * Edits the view's existing layout params and sets them back, which makes the view request a
     * new layout. A view with no layout params throws NullPointerException at the first
     * assignment.
     */
    protected void setLayoutSize(View view, int width, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Applies the mobile snack-bar style first, then sets the text, action text and listener, and
     * finally shows the bar.
     */
    protected void showSnackBar(SnackBar snackBar, int message, int action, SnackBar.SnackBarListener listener)
    {
        snackBar.applyStyle(R.style.Material_Widget_SnackBar_Mobile);
        snackBar.text(message);
        snackBar.actionText(action);
        snackBar.setListener(listener);
        snackBar.show();
    }

    /**
     * Runs a ShareFeedRunnable2 for the given feed through AsyncTaskWrapper and returns that
     * wrapper to the caller.
     */
    protected AsyncTaskWrapper<Void, Void, Void> runTaskFor(final TTTalkContent.Feed feed)
    {
        return AsyncTaskWrapper.executeRunnable(new ShareFeedRunnable2(this, feed));
    }

    @Override
    public void onUserCacheLoaded(int i) {

    }

    @Override
    public void onTaskStarted(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

    @Override
    public void onRequestSent(AsyncTaskWrapper.TaskRegistry taskRegistry, int requestId) {

    }

    @Override
    public void onMessageRead(AsyncTaskWrapper.TaskRegistry taskRegistry, int requestId, String tempId, long seq, int unreadCount) {

    }

    @Override
    public void onMessageSent(AsyncTaskWrapper.TaskRegistry taskRegistry, int requestId, String tempId, boolean newItem) {

    }

    @Override
    public void onPollAdded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {

    }

    @Override
    public void onChatRoomAdded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.ChatRoom channel) {

    }

    @Override
    public void onFeedDeleted(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed feedInfo) {

    }

    @Override
    public void onGroupRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, String groupId) {

    }

    @Override
    public void onFeedPosted(AsyncTaskWrapper.TaskRegistry taskRegistry, String id, ServerApi.FeedPost feedPost) {

    }

    @Override
    public void onFeedReplaced(AsyncTaskWrapper.TaskRegistry taskRegistry, String originalFeedId, TTTalkContent.Feed feedInfo) {

    }

    @Override
    public void onGroupLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, String groupId, boolean feedRef, int total) {

    }

    @Override
    public void onFeedsLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, String id, TTTalkContent.Feed[] feedList) {

    }

    @Override
    public void onAttachmentsLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Attachment[] meta) {

    }

    @Override
    public void onChannelsLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Channel[] channelList) {

    }

    @Override
    public void onExtendMenusLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.ExtendMenu[] group) {

    }

    @Override
    public void onGroupSummariesLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.GroupSummary[] feedInfo) {

    }

    @Override
    public void onUsersLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.UserInfo[] userInfo) {

    }

    @Override
    public void onError(ErrorResponse error) {

    }

    @Override
    public void onGroupVisibilityChanged(String groupId, boolean visible) {

    }

    @Override
    public void onSyncStateChanged(int i) {

    }

    @Override
    public void onTaskFinished(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

    @Override
    public void onPollUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {

    }

    @Override
    public void onChatRoomUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.ChatRoom channel) {

    }

    @Override
    public void onFeedUpdated(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Feed feedInfo) {

    }

    @Override
    public void onFeedRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, String id) {

    }

    @Override
    public void onMoreFeedsLoaded(AsyncTaskWrapper.TaskRegistry taskRegistry, String id, TTTalkContent.Feed[] newFeeds) {

    }

    @Override
    public void onConnectionStateChanged(int i) {

    }

    @Override
    public void onTaskCancelled(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

    @Override
    public void onPollRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.Poll poll) {

    }

    @Override
    public void onChatRoomRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, TTTalkContent.ChatRoom channel) {

    }

    @Override
    public void onChannelRemoved(AsyncTaskWrapper.TaskRegistry taskRegistry, String ch) {

    }

    @Override
    public void onTaskFailed(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

    @Override
    public void onChannelLeft(AsyncTaskWrapper.TaskRegistry taskRegistry, String channelId) {

    }

    @Override
    public void onTaskQueued(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

    @Override
    public void onTaskRetried(AsyncTaskWrapper.TaskRegistry taskRegistry) {

    }

}
