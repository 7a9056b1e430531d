package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multiple-choice poll question made of a title field and a container of ItemPollComposeOptChoice
 * rows.
 */
public class ItemPollComposeObjective extends LinearLayout {
	
	public EditText sectionText = null;
	public ViewGroup optionLayout = null;
	public View addFooter = null;
	public Button deleteButton = null;
	public TTTalkContent.Poll.PollMultiChoiceItem question = null;

	public ItemPollComposeObjective(Context context) {
		super(context);
	}
	
	public ItemPollComposeObjective(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ItemPollComposeObjective(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		sectionText = ViewUtils.findView(this, R.id.section_text);
		optionLayout = ViewUtils.findView(this, R.id.layout_opt_choice);
		addFooter = ViewUtils.findView(this, R.id.objective_question_footer_add);
		deleteButton = ViewUtils.findView(this, R.id.section_delete);
		
		// The title is limited by TaskExecutor.MaxLengthFilter with 90 and "UTF-8", and the other
		// poll title fields use the same limit.
		sectionText.setFilters(new InputFilter[] { new TaskExecutor.MaxLengthFilter(90, "UTF-8") });
		sectionText.addTextChangedListener(createTextWatcher());
	}
	
	public String getSectionTitle() {
		return sectionText.getText().toString();
	}

	public TextWatcher createTextWatcher() {
		return new ObjectiveTextWatcher(this);
	}
	
	/**
	 * Scrolls the nearest ScrollView ancestor until view is visible. Nothing happens if no
	 * ancestor is a ScrollView. Any exception, such as the ScrollView having no child at index 0,
	 * is logged and swallowed.
	 */
	private void scrollToView(View view) {
		try{
			int top = view.getTop(), bottom = view.getBottom();

			for (;;) {
				ViewParent p = view.getParent();
	
				if (p == null || !(p instanceof ViewGroup)) {
					break;
				}
	
				view = (ViewGroup) p;
				
				if (view instanceof ScrollView) {
					ScrollView scrollView = (ScrollView) view;
	
					final int height = scrollView.getHeight();
					final int scrollTop = scrollView.getScrollY();
					final int screenTop = scrollTop;
					final int screenBottom = screenTop + height;
					final int fadingEdge = scrollView.getVerticalFadingEdgeLength();
	
					// Room for the fading edge is reserved at the top unless the view starts at 0.
					// It is reserved at the bottom unless the view reaches the end of the content.
					final int resultTop = top > 0 ? screenTop + fadingEdge : screenTop;
					final int resultBottom = bottom < scrollView.getChildAt(0)
							.getHeight() ? screenBottom - fadingEdge
							: screenBottom;
	
					// The desired deltaY, assuming nothing else constrains us
					int dy = 0;
					// Example: height 800, scrollY 0, no fading edge, and a view at 900 to 1000
					// give dy = 1000 - 800 = 200.
					if (bottom > resultBottom && top > resultTop) {
						// need to move down to get it in view: move down just
						// enough so
						// that the entire rectangle is in view (or at least the
						// first screen size chunk).
	
						if (bottom - top > height) {
							// just enough to get screen size chunk on
							dy += (top - resultTop);
						} else {
							// get entire rect at bottom of screen
							dy += (bottom - resultBottom);
						}
	
						// make sure we aren't scrolling beyond the end of our
						// content
						int distanceToBottom = scrollView.getChildAt(0).getBottom() - resultBottom;
						dy = Math.min(dy, distanceToBottom);
	
					} else if (top < resultTop && bottom < resultBottom) {
						// need to move up to get it in view: move up just enough
						// so that
						// entire rectangle is in view (or at least the first
						// screen
						// size chunk of it).
	
						if (bottom - top > height) {
							// screen size chunk
							dy -= (resultBottom - bottom);
						} else {
							// entire rect at top
							dy -= (resultTop - top);
						}
	
						// make sure we aren't scrolling any further than the
						// top our content
						dy = Math.max(dy, -scrollView.getScrollY());
					}
					// dy stays 0 when the view already lies inside the visible band.
					scrollView.smoothScrollBy(0, dy);
					break;
				}
	
				// Shifts the bounds into the parent's coordinates before moving up one level.
				top += view.getTop() - view.getScrollY();
				bottom += view.getTop() - view.getScrollY();
			}
		}catch(Exception e){
			AppLog.warn("ItemPollComposeObjective", "Exception - scrollToView "+"Exception="+e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null on the first empty option, after scrolling to that option, so callers must
	 * treat null as incomplete input. pollOptNo is a 1-based string that counts only the options
	 * added. Children that are not ItemPollComposeOptChoice are skipped, and with no options the
	 * result is an empty array.
	 */
	public JSONArray getJsonObjItem() {
		JSONObject json = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < optionLayout.getChildCount(); i++) {
			View optChoice = optionLayout.getChildAt(i);
			if(optChoice instanceof ItemPollComposeOptChoice) {
				try {
					ItemPollComposeOptChoice itemOpt = (ItemPollComposeOptChoice)optChoice;
					String content = itemOpt.getContent();
					if(TextUtils.isEmpty(content)) {
						scrollToView(itemOpt);
						return null;
					}
					JSONObject objContent = new JSONObject();
					objContent.put("pollOptNo", Integer.toString(jsonArray.length()+1));
					objContent.put("pollOptContent", content);
					jsonArray.put(objContent);
				} catch (JSONException e) {
					// An option whose put fails is dropped. Later numbers stay consecutive because
					// they come from jsonArray.length().
					e.printStackTrace();
				}
			}
		}
		return jsonArray;
	}
}
