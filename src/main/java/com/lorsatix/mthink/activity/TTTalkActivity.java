/*
 * Base activity for the app's screens. onCreate registers each instance with the shared
 * ActivityStack and sets the subclass's getLayoutId layout, and onDestroy unregisters it.
 * Lifecycle callbacks keep resumed and destroyed current for isAlive and for subclasses. Memory
 * callbacks pass pressure on to Glide's cache. Subclasses also get helpers that start camera,
 * photo and video pickers for a request code, and helpers that size and style views.
 */
package com.lorsatix.mthink.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.DisplayUtils;

import java.io.File;

public abstract class TTTalkActivity extends FragmentActivity{

    //로컬요청변수 
    protected static long pendingRequestId = -1l;
    protected static int pendingRequestCode = -1;

    /**
     * Copied from pendingRequestCode at class initialization, so it stays -1 even if
     * pendingRequestCode changes later.
     */
    public static final int noRequestCode = TTTalkActivity.pendingRequestCode;
    public static final int STATE_SAVING_DATA = -1;
    //동작변수 리스트 
    protected com.lorsatix.mthink.common.ActivityStack activityTracker =com.lorsatix.mthink.common.ActivityStack.getInstance();
    /**
     * Set true by onStart and onResume and false by onPause and onStop, so a started but paused
     * activity reads false.
     */
    protected boolean resumed = false;
    private boolean destroyed = false;

    //프로그먼트 부착시 
    public void onFragmentAttached(PhotoPickerFragment fragment) {
    }
    //새고침시 
    public void onRefresh() {
    }

    public String getGroupId() {
        return null;
    }

    protected abstract int getLayoutId();

    /**
     * Makes the button wrap its text, with 8 dp of horizontal padding on each side and a
     * transparent background.
     */
    protected void styleTextButton(Button title,  int textId)
    {
        setViewSize(title, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title.setPadding(DisplayUtils.dpToPx(8.0F), 0, DisplayUtils.dpToPx(8.0F), 0);
        title.setBackgroundResource(android.R.color.transparent);
        title.setText(textId);
    }

    /**
     * Returns the Uri of the file the camera is told to write, so the caller can read the photo
     * once the result arrives. Returns null if no file was created or no activity handles the
     * chooser.
     */
    protected Uri takePhotoFromCamera(int requestCode) {    //카메라를 이용하여 사진을 찍은 후에 나타난 이미지를 동록한다
        Uri fileUri = null;
        try {
            //카메라를 이용하여 찍은 사진을 파일로 저장한다
            File photoFile = FileLoader.createImageFile(TTTalkApplication.appContext);
            if (photoFile != null) {
                fileUri = Uri.fromFile(photoFile);
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                Intent i = Intent.createChooser(cameraIntent, getText(R.string.popup_title_pick_choose_photo));

                startActivityForResult(i, requestCode);
                return fileUri;
            }
        } catch (ActivityNotFoundException e) {
            AppLog.warn("MTHINK", "pickPhotoFromCamera - ActivityNotFoundException", e);
        }
        return null;
    }


    protected void pickPhotoFromGallery(int requestCode){ //갤러리에서 사진을 선택하여 등록한다.

        Intent target = new Intent();
        target.setAction(Intent.ACTION_GET_CONTENT);
        target.setType("image/*");

        // Multiple selection is requested only when isJellyBeanOrLater is true; both branches
        // allow non-local content.
        if (AppConfig.isJellyBeanOrLater())
        {
            target.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            target.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }else{
            target.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        }

        Intent postTarget = Intent.createChooser(target, getText(R.string.popup_title_pick_choose_photo));

        startActivityForResult(postTarget, requestCode);

    }
    protected void pickVideoFromGallery(int requestCode){

        try {
            Intent target = new Intent(Intent.ACTION_GET_CONTENT, null);
            target.setType("video/mp4");
            target.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
            Intent intent = Intent.createChooser(target, getText(R.string.popup_title_pick_choose_video));

            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            AppLog.warn("MTHINK", "doPickVideoFromGallery - ActivityNotFoundException", e);
        }

    }

    /**
     * Returns -1 unless a subclass overrides it.
     */
    public int getRequestCode()
    {
        return TTTalkActivity.noRequestCode;
    }

    public boolean isAlive(){
        return (this.destroyed == false && this.isFinishing() == false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().build());
        }

        // The activity is registered before its layout is set; onDestroy removes it, which keeps
        // the stack in step with live activities.
        activityTracker.addActivity(this);

        this.setContentView(this.getLayoutId());
    }

    @Override
    protected void onDestroy()
    {
        // The flag is set before unregistering, so isAlive is already false for the rest of
        // teardown.
        this.destroyed = true;
        activityTracker.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Low memory clears Glide's whole in-memory cache, while onTrimMemory passes the level so
        // Glide trims only as much as asked.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        this.resumed = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        this.resumed = true;
    }

    @Override
    protected void onStart(){
        super.onStart();

        this.resumed = true;
    }
    @Override
    protected void onStop(){
        super.onStop();

        this.resumed = false;
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * The view must already have layout params, as views inflated into a parent do; otherwise
     * getLayoutParams returns null.
     */
    protected void setViewSize(View mView, int mWidth, int mHeight){
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        mView.setLayoutParams(params);
    }

}
