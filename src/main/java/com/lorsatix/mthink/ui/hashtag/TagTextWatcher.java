/*
 * Tracks the word typed before the cursor in an EditTextTagCompose and drives its suggestions. On
 * each change it records the trigger-led word and its range in the editor's search fields and
 * installs the member or hashtag adapter according to the first character. For a '#' word it also
 * keeps a HashTagSpan over the word and starts hashtag filtering. Finally it offsets the dropdown
 * relative to the anchor view.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ListAdapter;

import com.lorsatix.mthink.logging.AppLog;

class TagTextWatcher implements TextWatcher {

	final EditTextTagCompose editor;
	/**
	 * Reused buffers, filled on each change with the editor's screen position and visible area.
	 */
	private int[] location;
	private Rect visibleRect;

	TagTextWatcher(EditTextTagCompose editor) {
		this.editor = editor;

		location = new int[2];
		visibleRect = new Rect();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Cleared first so the adapters see no word unless this change ends inside one.
		editor.searchWord = null;
		if (TextUtils.isEmpty(s)) {
			if (editor.isPopupShowing()) {
				editor.dismissDropDown();
			}
			return;
		}

		int selEndIndex = editor.getSelectionStart();
		// The selection start marks the end of the word: in "hi @ki" with the cursor at 6, this
		// gives start 3 and the word "@ki".
		int startPos = editor.findTagStart(s, selEndIndex);

		if (startPos < 0) {
			if (editor.isPopupShowing()) {
				editor.dismissDropDown();
			}
			return;
		}

		CharSequence chars = s.subSequence(startPos, selEndIndex);
		if (TextUtils.isEmpty(chars) && !editor.isTagTrigger(chars.charAt(0))) {
			if (editor.isPopupShowing()) {
				editor.dismissDropDown();
			}
			return;
		}
		editor.searchWord = chars;
		editor.searchStart = startPos;
		editor.searchEnd = selEndIndex;

		if (chars.charAt(0) == '@') {
			ListAdapter adapter = editor.getAdapter();
			if (adapter == null || ((EditTextTagCompose.AdapterType) adapter).getType() != 1) {
				editor.setAdapter(editor.memberAdapter);
			}
		} else if (chars.charAt(0) == '#') {
			if (AppLog.fileLogEnabled)	AppLog.debug("EditTextTagCompose", "onTextChanged '#' - sPos=" + editor.searchStart + ", ePos=" + editor.searchEnd + ", search=" + chars);
			// Skips the insert made by replaceText after a member is picked.
			if (editor.replacedText != null && editor.replacedText.charAt(0) == '@') return;
			// A count of 0 means characters were only removed, so spans and suggestions are left
			// as they are.
			if (count == 0) return;
			// delete duplicated tag spans.
			Editable editable = editor.getText();
			// A lone "#" loses any HashTagSpan, and a longer word gets one fresh span over
			// [startPos, cursor); for example, "#ab" at 0..3 gets a span with the tag "#ab".
			if ((editor.searchEnd - editor.searchStart) == 1) {
				final HashTagSpan[] spans = editable.getSpans(editor.searchStart, editor.searchEnd, HashTagSpan.class);
				for (HashTagSpan span : spans) {
					editable.removeSpan(span);
				}
			} else {
                final HashTagSpan[] spans = editable.getSpans(startPos, selEndIndex, HashTagSpan.class);
                for (HashTagSpan span : spans) {
                    editable.removeSpan(span);
                }
                editable.setSpan(new HashTagSpan(chars.toString()), startPos, selEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

			// HashTag AutoCompleteTextView 출력
			ListAdapter adapter = editor.getAdapter();
			if (adapter == null || ((EditTextTagCompose.AdapterType) adapter).getType() != 0)
				editor.setAdapter(editor.hashTagAdapter);
			// Hashtag filtering is started explicitly with the word.
			editor.performFiltering(chars, 0);
		}

		try {
			if (editor.anchorView != null) {
				editor.getLocationOnScreen(location);
				editor.getLocalVisibleRect(visibleRect);
				int windowTop = location[1];
				Layout layout = editor.getLayout();
				// getLayout is null before the view is laid out; the catch below then logs the
				// error instead of letting it escape.
				int line = layout.getLineForOffset(selEndIndex);
				int baseline = layout.getLineBottom(line);
				int ascent = layout.getLineAscent(line);
				// Example: with the editor at screen y 100, line bottom 40, ascent -30 and gap 10,
				// adjustTop is 120; with an anchor 800 tall, addTopPx is 680 and the vertical
				// offset becomes -680.
				int adjustTop = windowTop + baseline + ascent + editor.dropDownGapPx;
				int addTopPx = editor.anchorView.getHeight() - adjustTop;
				editor.setDropDownVerticalOffset(-addTopPx);
				if (AppLog.fileLogEnabled)
					AppLog.debug("EditTextTagCompose", "onTextChanged - lineY=" + addTopPx);
			}
		} catch (Exception ex) {
			AppLog.error("EditTextTagCompose", "onTextChanged - Exception=" + ex.getMessage(), ex);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
