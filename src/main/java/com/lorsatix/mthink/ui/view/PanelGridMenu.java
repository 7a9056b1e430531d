/*
 * Shows up to six menu entries in fixed button-and-text slots that are found by id after inflation
 * and start out invisible. addItem appends an entry, picks the slot from the entry's position in
 * the list, and tags that slot's button with the position. The one shared click listener reads the
 * tag back, finds the entry and reports its itemId to the registered OnItemClickListener.
 * onFinishInflate must run before addItem, because the slot fields stay null until then.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;

import java.util.ArrayList;

public class PanelGridMenu extends LinearLayout {

	private ImageButton itemButton1;
	private ImageButton itemButton2;
	private ImageButton itemButton3;
	private ImageButton itemButton4;
	private ImageButton itemButton5;
	private ImageButton itemButton6;

	private TextView itemText1;
	private TextView itemText2;
	private TextView itemText3;
	private TextView itemText4;
	private TextView itemText5;
	private TextView itemText6;
	
	/**
	 * Entries in the order they were added; a button's tag is its index in this list, so the list
	 * and the slots have to stay in step.
	 */
	ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	/**
	 * Stays null until setOnItemClickListener is called; clicks made while it is null are dropped.
	 */
	OnItemClickListener itemClickListener = null;

	public PanelGridMenu(Context context) {
		this(context, null);
	}

	public PanelGridMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PanelGridMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Each of these ids must exist among the inflated children with the cast type, or the cast
		// or the later calls fail.
		itemButton1 = (ImageButton) findViewById(R.id.item_button_01);
		itemButton2 = (ImageButton) findViewById(R.id.item_button_02);
		itemButton3 = (ImageButton) findViewById(R.id.item_button_03);
		itemButton4 = (ImageButton) findViewById(R.id.item_button_04);
		itemButton5 = (ImageButton) findViewById(R.id.item_button_05);
		itemButton6 = (ImageButton) findViewById(R.id.item_button_06);
		
		itemText1 = (TextView) findViewById(R.id.item_text_01);
		itemText2 = (TextView) findViewById(R.id.item_text_02);
		itemText3 = (TextView) findViewById(R.id.item_text_03);
		itemText4 = (TextView) findViewById(R.id.item_text_04);
		itemText5 = (TextView) findViewById(R.id.item_text_05);
		itemText6 = (TextView) findViewById(R.id.item_text_06);
		
		// INVISIBLE keeps each empty slot's space, so the grid does not shift as slots fill, and
		// hidden buttons take no clicks.
		itemButton1.setVisibility(View.INVISIBLE);
		itemButton2.setVisibility(View.INVISIBLE);
		itemButton3.setVisibility(View.INVISIBLE);
		itemButton4.setVisibility(View.INVISIBLE);
		itemButton5.setVisibility(View.INVISIBLE);
		itemButton6.setVisibility(View.INVISIBLE);
		
		itemText1.setVisibility(View.INVISIBLE);
		itemText2.setVisibility(View.INVISIBLE);
		itemText3.setVisibility(View.INVISIBLE);
		itemText4.setVisibility(View.INVISIBLE);
		itemText5.setVisibility(View.INVISIBLE);
		itemText6.setVisibility(View.INVISIBLE);
		
		itemButton1.setOnClickListener(buttonClickListener);
		itemButton2.setOnClickListener(buttonClickListener);
		itemButton3.setOnClickListener(buttonClickListener);
		itemButton4.setOnClickListener(buttonClickListener);
		itemButton5.setOnClickListener(buttonClickListener);
		itemButton6.setOnClickListener(buttonClickListener);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/**
	 * Field initializers run inside the constructor, before onFinishInflate, so this listener
	 * exists by the time the buttons receive it.
	 */
	private View.OnClickListener buttonClickListener = new GridMenuClickListener(this);

	public void addItem(int itemId, int iconId, String text) {
		MenuItem menuItem = new MenuItem(itemId, iconId);
		items.add(menuItem);
		
		// Position of the new entry: with two entries already added, size becomes 3 and index 2
		// fills the third slot, itemButton3 and itemText3.
		int index = items.size() - 1;
		// Indexes 6 and above match no case, so a seventh or later entry is kept in items but gets
		// no visible slot.
		switch (index) {
		case 5:
			itemButton6.setVisibility(View.VISIBLE);
			itemButton6.setImageResource(menuItem.iconResId);
			// The index is stored as a boxed Integer, which GridMenuClickListener casts back to
			// look up the entry.
			itemButton6.setTag(index);
			itemText6.setVisibility(View.VISIBLE);
			itemText6.setText(text);
			break;
		case 4:
			itemButton5.setVisibility(View.VISIBLE);
			itemButton5.setImageResource(menuItem.iconResId);
			itemButton5.setTag(index);
			itemText5.setVisibility(View.VISIBLE);
			itemText5.setText(text);
			break;
		case 3:
			itemButton4.setVisibility(View.VISIBLE);
			itemButton4.setImageResource(menuItem.iconResId);
			itemButton4.setTag(index);
			itemText4.setVisibility(View.VISIBLE);
			itemText4.setText(text);
			break;
		case 2:
			itemButton3.setVisibility(View.VISIBLE);
			itemButton3.setImageResource(menuItem.iconResId);
			itemButton3.setTag(index);
			itemText3.setVisibility(View.VISIBLE);
			itemText3.setText(text);
			break;
		case 1:
			itemButton2.setVisibility(View.VISIBLE);
			itemButton2.setImageResource(menuItem.iconResId);
			itemButton2.setTag(index);
			itemText2.setVisibility(View.VISIBLE);
			itemText2.setText(text);
			break;
		case 0:
			itemButton1.setVisibility(View.VISIBLE);
			itemButton1.setImageResource(menuItem.iconResId);
			itemButton1.setTag(index);
			itemText1.setVisibility(View.VISIBLE);
			itemText1.setText(text);
			break;
		}
	}
	
	/**
	 * Pairs the id reported on click with the drawable resource shown on the slot's button.
	 */
	static class MenuItem {

		public MenuItem(int itemId, int iconId) {
			this.itemId = itemId;
			this.iconResId = iconId;
		}

		public int itemId;
		public int iconResId;
	}

	/**
	 * Receives the itemId that was passed to addItem for the tapped slot.
	 */
	public static interface OnItemClickListener {
		public void onItemClick(int itemId);
	}
}
