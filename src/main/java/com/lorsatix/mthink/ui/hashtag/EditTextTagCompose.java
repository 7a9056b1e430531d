/*
 * Extends an auto-complete text field so that typing @name suggests channel members and, when
 * enabled, typing #word suggests stored hashtags, then turns the tagged text into markup. On every
 * change TagTextWatcher finds the word under the cursor and writes searchWord, searchStart and
 * searchEnd. Both adapters read those fields instead of the filter constraint, and replaceText
 * uses them to swap the typed word for the chosen tag. Picked members and insertUserTag leave a
 * UserTagSpan, and typed hashtags carry a HashTagSpan. getTagText walks those spans to build the
 * output and refills hashTags, so getHashTags and hasNoHashTags only reflect the last getTagText
 * call.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ParagraphStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.HashTagStore;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditTextTagCompose extends AppCompatAutoCompleteTextView {

	/**
	 * getType lets TagTextWatcher tell which adapter is installed: 1 for members, 0 for hashtags;
	 * the watcher casts the current adapter to this interface.
	 */
	public interface AdapterType {
		int getType();
	}

	/**
	 * Both are built on attach. memberAdapter is dropped and its cursor closed on detach, while
	 * hashTagAdapter stays with the tag list it was first given.
	 */
	MemberCursorAdapter memberAdapter = null;
	HashTagAdapter hashTagAdapter = null;
	private RequestManager requestManager = null;
	private TextWatcher textWatcher;
	/**
	 * Set by setDropDownAnchor; when it is non-null, TagTextWatcher repositions the dropdown from
	 * this view's height.
	 */
	View anchorView = null;
	/**
	 * Extra gap added below the cursor line when the watcher computes the dropdown offset.
	 */
	int dropDownGapPx = DisplayUtils.dpToPx(5.0F);
	/**
	 * Gates '#' as a trigger in isTagTrigger; it is off by default, so only @ mentions work until
	 * setHashTagEnable(true) is called.
	 */
	private boolean hashTagEnabled = false;
	/**
	 * Rebuilt from kind-0 spans by each getTagText call; as a set, it stores a tag used twice only
	 * once.
	 */
	private HashSet<String> hashTags = new HashSet<>();

	public EditTextTagCompose(Context context) {
		super(context, null);
		// The watcher must exist before init registers it, and each constructor keeps this order.
		textWatcher = new TagTextWatcher(this);
		init();
	}

	public String[] getHashTags() {
		// Snapshot of the tags found by the last getTagText; it is empty before that method first
		// runs.
		String[] strings = hashTags.toArray(new String[0]);
		return strings;
	}

	public String  getTagText() {
		// Cleared here so that tags removed since the previous call do not linger.
		hashTags.clear();
		StringBuilder sb = new StringBuilder();
		Editable editable = getText();
		int end = editable.length();
		int i = 0;
		// Text is cut at ParagraphStyle boundaries and each piece goes to appendTagged, which
		// splits it further at BadgeSpan boundaries; nextSpanTransition returns end when no
		// boundary is left, so i always advances.
		while (i < editable.length()) {
			int nextT = editable.nextSpanTransition(i, end, ParagraphStyle.class);
			AppLog.debug("EditTextTagCompose", "getTagText - i=" + i + ", next=" + nextT);
			appendTagged(sb, editable, i, nextT);
			i = nextT;
		}
		return sb.toString();
	}

	public EditTextTagCompose(Context context, AttributeSet attrs) {
		super(context, attrs);
		textWatcher = new TagTextWatcher(this);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In layout preview the adapters are not built, so setAdapter below receives null.
		if (!isInEditMode()) {
			if (memberAdapter == null) {
				memberAdapter = new MemberCursorAdapter(getContext());
			}
			if (hashTagAdapter == null) {
				Context context = getContext();
				HashTagStore hashTagStore = HashTagStore.getInstance(context);
				// The tag list is read once and HashTagFilter copies it, so tags stored later are
				// not offered to this view instance.
				List<String> allTags = hashTagStore.getTags();
				hashTagAdapter = new HashTagAdapter(context, allTags);
			}
		}
		// Member suggestions are the default; the watcher swaps in hashTagAdapter while a '#' word
		// is being typed.
		setAdapter(memberAdapter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (memberAdapter != null) {
			// Closing the cursor and nulling the adapter means the next attach starts with a fresh
			// adapter.
			memberAdapter.closeCursor();
			memberAdapter = null;
		}
	}

	public EditTextTagCompose(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textWatcher = new TagTextWatcher(this);
		init();
	}

	/**
	 * Written by TagTextWatcher: the trigger-led word before the cursor and its [searchStart,
	 * searchEnd) range in the text.
	 */
	CharSequence searchWord = null;
	int searchStart = 0;
	int searchEnd = 0;
	private int mode = 1;

	/**
	 * Holds the deleted word only while replaceText inserts the chosen tag, so that the watcher
	 * skips hashtag handling for that insert when the word began with '@'.
	 */
	Editable replacedText = null;

	@Override
	protected void replaceText(CharSequence text) {
		// convertToString returns null for a closed cursor or for a row without an id or name, and
		// then nothing is replaced.
		if (text == null) return;
		// The range is copied first because the delete and the inserts below fire TagTextWatcher,
		// which can rewrite searchStart and searchEnd.
		int startPos = searchStart;
		int endPos = searchEnd;
		if (startPos == 0 && endPos == 0) {
			AppLog.warn("EditTextTagCompose", "replaceText - [NAVER GET HERE] startPos=0, eStartPos=0");
		}
		Editable editable = getText();
		Editable replaced = (Editable) editable.subSequence(searchStart, searchEnd);
		// Example: "hi @ki" with range [3, 6) and chosen "Kim" becomes "hi Kim ", with the
		// UserTagSpan from convertToString on "Kim"; the trailing space ends the word, so
		// findTagStart finds no trigger after it.
		Editable replaceEdit = editable.delete(searchStart, searchEnd);
		replacedText = replaced;
		replaceEdit.insert(startPos, text);
		replaceEdit.insert(startPos + text.length(), " ");
		// Search state is reset so that a later replacement cannot reuse a stale range.
		searchStart = 0;
		searchEnd = 0;
		searchWord = null;
		replacedText = null;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}

	@Override
	public void setDropDownAnchor(int id) {
		super.setDropDownAnchor(id);
		// Keeps the anchor view itself so the watcher can read its height.
		anchorView = getRootView().findViewById(id);
	}

	public void setHashTagEnable(boolean tagEnable) {
		hashTagEnabled = tagEnable;
	}

	private void init() {
		requestManager = ImageLoader.getManager(getContext());
		// Keeps cursor-movement keys working on the editable text.
		setMovementMethod(ArrowKeyMovementMethod.getInstance());
		addTextChangedListener(textWatcher);
		// Popup background; runQueryOnBackgroundThread sets it again before each member search.
		setDropDownBackgroundResource(R.drawable.bg_auto_complete_popup);
	}

	public void insertUserTag(String userId, String tagName) {
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(tagName)) {
			// The UserTagSpan covers the whole name with exclusive bounds, so text typed against
			// either edge stays outside the tag; an empty id or name inserts nothing.
			SpannableString ss = new SpannableString(tagName);
			// Add user tag span
			ss.setSpan(new UserTagSpan(userId, tagName), 0, tagName.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextUtils.copySpansFrom(new SpannableString(tagName), 0, tagName.length(), Object.class, ss, 0);
			// getSelectionStart is -1 when there is no selection, and the tag then goes at the
			// start.
			int currentCursorPosition = getSelectionStart();
			if (currentCursorPosition < 0) currentCursorPosition = 0;
			getEditableText().insert(currentCursorPosition, ss);
			// The trailing space separates the tag from what follows, so findTagStart stops there.
			getEditableText().insert(currentCursorPosition + ss.length(), " ");
		}
	}

	/**
	 * Splits [i, e) at BadgeSpan transitions. Kind 1 emits <thing:refs
	 * user_id="id">text</thing:refs>, kind 0 emits <thing:hash>text</thing:hash> and records the
	 * tag, and uncovered text is copied as is.
	 */
	private void appendTagged(StringBuilder sb, Spanned spanned, int i, int e) {
		while (i < e) {
			// No BadgeSpan starts or ends between i and nextK, so this piece is either wholly
			// inside tags or plain text.
			int nextK = spanned.nextSpanTransition(i, e, BadgeSpan.class);
			BadgeSpan[] spans = spanned.getSpans(i, nextK, BadgeSpan.class);
			if (spans != null && spans.length > 0) {
				for (BadgeSpan span : spans) {
					if (span.getKind() == 1) {
						// Kind 1 is what UserTagSpan returns; the cast relies on no other
						// BadgeSpan returning 1.
						UserTagSpan userTagSpan = (UserTagSpan) span;
						sb.append("<thing:refs user_id=\"" + userTagSpan.getUserId() + "\">");
						appendPlainText(sb, spanned, i, nextK);
						sb.append("</thing:refs>");
					} else if (span.getKind() == 0) {
						sb.append("<thing:hash>");
						// Example: a HashTagSpan over "#abc" yields <thing:hash>#abc</thing:hash>
						// and adds "#abc", including its '#', to hashTags.
						String tag = appendPlainText(sb, spanned, i, nextK);
						if (!TextUtils.isEmpty(tag))	hashTags.add(tag);
						sb.append("</thing:hash>");
					}
				}
			} else {
				appendPlainText(sb, spanned, i, nextK);
			}
			i = nextK;
		}
	}

	/**
	 * Only meaningful after getTagText has refilled hashTags.
	 */
	public boolean hasNoHashTags() {
		return hashTags.isEmpty();
	}

	/**
	 * Copies the characters of [start, end) one by one, which drops their spans. It appends them
	 * to sb and also returns them so the caller can record the tag text.
	 */
	private String appendPlainText(StringBuilder sb, Spanned spanned, int start, int end) {
		StringBuffer sbuf = new StringBuffer();
		while (start < end) {
			int nextK = spanned.nextSpanTransition(start, end, SpannableString.class);
			for (int k = start; k < nextK; k++) {
				sbuf.append(spanned.charAt(k));
			}
			start = nextK;
		}
		sb.append(sbuf);
		return sbuf.toString();
	}


	int findTagStart(CharSequence text, int fromPos) {
		int start = fromPos - 1;
		int length = text.length();

		while (start >= 0 && start < length) {
			char c = text.charAt(start);

			if (isTagTrigger(c)) return start;
			if (isSeparator(c)) return-1;

			start--;
		}

		return start;
	}

	/**
	 * Covers both Unicode space characters and Java whitespace such as tabs and newlines.
	 */
	private boolean isSeparator(char c) {
		return Character.isSpaceChar(c) || Character.isWhitespace(c);
	}

	/**
	 * '@' always starts a tag; '#' starts one only when hashtags are enabled.
	 */
	final boolean isTagTrigger(char c) {
		switch (c) {
		case '@':
			return true;
		case '#':
			return hashTagEnabled;
		default:
			return false;
		}
	}

	/**
	 * Supplies member suggestions from the cursor returned by ChannelStore.searchUsers, and
	 * reports type 1 so the watcher recognizes it.
	 */
	private class MemberCursorAdapter extends SimpleCursorAdapter implements EditTextTagCompose.AdapterType {
		private TTTalkContent.ChannelStore memberTable = TTTalkContent.ChannelStore.getInstance();
		private LayoutInflater inflater = null;

		public MemberCursorAdapter(Context context) {
			// The column mappings are empty, so nothing is bound automatically and bindView fills
			// each row itself.
			super(context, R.layout.item_list_member_auto_complete, null,
					new String[] { },
					new int[] { }, 0);

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void closeCursor() {
			Cursor cursor = getCursor();
			if (cursor == null) {
				return;
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			MemberViewHolder viewHolder = (MemberViewHolder) view.getTag();
			// Reads the user row and fills in the name, the department and a thumbnail loaded
			// through the view's shared RequestManager.
			TTTalkContent.UserInfo userInfo = TTTalkContent.fromCursor(cursor, TTTalkContent.UserInfo.class);
			viewHolder.nameText.setText(userInfo.userName);
			viewHolder.deptText.setText(userInfo.deptName);
			String url = ServerApi.getAbsoluteUrl(userInfo.thumbUrl);
			ImageLoader.loadUserThumb(requestManager, url, viewHolder.avatar);
		}

		public boolean isCursorClosed() {
			Cursor cursor = getCursor();
			if (cursor == null || cursor.isClosed()) {
				return true;
			}
			return false;
		}

		@Override
		public CharSequence convertToString(Cursor cursor) {
			// A closed cursor yields null, which replaceText treats as nothing to insert.
			if (isCursorClosed()) {
				return null;
			}

			Spannable spannable = null;
			// Column 1 is read as the user id and column 2 as the name, by position.
			String userId = cursor.getString(1);
			String name = cursor.getString(2);
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(name)) {
				spannable = new SpannableString(name);
				spannable.setSpan(new UserTagSpan(userId, name), 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TextUtils.copySpansFrom(new SpannableString(name), 0, name.length(), Object.class, spannable, 0);
			}
			// replaceText inserts this text together with its UserTagSpan; a row missing an id or
			// name gives null.
			return spannable;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			if (view == null) {
				view = inflater.inflate(R.layout.item_list_member_auto_complete, null);
			}
			// bindView casts back the holder stored as the tag; the explicit inflate covers super
			// returning null.
			view.setTag(new MemberViewHolder(view));
			return view;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// The constraint is ignored and the query uses the watcher's searchWord. Example:
			// "@ki" searches "ki", while "@" alone or a '#' word returns no cursor.
			CharSequence word = searchWord;
			if (TextUtils.isEmpty(word)) return null;
			char tagType = isAtSign(word.charAt(0));
			if (tagType != '@') return null;
			String filter;
			filter = String.valueOf(word.subSequence(1, word.length()));
			if (TextUtils.isEmpty(filter)) return null;
			AppLog.warn("EditTextTagCompose", "runQueryOnBackgroundThread - mSearchWord=" + word + ", filter=" + filter);
			setDropDownBackgroundResource(R.drawable.bg_auto_complete_popup);
			return memberTable.searchUsers(filter, false);
		}

		/**
		 * Returns '@' for an at sign and 0 for any other character.
		 */
		private char isAtSign(char firstChar) {
			char tagType = 0;
			switch (firstChar) {
			case '@':
				tagType = '@';
				break;
			}
			return tagType;
		}

		@Override
		public int getType() {
			return 1;
		}
	}

	private static class MemberViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView avatar;
		public TextView nameText;
		public TextView deptText;

		public MemberViewHolder(View itemView) {
			super(itemView);
			avatar = ViewUtils.findView(itemView, R.id.user_photo_image);
			nameText = ViewUtils.findView(itemView, R.id.user_name_text);
			deptText = ViewUtils.findView(itemView, R.id.user_dept_text);
		}
	}

	private static class HashTagViewHolder extends RecyclerView.ViewHolder {
		public TextView tagView;
		/**
		 * The tag text last shown in this row.
		 */
		public String tagValue = null;

		public HashTagViewHolder(View itemView) {
			super(itemView);
			tagView = ViewUtils.findView(itemView, R.id.hashtag_text);
		}
	}

	/**
	 * Suggests stored hashtags. Its own filter reads searchWord and fills hashTagList, which stays
	 * null, giving a count of 0, until the first results arrive.
	 */
	private class HashTagAdapter extends BaseAdapter implements Filterable, EditTextTagCompose.AdapterType {
		private LayoutInflater inflater = null;
		private Filter filter = null;
		private List<String> hashTagList = null;

		public HashTagAdapter(Context context, List<String> tagList) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (AppLog.fileLogEnabled)
				AppLog.debug("EditTextTagCompose", "TagHashAutoCompleteAdapter - construct, tags=" + tagList.toString());
			// The filter gets its own copy of the tags.
			filter = new HashTagFilter<String>(tagList);
		}

		@Override
		public int getCount() {
			return hashTagList == null ? 0 : hashTagList.size();
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			HashTagViewHolder holder;
			// Rows are recycled: a new view gets a new holder, and a reused view already has one
			// in its tag.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_list_hashtag_auto_complete, null);
				holder = new HashTagViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (HashTagViewHolder) view.getTag();
			}

			String hashTag = getItem(position);
			if (AppLog.fileLogEnabled) {
				AppLog.debug("EditTextTagCompose", "TagHashAutoCompleteAdapter.getView - hashTag=" + hashTag);
			}
			holder.tagView.setText(hashTag);
			holder.tagValue = hashTag;

			return view;
		}

		@Override
		public String getItem(int position) {
			return hashTagList.get(position);
		}

		@Override
		public int getType() {
			// Type 0 tells the watcher that this adapter is installed.
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class HashTagFilter<T> extends Filter {
			private ArrayList<T> items = new ArrayList<>();

			public HashTagFilter(List<T> objList) {
				synchronized (this) {
					items.addAll(objList);
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Like the member query, this filter ignores the constraint and reads searchWord;
				// a word that does not start with '#' returns null, which publishResults ignores,
				// so the old list stays.
				CharSequence word = searchWord;
				if (TextUtils.isEmpty(word)) return null;
				char tagType = word.charAt(0);
				if (tagType != '#') return null;
				if (AppLog.fileLogEnabled)	{
					AppLog.debug("EditTextTagCompose", "performFiltering - chars=" + word.toString());
				}
				FilterResults results = new FilterResults();
				// The leading '#' stays in the filter, so an item matches only if its lowercase
				// text contains it. Example: "#AP" becomes "#ap" and matches "#app" but not
				// "#android".
				String filterString = word.toString().toLowerCase();
				// A bare "#" gives an empty list rather than every tag.
				if (filterString == null || filterString.length() <= 1) {
					synchronized (this) {
						results.values = new ArrayList<T>();
						results.count = 0;
					}
				} else {
					ArrayList<T> filter = new ArrayList<T>();
					for (T item : items) {
						if (item.toString().toLowerCase().contains(filterString)) {
							filter.add(item);
						}
					}
					results.count = filter.size();
					results.values = filter;
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null) {
					hashTagList  = (List<String>) results.values;
					// A non-empty result refreshes the popup, and an empty one invalidates it.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			}
		}
	}

}
