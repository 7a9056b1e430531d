/*
 * Shows a user's profile as a popup window over an activity, animating the user's photo from the
 * tapped image into place and back again on close. attach() must run first: it inflates the
 * profile layout once per activity and builds popupFrame, the window root holding clippingView
 * (the moving photo) beneath contentFrame (the profile). show() fills in the texts and button
 * layouts, adds the window and starts the reveal through a pre-draw listener. hide() plays the
 * reverse animation, and onHideFinished() posts the teardown. The state and hideStartTime fields
 * block overlapping animations for up to 500 ms.
 */
package com.lorsatix.mthink.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.FeatureConfig;
import com.lorsatix.mthink.store.TTTalkContent;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.ClippingImageView;
import com.lorsatix.mthink.ui.view.animation.AnimatorSetCompat;
import com.lorsatix.mthink.ui.view.animation.PropertyAnimatorCompat;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.Locale;

public class ProfileViewer {

	/**
	 * Written once under the class lock in getInstance() and read without it; volatile makes a
	 * fully built viewer visible to other threads.
	 */
	private static volatile ProfileViewer instance;
	
	Activity activity;
	
	PopupFrame popupFrame = null;	//	root frame
	PopupFrame contentFrame = null;	//	view contains photo, button and other text views
	ClippingImageView clippingView = null;	//	animation
	
	private boolean shown;
	
	/**
	 * Photo scale the hide animation starts from before shrinking the clipping image back to 1.0.
	 */
	float scale = 1.0f;
	Rect visibleRect = new Rect();
	
	private int[] windowLocation = new int[2];
	
	/**
	 * 0 when idle and 1 while a show or hide animation runs; see isBusy().
	 */
	int state;
	/**
	 * Time the current animation started; isBusy() measures 500 ms from it.
	 */
	long hideStartTime;
	/**
	 * Cleanup for an unfinished hide; isBusy() runs it once 500 ms have passed.
	 */
	Runnable pendingHide;
	
	/**
	 * Clip values the hide animation drives the clipping image to.
	 */
	int clipTop = 0;
	int clipBottom = 0;
	
	private WindowManager.LayoutParams windowParams = null;
	/**
	 * One drawable behind the whole popup; its alpha is set to 255 on show and animated to 0 on
	 * hide.
	 */
	private ColorDrawable backgroundDrawable = new ColorDrawable(0xd1000000);
	
	private LayoutInflater inflater = null;
	View root = null;
	
	// title 버튼
	private View titleLeftButton = null; 
	// 채팅 보내기 / 프로필 버튼 레이아웃
	private View buttonsLayout = null;
	// 내 프로필일 때 보이는 레이아웃
	private View buttonLayout01 = null;
	// 정상 상태 레이아웃
	private View buttonLayout02 = null;
	// 다른 사용자일 때 보이는 레이아웃
	private View buttonLayout03 = null;
	private boolean buttonsShown = false;
	
	// Texts 부서, 이름, 번호
	private TextView nameText = null;
	private TextView phoneText = null;
	private TextView deptText = null;
	
	private Button profileButton = null;
	private Button callButton = null;
	private Button smsButton = null;
	private Button contactButton = null;
	private Button chatButton = null;
	
	// 유저 Photo
	CircleImageView photoView = null;
	
	// 유저 정보
	TTTalkContent.UserInfo user = null;
	
	private View.OnClickListener clickListener = new ProfileClickListener(this);
	
	private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
	
	/**
	 * Reports whether an animation is still running and clears a stuck one. Example: a hide starts
	 * at 1000 ms; a call at 1300 ms sees 300 < 500 and returns true, while a call at 1600 ms sees
	 * 600 >= 500, runs and clears pendingHide, resets state to 0 and returns false.
	 */
	private boolean isBusy() {
		if ( state != 0 )
		{
			if ( Math.abs(hideStartTime - System.currentTimeMillis()) >= 500 )
			{
				if ( pendingHide != null )
				{
					pendingHide.run();
					pendingHide = null;
				}
				
				state = 0;
			}
		}
		
		return state != 0 ? true: false;
	}
	
	/**
	 * Marks the viewer hidden; the teardown is posted to contentFrame's queue so it runs later on
	 * the UI thread instead of inside the current callback.
	 */
	final void onHideFinished() {
		shown = false;
		
		contentFrame.post(new DestroyViewerTask(this));
	}
	
	/**
	 * Returns the bitmap behind photoView's current drawable, or null when it has none. Glide and
	 * plain bitmap drawables hand back their own bitmap, and any other drawable is rendered into a
	 * new one.
	 */
	public Bitmap getPhotoBitmap() {
		Bitmap b = null;
		
		Drawable d = photoView.getDrawable();
		
		if ( d instanceof GlideBitmapDrawable )
		{
			if ( AppLog.fileLogEnabled )
				AppLog.info("ProfileViewer", "BitmapPool.getDrawableBitmap - return GlideBitmapDrawable instance");
			
			b = ((GlideBitmapDrawable)d).getBitmap();
		}
		else if ( d instanceof BitmapDrawable )
		{
			if ( AppLog.fileLogEnabled )
				AppLog.info("ProfileViewer", "BitmapPool.getDrawableBitmap - return BitmapDrawable instance");
			
			b = ((BitmapDrawable)d).getBitmap();
		}
		else if ( d != null )
		{
			// Any other drawable is drawn into a bitmap of its own size.
			b = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
			// The sizes are clamped to at least 1 because a drawable without an intrinsic size
			// reports -1, which createBitmap rejects; such a drawable yields a 1 x 1 bitmap.
			d.draw(new Canvas(b));
		}
		
		return b;
	}
	
	public boolean isShowing() {
		return shown;
	}
	
	/*************************************************************************
	 *	각각의 위젯들을 애니메이션하기 위한 함수
	 *	인자 show
	 *	true : 각각의 위젯들을 원래 위치에 나타나게 한다.
	 *	false : 각각의 위젯들을 윈도우 밖에 감춘다.
	 *************************************************************************/
	void animateButtons(boolean show) {
		// Returns early when the widgets are already where show asks, so a repeat call starts no
		// new animation.
		if ( buttonsShown == show ) return;
		
		buttonsShown = show;
		
		int[] location = new int[2];
		
		this.titleLeftButton.getLocationInWindow(location);
		// When showing, a view below the window top is first placed above the window so it slides
		// down to translationY 0; for example, at window y 300 with a 60 px status bar it starts
		// at y -360. When hiding, it slides up by that same distance.
		if ( show && location[1] != 0 ) {
			this.titleLeftButton.setY( -(location[1] + DisplayUtils.statusBarHeight) );
		}
		PropertyAnimatorCompat titleAnimator = PropertyAnimatorCompat.ofFloat(this.titleLeftButton, "translationY", show ? 0 : -(location[1] + DisplayUtils.statusBarHeight));
		titleAnimator.setDuration(260);
		titleAnimator.setInterpolator(interpolator);
		
		this.deptText.getLocationInWindow(location);
		if ( show && location[1] != 0 ) {
			this.deptText.setY( -(location[1] + DisplayUtils.statusBarHeight) );
		}
		PropertyAnimatorCompat deptAnimator = PropertyAnimatorCompat.ofFloat(this.deptText, "translationY", show ? 0 : -(location[1] + DisplayUtils.statusBarHeight));
		deptAnimator.setDuration(260);
		deptAnimator.setInterpolator(interpolator);
		
		// The button row moves from below instead: when showing it is placed at twice its window
		// y, and when hiding it moves down by its window y.
		this.buttonsLayout.getLocationInWindow(location);
		if ( show && location[1] != 0 ) {
			this.buttonsLayout.setY( location[1] * 2 );
		}
		PropertyAnimatorCompat buttonsAnimator = PropertyAnimatorCompat.ofFloat(this.buttonsLayout, "translationY", show ? 0 : location[1]);
		buttonsAnimator.setDuration(260);
		buttonsAnimator.setInterpolator(interpolator);
		
		titleAnimator.start();
		deptAnimator.start();
		buttonsAnimator.start();
	}
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the field is
	 * read again inside it so two racing callers cannot build two viewers.
	 */
	public static ProfileViewer getInstance() {
		
		ProfileViewer inst = instance;
		
		if ( inst == null ) {
			synchronized (ProfileViewer.class) {
				inst = instance;
				if ( inst == null ) {
					inst = new ProfileViewer();
					instance = inst;
				}
			}
			
		}
		return inst;
	}
	
	/*************************************************************************
	 * 전달 받은 텍스트의 앞뒤 공백과 줄바꿈을 없애고 기호 문자(emoji 등)를 제거한다.
	 ************************************************************************/
	public String cleanText(String text) {
		if (TextUtils.isEmpty(text)) return text;
		
		String clean = text.trim();
		if (clean.length() == 0) return clean;
		while( clean.startsWith("\n") ) clean = clean.substring(1);
		while( clean.endsWith("\n") ) clean = clean.substring(0, clean.length() -1);
		// \p{So} is the Unicode other-symbol category, and runs of it are removed after trimming,
		// so spaces around a symbol stay. Example: '  hi ☺ ' trims to 'hi ☺' and returns 'hi '.
		clean = clean.replaceAll("\\p{So}+", "");
		
		return clean;
		
	}
	
	/*************************************************************************
	 * 새로운 창을 띄우기 위해 모든 layout과 속성을 세팅한다.
	 *************************************************************************/
	public void attach(Activity activity) {
		
		// Does nothing for the activity already attached, so the views are built once per
		// activity; a new activity gets a fresh layout and fresh popup frames.
		if( this.activity == activity ) return;
		
		this.activity = activity;
		
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		root = inflater.inflate(R.layout.profile_viewer, null);
		// title 레이아웃
		titleLeftButton = root.findViewById(R.id.title_left_button);
		
		// 채팅 보내기 / 프로필 버트 레이아웃
		buttonsLayout = root.findViewById(R.id.layout_buttons);
		
		buttonLayout01 = root.findViewById(R.id.button_layout01);
		buttonLayout02 = root.findViewById(R.id.button_layout02);
		buttonLayout03 = root.findViewById(R.id.button_layout03);
		
		root.setOnTouchListener(new ProfileTouchListener(this));
		
		//	유저 photo
		photoView = (CircleImageView) root.findViewById(R.id.user_photo_image);
		
		// Text View 들
		nameText = (TextView) root.findViewById(R.id.user_name_text);
		deptText = (TextView) root.findViewById(R.id.user_dept_text);
		phoneText = (TextView) root.findViewById(R.id.user_phone_text);
		
		// 프로필 / 채팅 보내기 버튼
		profileButton = (Button) root.findViewById(R.id.btn_profile);
		callButton = (Button) root.findViewById(R.id.btn_call);
		smsButton = (Button) root.findViewById(R.id.btn_sms);
		contactButton = (Button) root.findViewById(R.id.btn_contact);
		chatButton = (Button) root.findViewById(R.id.btn_chat);
		
		// 버튼에 onClick 달기
		photoView.setOnClickListener(clickListener);
		profileButton.setOnClickListener(clickListener);
		callButton.setOnClickListener(clickListener);
		smsButton.setOnClickListener(clickListener);
		contactButton.setOnClickListener(clickListener);
		chatButton.setOnClickListener(clickListener);
		
		// 조건에 따라 1:1 채팅 보내기 버튼을 보이거나 감춘다.
		LinearLayout chattButtonLayout = (LinearLayout) root.findViewById(R.id.layout_chatt);
		// INVISIBLE rather than GONE keeps the chat button's space in the row.
		if ( AppConfig.DeviceInfo.hasCredentials() ) {
			chattButtonLayout.setVisibility(View.VISIBLE);
		}
		else {
			chattButtonLayout.setVisibility(View.INVISIBLE);
		}
				
		photoView.setBorderColor(photoView.getResources().getColor(R.color.color_white));
		photoView.setBorderWidth( DisplayUtils.dpToPx(1.0f) );
		photoView.setClickable(true);
		
		// Parameters for the popup's own window, which show() uses when adding popupFrame to the
		// WindowManager.
		windowParams = new WindowManager.LayoutParams();
		windowParams.height = -1;
		windowParams.format = -3;
		windowParams.width = -1;
		windowParams.gravity = 48;
		windowParams.type = 99;
		windowParams.flags = 8;
		
		popupFrame = new PopupFrame(activity);
		if ( AppConfig.isJellyBeanOrLater() ) {
			popupFrame.setBackground(backgroundDrawable);
		} else {
			popupFrame.setBackgroundDrawable(backgroundDrawable);
		}
		popupFrame.setFocusable(false);
		clippingView = new ClippingImageView(popupFrame.getContext());
		// clippingView is added before contentFrame, so the profile content draws above the
		// animated photo.
		popupFrame.addView(clippingView);
		
		contentFrame = new PopupFrame(activity);
		contentFrame.setFocusable(false);
		popupFrame.addView(contentFrame);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
		layoutParams.width = -1;
		layoutParams.height = -1;
		layoutParams.gravity = 51;
		contentFrame.setLayoutParams(layoutParams);
		contentFrame.addView(root);
	}
	
	/**
	 * Does nothing before attach(). When a popup frame exists, it is removed from the window at
	 * once and the shared instance is cleared, so the next getInstance() builds a new viewer that
	 * must be attached again.
	 */
	public void release() {
		
		if( activity == null ) return;
		
		if( popupFrame != null )
		{
			try
			{
				if( popupFrame.getParent() != null )
				{
					((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(popupFrame);
				}
				
				popupFrame = null;
			}
			catch (Exception e)
			{
				AppLog.warn("ProfileViewer", "destroyPhotoViewer - Exception=" + e.getMessage(), e);
			}
			
			instance = null;
		}
	}
	
	/*************************************************************************
	 * 프로필 정보를 가지고 화면에 띄운다
	 *************************************************************************/
	public void show(RequestManager glide, ImageView srcView, Bitmap bitmap, TTTalkContent.UserInfo user) {
	
		// 서버로 부터 받은 버전이 1이 아닐 경우 프로필 팝업창을 띄우지 않는다.
		if ( user.userState != 1 )
		{
			// A user whose userState is not 1 gets no popup, and any popup still open is hidden
			// instead.
			hide();
			return;
		}
		else
		{
			// A popup already in the window is removed so it can be added again for the new user;
			// failures are only logged.
			try
			{
				if( popupFrame.getParent() != null )
				{
					((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).removeView(popupFrame);
				}
			}
			catch (Exception e)
			{
				AppLog.warn("ProfileViewer", "openPhoto - Exception=" + e.getMessage(), e);
			}
		}

		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		try
		{
			// If adding the window fails, show() returns before user or any view is updated.
			wm.addView(popupFrame, windowParams);
		}
		catch (Exception e)
		{
			AppLog.warn("ProfileViewer", "openPhoto - Exception=" + e.getMessage(), e);
			
			return;
		}

		this.user = user;
		
		if ( AppLog.fileLogEnabled )
		{
			AppLog.debug("ProfileViewer", "openProfile - userId=" + user.userId + ", name=" + user.userName + ", imageUrl=" + user.imageUrl);
		}
		
		// 다른 사용자의 프로필인 경우 서버에 요청한다.
		if(AppConfig.FeatureFlags.getOptionChatName() != null && this.user != null && !AppConfig.DeviceInfo.getUserId().equals(user.userId)){
			// Sent only for another user's profile and only when the option is set;
			// ChatTextListener receives the reply.
			ServerApi.requestUserProfileOpt(popupFrame.getContext(), 0, AppConfig.DeviceInfo.getUserId(), this.user.userId, new ChatTextListener(this));
		}

		// The source view's visible rect and window position are the start point of the reveal and
		// the end point of hide().
		srcView.getLocalVisibleRect(visibleRect);
		srcView.getLocationInWindow(windowLocation);

		root.setVisibility(View.VISIBLE);
		photoView.setVisibility(View.INVISIBLE);
		photoView.setImageBitmap(bitmap);
		
		// The passed bitmap is both the immediate image and the placeholder while Glide loads the
		// full image from the server URL.
		ImageLoader.loadWithPlaceholder(glide, new BitmapDrawable(activity.getResources(), bitmap), ServerApi.getAbsoluteUrl(user.imageUrl), photoView);
		
		// 팝업창에 이름과 소속 Text 설정
		nameText.setText( user.getDisplayName() );
		deptText.setText( user.deptName );
		
		if( !user.openCellPhone ) {
			callButton.setBackgroundResource(R.drawable.ic_profile_call_disable);
			smsButton.setBackgroundResource(R.drawable.ic_profile_sms_disable);
			contactButton.setBackgroundResource(R.drawable.ic_profile_contact_disable);
		}
		else {
			callButton.setBackgroundResource(R.drawable.btn_profile_call_selector);
			smsButton.setBackgroundResource(R.drawable.btn_profile_sms_selector);
			contactButton.setBackgroundResource(R.drawable.btn_profile_contact_selector);
		}
		
		// chatt 버튼 
		if( !user.appInstalled || !user.chattAllowed ) {
			chatButton.setBackgroundResource(R.drawable.ic_profile_chat_disable);
			chatButton.setClickable(false);
		}
		else {
			chatButton.setBackgroundResource(R.drawable.btn_profile_chat_selector);
			chatButton.setClickable(true);
		}
		
		// 전화번호를 사용할 수 없는 경우 "-"로 채운다.
		if( user.openCellPhone && !TextUtils.isEmpty(user.cellPhone) ) {
			// The number is formatted for the device's default country. An empty number or a
			// closed phone shows '-'.
			String location = Locale.getDefault().getCountry();
			String number = PhoneNumberUtils.formatNumber(user.cellPhone, location);
			phoneText.setText(number);
		}
		else {
			phoneText.setText("-");
		}
		
		// 나의 정보의 경우 하단 버튼 숨김
		boolean isSelfProfile = user.userId.equals(AppConfig.DeviceInfo.getUserId());
		
		FeatureConfig featureConfig = TTTalkApplication.getFeatureConfig();
		
		// Own profile shows only buttonLayout01. For other users with option 13 on, only
		// buttonLayout03 shows, the phone is blanked, the contact button is hidden and the chat
		// button is centred. Otherwise layouts 02 and 03 show, with the buttons enabled per
		// chattAllowed and openCellPhone.
		if( isSelfProfile ) {
			this.buttonLayout01.setVisibility(View.VISIBLE);
			this.buttonLayout02.setVisibility(View.GONE);
			this.buttonLayout03.setVisibility(View.GONE);
		}
		else {
			if( featureConfig.isDefaultOptionOn(13) ) {
				phoneText.setText("-");
				this.buttonLayout01.setVisibility(View.GONE);
				this.buttonLayout02.setVisibility(View.GONE);
				this.buttonLayout03.setVisibility(View.VISIBLE);
				
				// These locals shadow the contactButton and chatButton fields; they are the
				// surrounding layouts, not the buttons.
				View contactButton = root.findViewById(R.id.layout_contact);
				contactButton.setVisibility(View.GONE);
				
				LinearLayout chatButton = (LinearLayout)root.findViewById(R.id.layout_chatt);
				chatButton.setGravity(Gravity.CENTER);
				
				LinearLayout.LayoutParams chatButtonlayoutParams = (LinearLayout.LayoutParams) chatButton.getLayoutParams();
				chatButtonlayoutParams.leftMargin = 0;
				
				chatButton.setLayoutParams(chatButtonlayoutParams);
			}
			else {
				this.buttonLayout01.setVisibility(View.GONE);
				this.buttonLayout02.setVisibility(View.VISIBLE);
				this.buttonLayout03.setVisibility(View.VISIBLE);
			
				chatButton.setEnabled(user.chattAllowed);
				callButton.setEnabled(user.openCellPhone);
				smsButton.setEnabled(user.openCellPhone);
				contactButton.setEnabled(user.openCellPhone);
			}
		}
		
		// state 1 with a fresh hideStartTime makes isBusy() true for 500 ms, so a hide() called
		// during the reveal returns without doing anything.
		state = 1;
		hideStartTime = System.currentTimeMillis();
		pendingHide = null;
		
		shown = true;
		backgroundDrawable.setAlpha(255);
		
		clippingView.setVisibility(View.VISIBLE);
		clippingView.setNeedCircle(true);
		
		clippingView.setImageBitmap(bitmap);
		ViewGroup.LayoutParams layoutParams = clippingView.getLayoutParams();
		layoutParams.width = srcView.getWidth();
		layoutParams.height = srcView.getHeight();

		clippingView.setLayoutParams(layoutParams);
		ViewCompat.setAlpha(clippingView, 1.0f);

		// A top-left pivot and scale 1, together with the translation below, place the clipping
		// image over srcView, shifted up by the status bar height.
		ViewCompat.setPivotX(clippingView, 0.0f);
		ViewCompat.setPivotY(clippingView, 0.0f);
		ViewCompat.setScaleX(clippingView, 1.0f);
		ViewCompat.setScaleY(clippingView, 1.0f);

		ViewCompat.setTranslationX(clippingView, windowLocation[0]);
		ViewCompat.setTranslationY(clippingView, windowLocation[1] - DisplayUtils.statusBarHeight);
		
		ViewTreeObserver ob = contentFrame.getViewTreeObserver();
		// The reveal is started by ProfileRevealPreDrawListener just before contentFrame next
		// draws, after the new layout has been measured.
		ob.addOnPreDrawListener(new ProfileRevealPreDrawListener(this, layoutParams, srcView));
	}
	
	public void hide() {
		hide(true);
	}
	
	/*************************************************************************
	 * 프로필창을 닫는다.
	 ************************************************************************/
	public void hide(boolean animated) {
		
		// Ignored before attach(), when nothing is shown, or while an animation younger than 500
		// ms is running.
		if( activity == null || !shown || isBusy() ) return;
		
		onAttach(activity);
		
		if( !animated ) {
			onDetach(activity);
			root.setVisibility(View.INVISIBLE);
			state = 0;
			this.onHideFinished();
			
			return;
		}
		
		AnimatorSetCompat animator;
		// state 1 marks the hide as running, so isBusy() blocks another hide for up to 500 ms.
		state = 1;
		
		photoView.setVisibility(View.INVISIBLE);
		clippingView.setVisibility(View.VISIBLE);
		contentFrame.invalidate();
		
		// The clipping image starts over the photo's current place at its current scale. It then
		// animates back to srcView's position at scale 1, while the background and content fade to
		// 0 and the clip and corner radius are driven to clipTop, clipBottom and 0.
		int[] photoLocation = new int[2];
		photoView.getLocationInWindow(photoLocation);
		ViewCompat.setTranslationX(clippingView, photoLocation[0]);
		ViewCompat.setTranslationY(clippingView, photoLocation[1] - DisplayUtils.statusBarHeight);
		
		
		ViewCompat.setScaleX(clippingView, scale);
		ViewCompat.setScaleY(clippingView, scale);		
		
		animator = new AnimatorSetCompat();
		animator.playTogether(
				PropertyAnimatorCompat.ofFloat(clippingView, "scaleX", 1.0f),
				PropertyAnimatorCompat.ofFloat(clippingView, "scaleY", 1.0f),
				PropertyAnimatorCompat.ofFloat(clippingView, "translationX", new float[]{windowLocation[0]}),
				PropertyAnimatorCompat.ofFloat(clippingView, "translationY", new float[]{windowLocation[1] - DisplayUtils.statusBarHeight}),
				PropertyAnimatorCompat.ofInt(backgroundDrawable, "alpha", new int[]{0}),
				PropertyAnimatorCompat.ofInt(clippingView, "clipTop", new int[]{clipTop}),
				PropertyAnimatorCompat.ofInt(clippingView, "clipBottom", new int[]{clipBottom}),
				PropertyAnimatorCompat.ofInt(clippingView, "radius", new int[]{0}),
				PropertyAnimatorCompat.ofFloat(contentFrame, "alpha", 0.0f));
		
		pendingHide = new HideViewerTask(this);
		
		animator.setDuration(300);		
		animator.setListener(new ViewerTaskRunner(this));
		
		hideStartTime = System.currentTimeMillis();
		
		animator.start();
		
		// 버튼 내리기
		animateButtons(false);
		
	}
	
	private void onAttach(Activity activity) {
		
	}
	
	final void onDetach(Activity activity) {
		
	}
	
	/**
	 * Frame used for both the window root and the content layer; its overrides only call
	 * FrameLayout's versions.
	 */
	class PopupFrame extends FrameLayout {
		
		public PopupFrame(Context context) {
			super(context);
		}
		
		@SuppressLint("WrongCall")
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			
			super.onLayout(changed, left, top, right, bottom);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}
}
