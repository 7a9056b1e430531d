/*
 * Attachment row for a file. After inflation it caches its icon, name, size and delete views, and
 * binds two click listeners that each hold a reference to this view. The Listener given to
 * setOnAttachFileListener is kept package-private, so classes in this package can read it.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemComposeAttachFile extends RelativeLayout {
	
	public interface Listener {
		public void onFileSelected(ItemComposeAttachFile view);
		public void onFileRemoved(ItemComposeAttachFile view);
	}
	
	public View fileIcon = null;
	public TextView fileNameText = null;
	public TextView fileSizeText = null;
	public Button deleteButton = null;
	
	/**
	 * Stays null until setOnAttachFileListener is called. A later call replaces it, and passing
	 * null clears it.
	 */
	Listener listener = null;

	public ItemComposeAttachFile(Context context) {
		super(context);
	}
	
	public ItemComposeAttachFile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemComposeAttachFile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Runs after XML inflation, so all view fields are null before this point.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		fileIcon = ViewUtils.findView(this, R.id.file_icon);
		fileNameText = ViewUtils.findView(this, R.id.file_name_text);
		fileSizeText = ViewUtils.findView(this, R.id.file_size_text);
		deleteButton = ViewUtils.findView(this, R.id.btn_delete_attached);
		// The delete button and the layout_selector area each get their own listener object, both
		// bound to this row.
		deleteButton.setOnClickListener(new AttachFileRemoveListener(this));
		
		ViewUtils.findView(this, R.id.layout_selector).setOnClickListener(new AttachFileOpenListener(this));
	}
	
	public void setOnAttachFileListener(Listener listener) {
		this.listener = listener;
	}
}
