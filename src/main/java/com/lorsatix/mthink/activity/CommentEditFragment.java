/*
 * Shows an edit screen for an existing feed comment. Arguments written by newInstance carry the
 * group and comment ids, onCreate finds the comment in the shared ChannelStore and wraps it in an
 * ImageAttachPost, and onCreateView fills the input with hashtag spans and shows any attached
 * image. The close, attach, attached-image, done and cancel views all share one
 * FeedCommentEditClickListener, which works on this fragment's package-visible fields. An image
 * Uri returned for request code 1 is loaded by FileImageLoadTask on TaskExecutor. The
 * attached-image panel is shown and hidden only through setAttachedVisible.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.hashtag.EditTextTagCompose;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

public class CommentEditFragment
	extends PhotoPickerFragment
{
	/**
	 * Receives the done and cancel callbacks; it stays null until setListener is called.
	 */
	OnCommentEditListener listener = null;
	Activity activity = null;
	private LayoutInflater mLayoutInflater = null;
	private View titleLayout = null;
	private View titleBackground = null;
	private TextView titleText = null;
	private Button titleLeftButton = null;
	private Button titleRightButton = null;
	EditTextTagCompose commentInput = null;
	
	private Button attachButton;
	View attachedLayout = null;
	ImageView attachedImage = null;
	
	private Button editDoneButton;
	private Button editCancelButton;
	
	/**
	 * Found by id in onCreate; onCreateView reads its fields without a null check, so the comment
	 * must already be in the store.
	 */
	TTTalkContent.FeedComment feedComment = null;
	/**
	 * Post model built from feedComment in onCreate, before any view exists.
	 */
	ServerApi.ImageAttachPost commentModel = null;
	
	private String commentId = null;
	private String groupId = null;
	
	private TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
	RequestManager glideRequests = null;
	
	/**
	 * The same instance is set on every clickable view in initViews.
	 */
	private View.OnClickListener clickListener = new FeedCommentEditClickListener(this);
	
	private void initViews(View rootView)
	{
		titleLayout = ViewUtils.findView(rootView, R.id.layout_title);
		titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
		titleText = ViewUtils.findView(titleLayout, R.id.title_title_text);
		titleLeftButton = ViewUtils.findView(titleLayout, R.id.title_left_button);
		titleRightButton = ViewUtils.findView(titleLayout, R.id.title_right_button);
		titleLeftButton.setOnClickListener(clickListener);
		// Only the left title button is used, as a close button; the right one is INVISIBLE, so it
		// keeps its space in the title bar.
		titleRightButton.setVisibility(View.INVISIBLE);
		titleLeftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
		
		// The title takes the group's colour only when a group id was passed and the store knows
		// that group; otherwise the layout's background stays.
		if(groupId != null) {
			TTTalkContent.GroupSummary group = store.getGroup(groupId);
			if(group != null) {
				int backgroundColor = AppConfig.getColor(group.groupColor);
				titleBackground.setBackgroundColor(backgroundColor);
			}
		}
		titleText.setText(R.string.action_edit);
		
		attachButton = ViewUtils.findView(rootView, R.id.btn_attch_image);
		attachButton.setOnClickListener(clickListener);
		
		commentInput = ViewUtils.findView(rootView, R.id.edit_comment_input);
		
		attachedLayout = ViewUtils.findView(rootView, R.id.layout_image_attached);
		attachedImage = ViewUtils.findView(rootView, R.id.attached_image);
		attachedImage.setOnClickListener(clickListener);
		
		editDoneButton = ViewUtils.findView(rootView, R.id.btn_edit_done);
		editCancelButton = ViewUtils.findView(rootView, R.id.btn_edit_cancel);
		editDoneButton.setOnClickListener(clickListener);
		editCancelButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results return before data is read, so data is only touched for
		// RESULT_OK.
		if(resultCode != Activity.RESULT_OK) {
			return;
		}
		
		// Request code 1 carries an image Uri; decoding runs on TaskExecutor so the UI thread is
		// not held up. A result without a Uri is dropped.
		if(requestCode == 1) {
			Uri source = data.getData();
			if(source != null) {
				TaskExecutor.executeTask(new FileImageLoadTask(this, source));
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Captured before the views exist because initViews, setAttachedVisible and the image
		// loading all use them.
		this.activity = getActivity();
		this.glideRequests = ImageLoader.getManager(this);
		
		Bundle arguments = getArguments();
		// The keys match those written by newInstance, and getArguments is read without a null
		// check, so the fragment must be created through newInstance.
		this.commentId = arguments.getString("tttalk_fragment_feed_comment_id");
		this.groupId = arguments.getString("tttalk_fragment_group_id");
		
		feedComment = store.findCommentById(commentId);
		commentModel = new ServerApi.ImageAttachPost(feedComment);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.feed_detail_comment_edit_fragment, container, false);
		this.mLayoutInflater = inflater;
		initViews(rootView);
		
		TagParser parser = new TagParser();
		// Hashtags in the stored text become spans before display, so existing tags look like ones
		// typed in the EditTextTagCompose.
		Spanned tagEditable = parser.parseSpannedLinks(feedComment.comment);
		commentInput.setText(tagEditable);
		// If hasAttachment is true but getAttachment returns null, no image loads and the panel
		// keeps the layout's visibility.
		if(feedComment.hasAttachment()) {
			TTTalkContent.FeedAttachImage attachImage = feedComment.getAttachment();
			if(attachImage != null) {
				ImageLoader.loadImage(glideRequests, attachImage.getUrl(), attachedImage);
				// The attachment object is kept as the panel's tag.
				attachedLayout.setTag(attachImage);
				setAttachedVisible(true);
			}
		} else {
			// Hidden without animation; a later setAttachedVisible(true) then sees it as not
			// visible and slides it in.
			attachedLayout.setVisibility(View.GONE);
		}
		
		commentInput.requestFocus();
		// 자판이 나오도록 하기위하여 delay 한다.
		commentInput.postDelayed(new DeferredCallRunnable(this), 300);
		
		return rootView;
	}
	
	@Override
	public boolean onBackPressed()
	{
		// The keyboard is hidden only while the fragment is attached; the method returns true in
		// every case.
		if(isAdded()) {
			KeyboardUtils.hideKeyboard(activity, commentInput);
		}
		
		return true;
	}
	
	public static CommentEditFragment newInstance(String groupId, String feedCommentId)
	{
		Bundle arguments = new Bundle();
		arguments.putString("tttalk_fragment_group_id", groupId);
		arguments.putString("tttalk_fragment_feed_comment_id", feedCommentId);
		
		CommentEditFragment fragment = new CommentEditFragment();
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	public void setListener(OnCommentEditListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Both branches return early when the panel already has the wanted state, so repeated calls
	 * never restart the slide. Hiding only starts slide_to_bottom with an AnimationEndHideListener
	 * attached and does not change the visibility here.
	 */
	void setAttachedVisible(boolean visible)
	{
		if(visible) {
			if(attachedLayout.getVisibility() == View.VISIBLE) {
				// already shown
				return;
			}
			
			attachedLayout.setVisibility(View.VISIBLE);
			Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_from_bottom);
			attachedLayout.startAnimation(slideIn);
		} else {
			if(attachedLayout.getVisibility() != View.VISIBLE) {
				// already hidden
				return;
			}
			
			Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.slide_to_bottom);
			slideOut.setAnimationListener(new AnimationEndHideListener(this));
			attachedLayout.startAnimation(slideOut);
		}
	}
	
	@Override
	public int getScreenId()
	{
		return 3;
	}
	
	/**
	 * Implemented by the host to learn when editing ends; the done callback passes the edited
	 * comment.
	 */
	public interface OnCommentEditListener
	{
		public void onCommentEditDone(CommentEditFragment fragment, TTTalkContent.FeedComment editedComment);
		
		public void onCommentEditCancel(CommentEditFragment fragment);
	}
}
