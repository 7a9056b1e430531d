/*
 * Builds a recipient field in which each added contact appears as a chip (a TextView) placed by
 * top and left margins inside recipientsLayout, with the text input kept just after the last chip.
 * Chips are kept in recipientViews in insertion order, and each chip's RecipientTag records its
 * contact and computed position. Each chip's position is derived from the previous chip's position
 * and width, wrapping to a new row when the available display width runs out. Every removal path
 * detaches the view, re-places the remaining chips from the first one onward, and then moves the
 * input. Sizes and colours used by the layout methods are loaded in onFinishInflate, and the
 * input's events go to helper listener objects built with a reference to this widget.
 */
package com.lorsatix.mthink.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.lorsatix.mthink.store.TTTalkContent.Contact;

import java.util.ArrayList;

public class EditTextEmailRecipient extends RelativeLayout {

    /**
     * Per-chip data stored as the chip view's tag; position is the chip's top-left margin offset
     * inside recipientsLayout and is the reference point for placing the next chip, and invalid
     * starts false and marks chips that removeInvalidRecipients will drop.
     */
    static class RecipientTag {
        public Point position;
        public Contact contact;
        public boolean invalid;

        public RecipientTag(Contact contact, Point p) {
            this.contact = contact;
            position = p;
            invalid = false;
        }
    }

    /**
     * Callbacks for the widget's owner, stored by setOnClickEmailRecipientListener in the
     * package-visible recipientListener field.
     */
    public interface RecipientListener {
        public void onEditStarted(EditTextEmailRecipient edittext);

        public void onEditFinished(EditTextEmailRecipient edittext);

        public void onRecipientRemoved(EditTextEmailRecipient edittext);

        public void onRecipientAddRequested(EditTextEmailRecipient edittext);

        public boolean onEditorAction(EditTextEmailRecipient edittext);
    }

    /* options */
    private int itemWidthMargin;
    /**
     * Vertical gap added below a row when a chip wraps to the next row.
     */
    private int itemHeightMargin;
    /**
     * Subtracted from both sides of the landscape display width in getAvailableWidth; portrait
     * width is used as is.
     */
    private int horizontalMargin;
    /**
     * Text colour given to every new chip.
     */
    private int itemDarkColor;
    private int itemLightColor;
    RelativeLayout recipientsLayout = null;
    private LinearLayout editTextLayout = null;
    EditText inputEditText = null;
    String hintText = null;
    private Button openContactButton = null;
    /**
     * Chip order here is layout order; it must stay in step with the children of recipientsLayout,
     * which is why views are removed from both through detachRecipientView.
     */
    ArrayList<TextView> recipientViews = new ArrayList<TextView>();
    /**
     * Last margins given to the input by positionInputAfter, so setRecipientLine(false) can put it
     * back after short display mode moved it.
     */
    private Point inputPosition = new Point(0, 0);
    boolean shortDisplayMode = false;
    /**
     * When true, the next addRecipient keeps the current hint and resets this flag; otherwise
     * adding a chip blanks the hint.
     */
    private boolean hintSuppressed = false;
    private Resources resources = null;
    /**
     * Gap placed between the last chip's right edge and the input; it also lowers the half-width
     * threshold at which the input drops to a new row.
     */
    private int editerWidthMargin;
    /**
     * Caller-supplied watcher, held in a package-visible field rather than attached directly to
     * the input.
     */
    TextWatcher textWatcher = null;
    RecipientListener recipientListener = null;

    /* internal stuff */
    private TextWatcher inputTextWatcher = new RecipientTextWatcher(this);
    /**
     * Each helper listener is built with this widget so it can reach the package-visible fields
     * above.
     */
    private OnKeyListener keyListener = new RecipientKeyListener(this);
    private OnClickListener openContactListener = new RecipientContactButtonListener(this);
    private OnTouchListener touchListener = new RecipientTouchListener(this);
    private OnFocusChangeListener focusListener = new RecipientFocusListener(this);
    private OnClickListener itemClickListener = new RecipientChipClickListener(this);

    /**
     * Horizontal padding per side added to a chip's text width; this default is replaced by a
     * dimension resource in onFinishInflate.
     */
    private int itemTextMargin = 10;
    /**
     * Row height used to move the input down a row, and used as a chip's height when the chip has
     * not been measured yet.
     */
    private int itemHeight;
    private float itemTextSize = 15;

    /**
     * Inflates the child layout into this view and wires the input's key, touch, focus, text and
     * editor-action handling to the helper listeners; the add-contact button starts hidden and
     * only setEnabled(true) or setVisibilityBtnAddRecipient shows it.
     */
    public EditTextEmailRecipient(Context context, AttributeSet attrs) {
        super(context, attrs);

        // create layout from XML
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != layoutInflater) {
            layoutInflater.inflate(R.layout.edittext_recipient, this);
        }

        // get references to child views controls
        recipientsLayout = (RelativeLayout) findViewById(R.id.layout_recipients);
        editTextLayout = (LinearLayout) findViewById(R.id.layout_edit_text);
        inputEditText = (EditText) findViewById(R.id.edit_text_input);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.setOnTouchListener(touchListener);
        inputEditText.setOnFocusChangeListener(focusListener);
        inputEditText.addTextChangedListener(inputTextWatcher);

        inputEditText.setOnEditorActionListener(new RecipientEditorActionListener(this));

        openContactButton = (Button) findViewById(R.id.btn_open_contect);
        openContactButton.setOnClickListener(openContactListener);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        openContactButton.setVisibility(View.INVISIBLE);

        hintText = "";
    }

    /**
     * Returns null when there are no chips, so callers must check before reading its tag.
     */
    private TextView getLastItemView() {
        int last = recipientViews.size() - 1;
        if (last < 0)
            return null;
        return recipientViews.get(last);
    }

    /**
     * Lower-cases the typed text so callers compare it case-insensitively.
     */
    public String getEditTextInputText() {
        return inputEditText.getText().toString().toLowerCase();
    }

    public EditText getInputText() {
        return inputEditText;
    }

    /**
     * Returns null rather than an empty array when there are no chips; otherwise the contacts in
     * chip order.
     */
    public Contact[] getRecipients() {
        if (hasNoRecipients()) {
            return null;
        } else {
            ArrayList<Contact> recipients = new ArrayList<Contact>();
            for (TextView itemView : recipientViews) {
                RecipientTag tag = getRecipientTag(itemView);
                recipients.add(tag.contact);
            }
            return recipients.toArray(new Contact[0]);
        }
    }

    /**
     * Dimensions are converted to pixels and truncated to int; the text size comes from an integer
     * resource and is later passed to TextView.setTextSize, which treats it as scaled pixels.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resources = getResources();
        editerWidthMargin = (int) resources.getDimension(R.dimen.edittext_recipient_editer_width_margin);
        itemTextMargin = (int) resources.getDimension(R.dimen.edittext_recipient_item_text_margin);
        itemHeight = (int) resources.getDimension(R.dimen.edittext_recipient_item_height);
        itemWidthMargin = (int) resources.getDimension(R.dimen.edittext_recipient_item_width_margin);
        itemHeightMargin = (int) resources.getDimension(R.dimen.edittext_recipient_item_height_margin);
        horizontalMargin = (int) resources.getDimension(R.dimen.edittext_recipient_horizontal_margin);
        itemTextSize = resources.getInteger(R.integer.edittext_recipient_item_text_size);
        itemDarkColor = Color.rgb(220, 220, 220);
        itemLightColor = Color.rgb(240, 240, 240);
    }

    /**
     * Disabling switches to short display mode only if not already in it, and hides the add button
     * in that case; enabling shows the button but does not leave short display mode.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // disable the "add recipient" button
            if (!shortDisplayMode) {
                setShortDisplayMode(true);
                openContactButton.setVisibility(View.INVISIBLE);
            }
        } else {
            openContactButton.setVisibility(View.VISIBLE);
        }

        inputEditText.setEnabled(enabled);
    }

    public void setHintText(String text) {
        hintText = text;
        inputEditText.setHint(text);
    }

    public void setOnClickEmailRecipientListener(RecipientListener listener) {
        recipientListener = listener;
    }

    /**
     * True is handled as if the input had lost focus, through the focus listener; false acts only
     * when short mode is on, showing the chips again, restoring the input's remembered position,
     * focusing it and clearing its text.
     */
    public void setShortDisplayMode(boolean val) {
        if (val) {
            focusListener.onFocusChange(inputEditText, false);

        } else {
            if (shortDisplayMode) {
                // back to full display, move the input to the original location
                shortDisplayMode = false;
                recipientsLayout.setVisibility(View.VISIBLE);
                setRecipientLine(false);

                // set focus and clear the input
                inputEditText.requestFocus();
                inputEditText.setText("");
            }
        }
    }

    public void setVisibilityBtnAddRecipient(int visibility) {
        openContactButton.setVisibility(visibility);
    }

    /**
     * Removing from both the layout and the list keeps recipientViews matching the views on
     * screen.
     */
    private void detachRecipientView(TextView view) {
        recipientsLayout.removeView(view);
        recipientViews.remove(view);
    }

    /**
     * Reads the tag of the earliest-added chip.
     */
    final RecipientTag getFirstRecipientTag() {
        TextView view = recipientViews.get(0);
        if (null != view) {
            return (RecipientTag) view.getTag();
        }

        return null;
    }

    /**
     * Stops at the first chip whose tag is marked invalid.
     */
    final boolean hasInvalidRecipients() {
        for (TextView itemView : recipientViews) {
            RecipientTag tag = getRecipientTag(itemView);
            if (tag.invalid) {
                return true;
            }
        }

        return false;
    }

    private boolean isRecipientListEmpty() {
        return recipientViews.isEmpty();
    }

    /**
     * Does nothing when there are no chips.
     */
    public void removeInvalidRecipients() {
        if (!isRecipientListEmpty()) {
            // Iterates over an array copy because detaching removes items from recipientViews
            // during the loop.
            TextView[] itemViews = (TextView[]) recipientViews.toArray(new TextView[0]);
            for (TextView itemView : itemViews) {
                RecipientTag tag = getRecipientTag(itemView);
                if (tag.invalid) {
                    detachRecipientView(itemView);
                }
            }

            // reposition the recipients
            if (!isRecipientListEmpty()) {
                // Re-places every remaining chip from the start, since removing one can shift
                // every later chip left or up a row.
                TextView prevView = null;
                for (TextView itemView : recipientViews) {
                    Point p = nextPositionAfter(prevView, itemView);

                    RecipientTag tag = getRecipientTag(itemView);
                    tag.position = p;

                    // Copies the existing size settings, sets only the top and left margins, and
                    // wraps the result as RelativeLayout params for the chip container.
                    MarginLayoutParams params = new MarginLayoutParams(itemView.getLayoutParams());
                    params.setMargins(p.x, p.y, 0, 0);
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(params));

                    prevView = itemView;
                }

                // position the input after the last recipient
                TextView lastView = getLastItemView();
                if (null != lastView) {
                    RecipientTag lastTag = getRecipientTag(lastView);
                    Point lastPosition = lastTag.position;
                    // The input's reference point is the last chip's top-left position and its
                    // right edge, measured width plus x.
                    positionInputAfter(lastPosition, lastPosition.x + lastView.getMeasuredWidth());
                }
            } else {
                // With no chips left, the input returns to the origin; passing 0 keeps it at x 0
                // with no gap.
                positionInputAfter(new Point(0, 0), 0);
            }
        }
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public boolean hasNoRecipients() {
        return (recipientViews.isEmpty());
    }

    public void setHintText(int stringResId) {
        hintText = getContext().getString(stringResId);
        inputEditText.setHint(hintText);
    }

    public void clearInput() {
        inputEditText.setText("");
    }

    /**
     * Matches with Contact.equals on each chip's contact, in chip order.
     */
    public boolean containsRecipient(Contact contact) {
        for (TextView itemView : recipientViews) {
            Contact recipient = getRecipientTag(itemView).contact;
            if (contact.equals(recipient)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the last chip goes, so earlier chips keep their positions and just the input is moved
     * after the new last chip, or to the origin if none remain.
     */
    public void removeLastRecipient() {
        TextView lastView = getLastItemView();
        if (null != lastView) {
            detachRecipientView(lastView);
        }

        if (!isRecipientListEmpty()) {
            lastView = getLastItemView();
            RecipientTag lastTag = getRecipientTag(lastView);
            Point lastPosition = lastTag.position;

            positionInputAfter(lastPosition, lastPosition.x + lastView.getMeasuredWidth());
        } else {
            positionInputAfter(new Point(0, 0), 0);
        }
    }

    /**
     * position is the last chip's top-left and pos its right edge. If pos is past half the input
     * layout's width minus editerWidthMargin, the input drops to x 0 one row lower. Example with
     * width 600 and margin 20, giving a threshold of 280: pos 300 moves it to (0, y + itemHeight),
     * while pos 200 places it at x 220 on the same row.
     */
    private void positionInputAfter(Point position, int pos) {
        final int w = editTextLayout.getMeasuredWidth();
        MarginLayoutParams params = new MarginLayoutParams(editTextLayout.getLayoutParams());

        // move the input to the next line when it would take more than half of the row
        if (pos > 0 && (pos > (w / 2 - editerWidthMargin))) {
            params.setMargins(0, position.y + itemHeight, 0, 0);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(params);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            editTextLayout.setLayoutParams(relativeParams);
        } else {
            // pos 0 means no chip precedes the input, so no gap is added.
            int x = (pos == 0 ? 0 : pos + editerWidthMargin);
            params.setMargins(x, position.y, 0, 0);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(params);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            editTextLayout.setLayoutParams(relativeParams);
        }

        // remember where we're at
        inputPosition.x = params.leftMargin;
        inputPosition.y = params.topMargin;
    }


    private RecipientTag getRecipientTag(TextView view) {
        return (RecipientTag) view.getTag();
    }

    /**
     * Removes only the first chip whose contact equals the argument, iterating over a copy of the
     * list; if nothing matches and chips remain, the layout is left unchanged.
     */
    public void removeRecipient(Contact recipientToRemove) {
        boolean found = false;
        for (TextView itemView : recipientViews.toArray(new TextView[0])) {
            Contact tagRecipient = getRecipientTag(itemView).contact;
            if (recipientToRemove.equals(tagRecipient)) {
                detachRecipientView(itemView);
                found = true;
                break;
            }
        }

        if (found && !isRecipientListEmpty()) {
            TextView prevView = null;
            for (TextView itemView : recipientViews) {
                Point p = nextPositionAfter(prevView, itemView);

                RecipientTag tag = getRecipientTag(itemView);
                tag.position = p;

                MarginLayoutParams params = new MarginLayoutParams(itemView.getLayoutParams());
                params.setMargins(p.x, p.y, 0, 0);
                itemView.setLayoutParams(new RelativeLayout.LayoutParams(params));

                prevView = itemView;
            }

            // position the input after the last recipient
            TextView lastView = getLastItemView();
            if (null != lastView) {
                RecipientTag lastTag = getRecipientTag(lastView);
                Point lastPosition = lastTag.position;
                positionInputAfter(lastPosition, lastPosition.x + lastView.getMeasuredWidth());
            }
        } else if (isRecipientListEmpty()) {
            positionInputAfter(new Point(0, 0), 0);
        }
    }

    /**
     * true moves the input to the top-left corner; false puts it back at the position last stored
     * by positionInputAfter.
     */
    void setRecipientLine(boolean start) {
        MarginLayoutParams params = new MarginLayoutParams(editTextLayout.getLayoutParams());

        if (start) {
            params.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(params);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            editTextLayout.setLayoutParams(relativeParams);
        } else {
            // restore the remembered position
            params.setMargins(inputPosition.x, inputPosition.y, 0, 0);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(params);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            editTextLayout.setLayoutParams(relativeParams);
        }
    }

    /**
     * A contact already present is rejected with a toast and no chip is added.
     */
    public void addRecipient(Contact contact) {
        Context context = getContext();
        if (containsRecipient(contact)) {
            Toast.makeText(context, R.string.edittext_recipient_duplicate_recipient, Toast.LENGTH_SHORT).show();
            return;
        }


        if (AppLog.fileLogEnabled) {
            AppLog.debug("EditTextRecipient", "addRecipient - add recipient, recpt=" + contact.getDisplayName());
        }

        // generate TextView
        TextView itemView = new TextView(context);
        itemView.setSingleLine(true);
        itemView.setTextSize(itemTextSize);
        itemView.setTextColor(itemDarkColor);
        itemView.setGravity(Gravity.CENTER);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setBackgroundResource(R.drawable.bg_recipient);
        itemView.setText(contact.getDisplayName());
        itemView.setOnClickListener(itemClickListener);
        // The chip is attached before it is measured; it has not been laid out yet, so its width
        // is computed from the text paint rather than read from the view.
        recipientsLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // position item
        Point p = nextRecipientPosition(measureRecipientWidth(itemView, contact), itemView.getHeight());
        itemView.setTag(new RecipientTag(contact, p));


        // move the input widget
        positionInputAfter(p, p.x + measureRecipientWidth(itemView, contact));


        // position text view
        MarginLayoutParams params = new MarginLayoutParams(itemView.getLayoutParams());
        params.setMargins(p.x, p.y, 0, 0);
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(params));

        // add to recipient list
        recipientViews.add(itemView);

        if (hintSuppressed) {
            hintSuppressed = false;
        } else {
            inputEditText.setHint("");
        }
    }

    /**
     * Places a chip of the given width after the current last chip. Example with available width
     * 720 and the last chip at x 400 with width 200: 120 pixels remain, so width 150 wraps to (0,
     * y + lastHeight + itemHeightMargin), while width 100 goes to (600 + itemWidthMargin, y).
     * Returns the origin when there are no chips.
     */
    public Point nextRecipientPosition(int width, int height) {
        TextView lastItem = getLastItemView();
        Point itemPosition;

        if (null != lastItem) {
            RecipientTag tag = getRecipientTag(lastItem);
            itemPosition = tag.position;
            int lastWidth = lastItem.getMeasuredWidth();
            int lastHeight = lastItem.getMeasuredHeight();
            // An unmeasured chip reports 0, so its width is recomputed from its text and its
            // height falls back to itemHeight.
            if (lastWidth == 0) {
                lastWidth = measureRecipientWidth(lastItem, tag.contact);
            }
            if (lastHeight == 0) {
                lastHeight = itemHeight;
            }

            int screenWidth = getAvailableWidth(resources.getConfiguration().orientation);

            if (screenWidth - (itemPosition.x + lastWidth) < width) {
                // have to wrap to the next line
                return new Point(0, itemPosition.y + lastHeight + itemHeightMargin);
            } else {
                // right after the last item
                return new Point(itemPosition.x + lastWidth + itemWidthMargin, itemPosition.y);
            }
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Uses the same wrap rule as nextRecipientPosition, but takes the preceding chip explicitly
     * and uses the placed chip's own measured width; the relayout loops use it with null for the
     * first chip, which lands at the origin.
     */
    public Point nextPositionAfter(TextView lastView, TextView itemView) {
        int width = itemView.getMeasuredWidth();
        if (null != lastView) {
            RecipientTag tag = getRecipientTag(lastView);
            Point lastPosition = tag.position;
            int lw = lastView.getMeasuredWidth();
            int lh = lastView.getMeasuredHeight();
            if (lw == 0) {
                lw = measureRecipientWidth(lastView, tag.contact);
            }
            if (lh == 0) {
                lh = itemHeight;
            }

            int screenWidth = getAvailableWidth(resources.getConfiguration().orientation);

            if (screenWidth - (lastPosition.x + lw) < width) {
                // have to wrap to the next line
                return new Point(0, lastPosition.y + lh + itemHeightMargin);
            } else {
                // right after the last item
                return new Point(lastPosition.x + lw + itemWidthMargin, lastPosition.y);
            }
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Uses the shorter display side as portrait width and the longer side as landscape width,
     * whichever way the metrics currently report them. Example with 1080x1920 and horizontalMargin
     * 16: portrait gives 1080, landscape gives 1920 - 32 = 1888.
     */
    private int getAvailableWidth(int orientation) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        int dw = dm.widthPixels;
        int dh = dm.heightPixels;
        final int portraitWidth = dw < dh ? dw : dh;
        final int landscapeWidth = dw >= dh ? dw : dh;

        int width;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = landscapeWidth - horizontalMargin * 2;
        } else {
            width = portraitWidth;
        }

        return width;
    }

    /**
     * Detaches the given chip, then re-places the rest and the input in the same way as
     * removeInvalidRecipients; it does nothing when the list is already empty.
     */
    public void removeRecipientView(TextView itemView) {
        if (!isRecipientListEmpty()) {
            detachRecipientView(itemView);

            // reposition the recipients
            if (!isRecipientListEmpty()) {
                TextView prevView = null;
                for (TextView it : recipientViews) {
                    Point p = nextPositionAfter(prevView, it);

                    RecipientTag tag = getRecipientTag(it);
                    tag.position = p;

                    MarginLayoutParams params = new MarginLayoutParams(it.getLayoutParams());
                    params.setMargins(p.x, p.y, 0, 0);
                    it.setLayoutParams(new RelativeLayout.LayoutParams(params));

                    prevView = it;
                }

                // position the input after the last recipient
                TextView lastView = getLastItemView();
                if (null != lastView) {
                    RecipientTag lastTag = getRecipientTag(lastView);
                    Point lastPosition = lastTag.position;
                    positionInputAfter(lastPosition, lastPosition.x + lastView.getMeasuredWidth());
                }
            } else {
                positionInputAfter(new Point(0, 0), 0);
            }
        }
    }

    /**
     * Width is the display name's painted text width plus itemTextMargin on each side; for
     * example, text measuring 30 pixels with a margin of 10 gives 50, and an empty name gives 0.
     */
    private int measureRecipientWidth(TextView itemView, Contact recipient) {
        if (recipient.getDisplayName().length() == 0) {
            return 0;
        }
        Paint p = itemView.getPaint();
        return (int) p.measureText(recipient.getDisplayName()) + itemTextMargin * 2;
    }
}
