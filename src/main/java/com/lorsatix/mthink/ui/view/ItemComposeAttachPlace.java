/*
 * Attachment row for a place. After inflation it caches the address text and delete button, and
 * binds separate remove and open click listeners to this view. The Listener set through
 * setOnAttachPlaceListener is stored package-private for classes in this package.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;

public class ItemComposeAttachPlace extends RelativeLayout {
	
	public interface Listener {
		public void onPlaceSelected(ItemComposeAttachPlace view);
		public void onPlaceRemoved(ItemComposeAttachPlace view);
	}
	
	public TextView placeAddressText = null;
	public Button deleteButton = null;
	
	/**
	 * Null until setOnAttachPlaceListener is called, and it can be replaced or cleared later.
	 */
	Listener listener = null;

	public ItemComposeAttachPlace(Context context) {
		super(context);
	}
	
	public ItemComposeAttachPlace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemComposeAttachPlace(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		placeAddressText = ViewUtils.findView(this, R.id.place_address_text);
		deleteButton = ViewUtils.findView(this, R.id.btn_delete_attached);
		// The delete button and the layout_selector area use different listener objects, both
		// bound to this row.
		deleteButton.setOnClickListener(new AttachPlaceRemoveListener(this));
		
		ViewUtils.findView(this, R.id.layout_selector).setOnClickListener(new AttachPlaceOpenListener(this));
	}
	
	public void setOnAttachPlaceListener(Listener listener) {
		this.listener = listener;
	}
}
