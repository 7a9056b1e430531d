/*
 * Builds a Dialog from a layout resource and sizes or wires that layout according to which
 * resource it is. The static resolveTheme picks a theme from the layout id before the superclass
 * constructor runs. The constructor then sets the content view and, for known layouts, fixes the
 * width of the view with id dialog_layout. For the login layout it also fixes the height, and for
 * the barcode layout it makes that view dismiss the dialog on tap. Instances come from
 * DialogBuilder or from subclasses, since the constructor is protected; the other methods fill in
 * button text, barcode contents and paint flags on views the chosen layout is expected to contain.
 */
package com.lorsatix.mthink.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.DisplayUtils;

/**
 * 自定义Dialog对话框
 * 
 */
public class AppDialog extends Dialog
{
	/**
	 * 自定义Dialog参数
	 * 
	 */
	public static class DialogParams
	{
        /** 上下文内容 */
        public Context context = null;
        /** 对话框布局 */
        public int layoutRes = R.layout.dialog_message;

        /**
         * 构造函数
         * 
         * @param context 上下文对象
         * 
         * @param layoutRes 对话框布局
         */
        public DialogParams(Context context, int layoutRes)
        {
        	this.context = context;
            this.layoutRes = layoutRes;
        }
    }

	/**
	 * 自定义Dialog创建器
	 * 
	 */
	public static class DialogBuilder
	{
        /**
         * Holds only the context and layout, and create builds a new dialog from them each time it
         * is called.
         */
        private DialogParams params = null;

        /**
         * 构造函数
         * 
         * @param context 上下文对象
         * 
         * @param layoutRes 对话框布局
         */
        public DialogBuilder(Context context, int layoutRes)
        {
        	this.params = new DialogParams(context, layoutRes);
        }
        
        /**
         * 创建对话框
         * 
         * @return 对话框句柄
         */
        public AppDialog create()
        {
            // Each call returns a separate AppDialog; nothing is cached.
            AppDialog dialog = new AppDialog(params.context, params.layoutRes);
            return dialog;
        }
    }
	
	/**
	 * State for subclasses; isChecked reports checked, and nothing in this class changes these
	 * fields.
	 */
	protected boolean visible = false;
	protected boolean checked = false;
	protected Object tag = null;
        
    /**
     * 根据布局创建自定义对话框
     * @param context 上下文内容
     * @param layoutId 对话框的布局
     */
	protected AppDialog(Context context, int layoutId)
    {
        // The theme must be known before super runs, which is why resolveTheme is static and uses
        // only its arguments.
        super(context, resolveTheme(context, layoutId));
        setContentView(layoutId);

        // get screen size
        int screenWidth = DisplayUtils.getScreenWidth(context.getResources());
        int screenUse = (int)context.getResources().getDimension(R.dimen.dialig_box_width);
        int dialogHeight = (int)context.getResources().getDimension(R.dimen.dialig_box_height);
        int dialogMargin = (int)context.getResources().getDimension(R.dimen.dialig_box_margin);
        // The box uses the configured width unless the screen is narrower, and loses one margin on
        // each side either way. For example, screen 1080, box 900 and margin 20 give 860, while a
        // 720 screen gives 680.
        int dialogWidth = (screenWidth < screenUse) ? (screenWidth - dialogMargin*2) : (screenUse - dialogMargin*2);

        // These layouts only get a fixed width; their height stays as the layout defines it.
        if(layoutId == R.layout.dialog_message || layoutId == R.layout.dialog_menu || 
           layoutId == R.layout.dialog_colors || layoutId == R.layout.dialog_login_channel ||
           layoutId == R.layout.dialog_number)
        {
            View dialogLayout = this.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            params.width = dialogWidth;
            dialogLayout.setLayoutParams(params);
        }
        else if(layoutId == R.layout.dialog_login)
        {
            // For the login layout the configured height is replaced by half the screen height
            // minus one margin, for example 1920 / 2 - 20 = 940.
            dialogHeight = DisplayUtils.getScreenHeight(context.getResources()) / 2 - dialogMargin;
            View dialogLayout = this.findViewById(R.id.dialog_layout);
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            params.width = dialogWidth;
            params.height = dialogHeight;
            dialogLayout.setLayoutParams(params);
        }
        else if(layoutId == R.layout.dialog_barcode)
        {
            View dialogLayout = this.findViewById(R.id.dialog_layout);
            // Tapping anywhere on the barcode layout closes the dialog; the layout itself sets its
            // size.
            dialogLayout.setOnClickListener(new DismissOnClickListener(this));
        }
    }

    /**
     * 设置按钮文本
     * @param textId 按钮文本索引
     */
    public void setButton2Text(int textId)
    {
    	TextView textView = (TextView)this.findViewById(R.id.dialog_button2);
    	// Layouts without this button are skipped silently, so the text setters can be called on
    	// any dialog.
    	if(null != textView)
    	{
    		textView.setText(textId);
    	}
    }

    /**
     * 设置按钮文本
     * @param textId 按钮文本索引
     */
    public void setButton1Text(int textId)
    {
    	TextView textView = (TextView)this.findViewById(R.id.dialog_button1);
    	if(null != textView)
    	{
    		textView.setText(textId);
    	}
    }

    /**
     * 设置按钮文本
     * @param text 按钮文本
     */
    public void setButton2Text(String text)
    {
    	TextView textView = (TextView)this.findViewById(R.id.dialog_button2);
    	if(null != textView)
    	{
    		textView.setText(text);
    	}
    }

    public void setMiddleButtonText(String text)
    {
    	TextView textView = (TextView)this.findViewById(R.id.dialog_btn_middle);
    	if(null != textView)
    	{
    		textView.setText(text);
    	}
    }
 
    /**
     * 让对话框失效
     */
    @Override
    public void dismiss()
    {
    	try
    	{
    		// Any exception from the platform dismiss is logged and not rethrown, so callers need
    		// not guard this call.
    		super.dismiss();
    	}
    	catch(Exception ex)
    	{
    		AppLog.error("MTHINK", "Exception=" + ex.getMessage(), ex);
    	}
    }

    @Override
    protected void onStop()
	{
		super.onStop();
	}

    /**
     * 应用对话框按钮的属性
     * @param code 按钮掩码
     * @param paintFlag 画笔标志
     */
    public void applyButtonPaintFlags(long code, int paintFlag)
    {
        TextView button1 = (TextView)this.findViewById(R.id.dialog_button1);
        TextView button2 = (TextView)this.findViewById(R.id.dialog_button2);
        TextView button3 = (TextView)this.findViewById(R.id.dialog_btn_middle);

        // Each byte range of code selects a button, and the three checks are independent: bits in
        // 0xff000000 affect button1, bits in 0xffff00 the middle button and bits in 0xff button2.
        // For example, 0x100 touches only the middle button, and 0x01000001 touches button1 and
        // button2.
        if((0xff000000L & code) > 0)
        {
        	applyPaintFlag(button1, paintFlag);
        }
        if((0xffff00L & code) > 0)
        {
            applyPaintFlag(button3, paintFlag);
        }
        if((0xffL & code) > 0)
        {
            applyPaintFlag(button2, paintFlag);
        }
    }
    
    public void setBarcodeNumber(String number)
    {
    	// Unlike the button setters there is no null check, so the barcode setters require a
    	// layout that contains these views.
    	TextView textNumber = (TextView)findViewById(R.id.dialog_barcode_txt_number);
    	textNumber.setText(number);
    }
    
    public void setBarcodeImage(Bitmap bitmap)
    {
    	ImageView barcodeImage = (ImageView)findViewById(R.id.dialog_barcode_image);
    	barcodeImage.setImageBitmap(bitmap);
    }
    
    public void setBarcodeInfo(String message)
    {
    	TextView textInfo = (TextView)findViewById(R.id.dialog_barcode_txt_info);
    	textInfo.setText(message);
    }

    private void applyPaintFlag(TextView view, int paintFlag)
    {
        // -33 is used as a mask that clears a flag
        if(-33 == paintFlag)
        {
            // ANDing keeps every current flag except those that are zero in the mask; any other
            // value is ORed in and adds its bits to the current ones.
            int flag = view.getPaintFlags();
            view.setPaintFlags(flag & paintFlag);
        }
        else
        {
            view.setPaintFlags(paintFlag | view.getPaintFlags());
        }
    }

    public boolean isChecked()
    {
        return this.checked;
    }

    private final static int resolveTheme(Context context, int layoutId)
    {
        // The login and progress layouts share one theme, the number layout gets its own, and
        // every other layout falls back to the third.
        if( layoutId == R.layout.dialog_login
           || layoutId == R.layout.dialog_progress)
        {
            return R.style.Theme_DimDiable_Dialog;
        }
        else if(layoutId == R.layout.dialog_number)
        {
            return R.style.Theme_HoloLight_Dialog;
        }
        else
        {
            return R.style.Theme_DimEnable_Dialog;
        }
    }
}
