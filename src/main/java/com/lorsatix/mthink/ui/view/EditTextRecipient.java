/*
 * A compound input view that places recipient chips by hand inside a RelativeLayout, using left
 * and top margins as coordinates, with the text editor placed after the last chip. addRecipient
 * builds a TextView chip and gets its position from the previous chip through computeEndPosition.
 * That position is stored in a RecipientTag set as the view's tag, and positionEditor then moves
 * the editor past the chip. Each removal method lays out the remaining chips again in list order
 * through computeItemPosition and then places the editor again. Because each chip's position
 * depends on the one before it, recipientViews must stay in display order. The helper listeners
 * are built with this instance and are wired to inputText, addButton and each chip.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

public class EditTextRecipient extends RelativeLayout {

	/**
	 * Per-chip data kept as the chip view's tag: the recipient, the chip's top-left offset inside
	 * recipientLayout, and a selection flag that starts out false.
	 */
	static class RecipientTag {
		public TTTalkContent.FeedRecipient recipient;
		public Point position;
		public boolean selected;

		public RecipientTag(TTTalkContent.FeedRecipient recipient, Point position) {
			this.recipient = recipient;
			this.position = position;
			this.selected = false;
		}
	}

	/**
	 * Host callbacks registered through setOnClickRecipientListener and kept in
	 * clickRecipientListener.
	 */
	public interface OnRecipientActionListener {

		public boolean onBackKey(EditTextRecipient edittext);

		public void onInputDone(EditTextRecipient edittext);

		public void onOpenContactClick(EditTextRecipient edittext);
	}

	private static final String LOG_TAG = "EditTextRecipient";

	/**
	 * Pixel sizes and colours for the layout. onFinishInflate replaces every one of these, so the
	 * literal defaults only hold until inflation finishes.
	 */
	private int itemHeight;
	private int itemTextMargin = 10;
	private float itemTextSize = 15;
	private int itemWidthMargin;
	private int itemHeightMargin;
	private int horizontalMargin = 0;
	private int editorWidthMargin;
	private int itemTextColor;
	private int itemBackgroundColor;

	RelativeLayout recipientLayout = null;
	private LinearLayout editLayout = null;
	EditText inputText = null;
	String hintText = null;
	private Button addButton = null;

	/**
	 * Chips in display order. Each chip's position is derived from the chip before it, so list
	 * order is layout order.
	 */
	ArrayList<TextView> recipientViews = new ArrayList<TextView>();
	/**
	 * The margins positionEditor last gave the editor. setEditorAtStart(false) puts them back.
	 */
	private Point editorPosition = new Point(0, 0);

	boolean shortDisplayMode = false;

	/**
	 * When true, the next addRecipient keeps the current hint and clears this flag instead of
	 * blanking the hint.
	 */
	private boolean pendingHintSkip = false;

	private Resources resources = null;

	/**
	 * Stored by setExternalTextWatcher; removeTextWatcher detaches it from inputText.
	 */
	TextWatcher externalTextWatcher = null;
	OnRecipientActionListener clickRecipientListener = null;

	/**
	 * These listeners hold a reference to this view. The constructor attaches them to inputText
	 * and addButton, and addRecipient attaches recipientClickListener to every chip.
	 */
	private TextWatcher internalTextWatcher = new EditTextTextWatcher(this);

	private OnKeyListener keyListener = new EditTextKeyListener(this);

	private OnClickListener openContactsListener = new EditTextOpenContactClickListener(this);

	private OnTouchListener touchListener = new EditTextTouchListener(this);

	private OnFocusChangeListener focusListener = new EditTextFocusChangeListener(this);

	private OnClickListener recipientClickListener = new EditTextClickListener(this);

	/**
	 * Returns null when there are no chips, and callers test for that before they read a tag.
	 */
	private TextView getLastItemView() {
		int lastIndex = recipientViews.size() - 1;
		if (lastIndex < 0) return null;
		return recipientViews.get(lastIndex);
	}

	/**
	 * Returns true at the first chip whose tag is selected, and false for an empty list.
	 */
	final boolean hasSelectedRecipient() {
		for (TextView ai : recipientViews) {
			RecipientTag tag = getItemTag(ai);
			if (tag.selected) return true;
		}
		return false;
	}

	private boolean hasNoRecipients() {
		return recipientViews.isEmpty();
	}

	public String getEditTextInputText() {
		return inputText.getText().toString();
	}

	public EditText getInputText() {
		return inputText;
	}

	/**
	 * Builds the recipients in chip order and returns an empty array, never null, when there are
	 * no chips.
	 */
	public TTTalkContent.FeedRecipient[] getRecipients() {
		if (!isEmpty()) {
			ArrayList<TTTalkContent.FeedRecipient> ret = new ArrayList<TTTalkContent.FeedRecipient>();
			for (TextView ai : recipientViews) {
				RecipientTag tag = getItemTag(ai);
				ret.add(tag.recipient);
			}
			return ret.toArray(new TTTalkContent.FeedRecipient[0]);
		} else {
			return new TTTalkContent.FeedRecipient[0];
		}
	}

	/**
	 * Clears the typed text and the visible hint but keeps the hintText field.
	 */
	public void clearInput() {
		inputText.setText("");
		inputText.setHint("");
	}

	/**
	 * true puts the editor at the top-left corner. false restores the margins saved in
	 * editorPosition. The current params are copied so the width and height survive.
	 */
	void setEditorAtStart(boolean toStart) {
		ViewGroup.MarginLayoutParams editorLayout = new ViewGroup.MarginLayoutParams(editLayout.getLayoutParams());
		if (toStart) {
			editorLayout.setMargins(0, 0, 0, 0);
			RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(editorLayout);
			editorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(editorParams);
		}
		else {
			editorLayout.setMargins(editorPosition.x, editorPosition.y, 0, 0);
			RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(editorLayout);
			editorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(editorParams);
		}
	}

	public EditTextRecipient(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			// If no inflater is returned, the children are not inflated and the findViewById
			// lookups below find nothing.
			inflater.inflate(R.layout.edittext_recipient, this);
		}

		// find the child views
		recipientLayout = (RelativeLayout)findViewById(R.id.layout_recipients);
		editLayout = (LinearLayout)findViewById(R.id.layout_edit_text);
		inputText = (EditText)findViewById(R.id.edit_text_input);
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.setOnKeyListener(keyListener);
		inputText.setOnTouchListener(touchListener);
		inputText.setOnFocusChangeListener(focusListener);
		inputText.addTextChangedListener(internalTextWatcher);
		inputText.setOnEditorActionListener(new EditTextEditorActionListener(this));

		addButton = (Button)findViewById(R.id.btn_open_contect);
		addButton.setOnClickListener(openContactsListener);
		// The add button starts hidden, and only setEnabled(true) or setVisibilityBtnAddRecipient
		// shows it.
		addButton.setVisibility(View.INVISIBLE);

		hintText = "";
	}




	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		resources = getResources();

		editorWidthMargin = (int)resources.getDimension(R.dimen.edittext_recipient_editer_width_margin);
		itemTextMargin = (int)resources.getDimension(R.dimen.edittext_recipient_item_text_margin);
		itemHeight = (int)resources.getDimension(R.dimen.edittext_recipient_item_height);
		itemWidthMargin = (int)resources.getDimension(R.dimen.edittext_recipient_item_width_margin);
		itemHeightMargin = (int)resources.getDimension(R.dimen.edittext_recipient_item_height_margin);
		horizontalMargin = (int)resources.getDimension(R.dimen.edittext_recipient_horizontal_margin);
		// Read as an integer resource. TextView.setTextSize(float) treats it as sp when
		// addRecipient applies it.
		itemTextSize = resources.getInteger(R.integer.edittext_recipient_item_text_size);
		itemTextColor = Color.rgb(220, 220, 220);
		itemBackgroundColor = Color.rgb(240, 240, 240);
	}

	/**
	 * Disabling switches to short display mode (unless already in it) and hides the add button.
	 * Enabling shows the button but does not leave short display mode.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (!enabled) {
			if (!shortDisplayMode) {
				setShortDisplayMode(true);
				addButton.setVisibility(View.INVISIBLE);
			}
		}
		else {
			addButton.setVisibility(View.VISIBLE);
		}

		inputText.setEnabled(enabled);
	}

	/**
	 * Precondition: at least one chip, because get(0) throws IndexOutOfBoundsException on an empty
	 * list.
	 */
	final RecipientTag getFirstRecipientTag() {
		TextView firstRecipientView = recipientViews.get(0);
		if (firstRecipientView != null) return (RecipientTag)firstRecipientView.getTag();
		return null;
	}

	public boolean isEmpty() {
		return recipientViews.isEmpty();
	}

	public boolean isShortDisplayMode() {
		return shortDisplayMode;
	}

	/**
	 * After removing the last chip, the editor follows the new last chip's right edge. For
	 * example, a chip at (120, 40) with measured width 80 calls positionEditor((120, 40), 200).
	 * With no chips left the editor goes to (0, 0).
	 */
	public void removeLastRecipient() {
		TextView lastItemView = getLastItemView();
		if (lastItemView != null) {
			removeRecipientView(lastItemView);
		}

		if (!hasNoRecipients()) {
			TextView lastItem = getLastItemView();
			RecipientTag lastTag = getItemTag(lastItem);
			Point lastPosition = lastTag.position;
			positionEditor(lastPosition, lastPosition.x + lastItem.getMeasuredWidth());
		}
		else {
			positionEditor(new Point(0, 0), 0);
		}
	}

	public void removeSelectedRecipients() {
		if (hasNoRecipients()) return;

		// Loops over an array copy because removeRecipientView shrinks recipientViews, and
		// removing from the list being iterated would throw ConcurrentModificationException.
		for (TextView ai : recipientViews.toArray(new TextView[0])) {
			RecipientTag tag = getItemTag(ai);
			if (tag.selected) removeRecipientView(ai);
		}

		if (!hasNoRecipients()) {
			TextView lastItemView = null;
			// Reflows every remaining chip. The first one has no predecessor and lands at (0, 0),
			// and each later one goes after or below the chip before it.
			for (TextView ai : recipientViews) {
				RecipientTag recipientTag = getItemTag(ai);
				Point prevPosition = computeItemPosition(lastItemView, ai);
				recipientTag.position = prevPosition;

				// The existing params are copied to keep the chip's size, and only the margins
				// (its position) change.
				ViewGroup.MarginLayoutParams recipientLayout = new ViewGroup.MarginLayoutParams(ai.getLayoutParams());
				recipientLayout.setMargins(prevPosition.x, prevPosition.y, 0, 0);

				RelativeLayout.LayoutParams recipientParam = new RelativeLayout.LayoutParams(recipientLayout);
				ai.setLayoutParams(recipientParam);

				lastItemView = ai;
			}

			TextView finalItem = getLastItemView();
			if (finalItem != null) {
				RecipientTag finalTag = getItemTag(finalItem);
				Point finalPos = finalTag.position;
				positionEditor(finalPos, finalPos.x + finalItem.getMeasuredWidth());
			}
		}
		else {
			positionEditor(new Point(0, 0), 0);
		}
	}

	public void removeTextWatcher() {
		if (externalTextWatcher != null) inputText.removeTextChangedListener(externalTextWatcher);
	}

	public boolean requestInputFocus() {
		return inputText.requestFocus();
	}

	private void removeRecipientView(TextView recipientView) {
		// remove the recipient from the view
		recipientLayout.removeView(recipientView);
		// remove the recipient from the list
		recipientViews.remove(recipientView);
	}

	public void setExternalTextWatcher(TextWatcher textWatcher) {
		externalTextWatcher = textWatcher;
	}

	public void setHintText(int resId) {
		hintText = getContext().getString(resId);
		inputText.setHint(hintText);
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
		inputText.setHint(hintText);
	}

	/**
	 * The second argument is the right-edge x of the last chip, not a width. If that edge is
	 * positive and past half the editor width minus editorWidthMargin, the editor drops to a new
	 * row. Otherwise it stays on the chip's row, at the edge plus editorWidthMargin. Example:
	 * editor 600 wide with margin 20 gives a threshold of 280, so an edge of 200 sets left 220 on
	 * the same row and an edge of 300 starts a new row. Before the first layout pass the measured
	 * width is 0, so any positive edge wraps.
	 */
	private void positionEditor(Point EndPosition, int itemWidth) {
		int editTextWidth = editLayout.getMeasuredWidth();
		MarginLayoutParams editorMarginLayout = new ViewGroup.MarginLayoutParams(editLayout.getLayoutParams());

		if (itemWidth > 0 && itemWidth > (editTextWidth / 2 - editorWidthMargin)) {
			// The new row starts one itemHeight below the chip's top, and the itemHeightMargin
			// field is not used here.
			int itemHeightMargin = itemHeight;

			editorMarginLayout.setMargins(0, EndPosition.y + itemHeightMargin, 0, 0);

			RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(editorMarginLayout);
			editorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(editorParams);
		}
		else {
			editorMarginLayout.setMargins((itemWidth == 0) ? 0 : (itemWidth + editorWidthMargin), EndPosition.y, 0, 0);
			RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(editorMarginLayout);
			editorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			editLayout.setLayoutParams(editorParams);
		}

		// Saves the margins just applied so that setEditorAtStart(false) can restore them.
		editorPosition.x = editorMarginLayout.leftMargin;
		editorPosition.y = editorMarginLayout.topMargin;
	}

	/**
	 * Matches by FeedRecipient.isSameRecipient rather than by reference, so the recipient passed
	 * in must not be null.
	 */
	public boolean containsRecipient(TTTalkContent.FeedRecipient recipient) {
		for (TextView ai : recipientViews) {
			RecipientTag tag = getItemTag(ai);
			if (recipient.isSameRecipient(tag.recipient)) return true;
		}
		return false;
	}

	public void addRecipient(TTTalkContent.FeedRecipient recipient) {
		// A duplicate shows a toast and returns before any view or list changes.
		if (this.containsRecipient(recipient)) {
			Toast.makeText(getContext(), R.string.edittext_recipient_duplicate_recipient, Toast.LENGTH_SHORT).show();
			return;
		}

		if (AppLog.fileLogEnabled) {
			AppLog.debug(LOG_TAG, "addRecipient - add recipient, recpt=" + recipient.recptName);
		}

		TextView item = new TextView(getContext());
		item.setSingleLine(true);
		item.setTextSize(itemTextSize);
		item.setTextColor(itemTextColor);
		item.setGravity(Gravity.CENTER);
		item.setEllipsize(TextUtils.TruncateAt.END);

		item.setBackgroundResource(R.drawable.bg_recipient);

		// set the data
		item.setText(recipient.recptName);

		item.setOnClickListener(recipientClickListener);

		// The chip is attached with WRAP_CONTENT but has not been measured yet, so
		// item.getHeight() below is 0. Its width comes from measureItemWidth instead.
		recipientLayout.addView(item, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// This is computed before the chip is appended to recipientViews, so computeEndPosition
		// sees the previous chip as the last one. computeEndPosition does not use its height
		// argument.
		Point itemPos = computeEndPosition(measureItemWidth(item, recipient), item.getHeight());
		item.setTag(new RecipientTag(recipient, itemPos));

		positionEditor(itemPos, itemPos.x + measureItemWidth(item, recipient));

		MarginLayoutParams recipientLayout = new ViewGroup.MarginLayoutParams(item.getLayoutParams());
		recipientLayout.setMargins(itemPos.x, itemPos.y, 0, 0);

		RelativeLayout.LayoutParams recipientParam = new RelativeLayout.LayoutParams(recipientLayout);
		item.setLayoutParams(recipientParam);

		// The chip is appended only after positioning; adding it earlier would make it its own
		// predecessor in computeEndPosition.
		recipientViews.add(item);

		if (pendingHintSkip) pendingHintSkip = false;
		else inputText.setHint("");
	}

	/**
	 * true only sends a lost-focus event to focusListener and does not set the flag here. false
	 * does nothing unless the view is in short mode; otherwise it shows the chips again, restores
	 * the editor, focuses the input and clears its text.
	 */
	public void setShortDisplayMode(boolean shortDisplayMode) {
		if (shortDisplayMode) {
			this.focusListener.onFocusChange(inputText, false);
		}
		else {
			if (!this.shortDisplayMode) return;

			this.shortDisplayMode = false;

			recipientLayout.setVisibility(View.VISIBLE);

			setEditorAtStart(false);

			inputText.requestFocus();
			inputText.setText("");
		}
	}

	/**
	 * Finds where a new chip of width listWidth goes after the current last chip. If the space
	 * left on the row, availableWidth − (lastX + lastWidth), is less than listWidth, it wraps to x
	 * 0 on the next row; otherwise it goes on the same row after itemWidthMargin. Example:
	 * available 720, last chip at (0, 0) with width 300 and height 60, margins 8. A width of 400
	 * fits because 420 ≥ 400, giving (308, 0). A width of 450 wraps, giving (0, 68).
	 */
	public Point computeEndPosition(int listWidth, int listHeight) {

		TextView lastItemView = getLastItemView();
		if (lastItemView != null) {
			RecipientTag lastTag = getItemTag(lastItemView);
			Point lastPos = lastTag.position;
			int itemWidth = lastItemView.getMeasuredWidth();
			int itemHeight = lastItemView.getMeasuredHeight();

			// An unmeasured chip reports 0, so the text-based width and the itemHeight dimension
			// stand in for it.
			if (itemWidth == 0) itemWidth = measureItemWidth(lastItemView, lastTag.recipient);
			if (itemHeight == 0) itemHeight = this.itemHeight;

			// compute the upcoming position of the current end item
			Configuration config = resources.getConfiguration();
			int conf = config.orientation;
			int availableWidth = getAvailableWidth(conf);
			if ((availableWidth - (lastPos.x + itemWidth)) < listWidth) {
				int itemHeightMargin = this.itemHeightMargin;
				return new Point(0, lastPos.y + itemHeight + itemHeightMargin);
			}
			else {
				int itemWidthMargin = this.itemWidthMargin;
				return new Point(lastPos.x + itemWidth + itemWidthMargin, lastPos.y);
			}
		}
		else {
			return new Point(0, 0);
		}
	}

	/**
	 * Uses the same rule as computeEndPosition for reflowing, but takes the target's measured
	 * width with no fallback, so an unmeasured target (width 0) never wraps. A null predecessor
	 * gives (0, 0).
	 */
	public Point computeItemPosition(TextView recipientItem, TextView targetItem) {

		int targetItemWidth = targetItem.getMeasuredWidth();

		if (recipientItem != null) {
			RecipientTag lastTag = getItemTag(recipientItem);
			Point lastPos = lastTag.position;
			int itemWidth = recipientItem.getMeasuredWidth();
			int itemHeight = recipientItem.getMeasuredHeight();

			if (itemWidth == 0) itemWidth = measureItemWidth(recipientItem, lastTag.recipient);
			if (itemHeight == 0) itemHeight = this.itemHeight;

			// compute the upcoming position of the current end item
			int availableWidth = getAvailableWidth(resources.getConfiguration().orientation);
			if ((availableWidth - (lastPos.x + itemWidth)) < targetItemWidth) {
				int itemHeightMargin = this.itemHeightMargin;
				return new Point(0, lastPos.y + itemHeight + itemHeightMargin);
			}
			else {
				int itemWidthMargin = this.itemWidthMargin;
				return new Point(lastPos.x + itemWidth + itemWidthMargin, lastPos.y);
			}
		}
		else {
			return new Point(0, 0);
		}
	}

	/**
	 * Uses the whole display, not this view's width. The shorter side is used for portrait and the
	 * longer side for landscape, and only landscape subtracts 2 × horizontalMargin. Example:
	 * 1080×1920 with a margin of 16 gives 1080 in portrait and 1888 in landscape.
	 */
	private int getAvailableWidth(int orientation) {

		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		int dispWidth = displayMetrics.widthPixels < displayMetrics.heightPixels ?
				displayMetrics.widthPixels : displayMetrics.heightPixels;

		int dispHeight = displayMetrics.widthPixels < displayMetrics.heightPixels ?
				displayMetrics.heightPixels : displayMetrics.widthPixels;

		boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		int ret = landscape ? dispHeight - 2 * horizontalMargin : dispWidth;
		return ret;
	}

	/**
	 * Every chip gets a RecipientTag in addRecipient before it enters recipientViews, so this cast
	 * holds for any listed chip.
	 */
	private RecipientTag getItemTag(TextView itemView) {
		return (RecipientTag)itemView.getTag();
	}

	/**
	 * Does nothing when empty. Otherwise it removes the given chip, reflows the remaining chips
	 * from (0, 0) and re-anchors the editor.
	 */
	public void removeRecipient(TextView recipientView) {
		if (hasNoRecipients()) return;

		// remove the recipient view
		removeRecipientView(recipientView);

		if (!hasNoRecipients()) {
			TextView lastItemView = null;
			for (TextView ai : recipientViews) {
				RecipientTag recipientTag = getItemTag(ai);
				Point prevPosition = computeItemPosition(lastItemView, ai);
				recipientTag.position = prevPosition;

				ViewGroup.MarginLayoutParams recipientLayout = new ViewGroup.MarginLayoutParams(ai.getLayoutParams());
				recipientLayout.setMargins(prevPosition.x, prevPosition.y, 0, 0);

				RelativeLayout.LayoutParams recipientParam = new RelativeLayout.LayoutParams(recipientLayout);
				ai.setLayoutParams(recipientParam);

				lastItemView = ai;
			}

			TextView finalItem = getLastItemView();
			if (finalItem != null) {
				RecipientTag finalTag = getItemTag(finalItem);
				Point finalPos = finalTag.position;
				positionEditor(finalPos, finalPos.x + finalItem.getMeasuredWidth());
			}
		}
		else {
			positionEditor(new Point(0, 0), 0);
		}
	}

	public boolean isAnyRecipientSelected() {
		for (TextView ai : recipientViews) {
			RecipientTag tag = getItemTag(ai);
			if (tag.selected) return true;
		}
		return false;
	}

	/**
	 * The text's pixel width from the chip's own Paint, plus itemTextMargin on each side. For
	 * example, 84 px of text with a margin of 10 gives 104. An empty name gives 0.
	 */
	private int measureItemWidth(TextView view, TTTalkContent.FeedRecipient recipient) {
		if (recipient.recptName.length() == 0) return 0;

		int textWidth = (int)view.getPaint().measureText(recipient.recptName);

		return textWidth + 2 * itemTextMargin;
	}

	public void setOnClickRecipientListener(OnRecipientActionListener myRecipientListener) {
		clickRecipientListener = myRecipientListener;
	}

	/**
	 * Takes one of View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setVisibilityBtnAddRecipient(int visible) {
		addButton.setVisibility(visible);
	}





}
