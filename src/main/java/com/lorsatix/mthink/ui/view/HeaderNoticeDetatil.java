/*
 * A notice-detail header whose onFinishInflate looks up its child views, hides every attachment
 * section and configures the content WebView. Callers then fill in sections: setFileAttach
 * inflates one clickable row per attachment and shows the file section. loadHtmlContent wraps an
 * HTML fragment in a page that carries a highlight script and loads it. Link taps inside the page
 * are handed to other activities by NoticeWebViewClient, so the WebView itself does not navigate.
 * The public child fields let callers fill the image, calendar and place sections, which this
 * class only hides.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.List;

public class HeaderNoticeDetatil extends RelativeLayout {

	/**
	 * Receives the tapped attachment row and the Attachment stored as that row's tag.
	 */
	public interface OnDetailClickListener {
		public void onAttachmentClick(View v, TTTalkContent.NoticeDetail.Attachment attach);
	}

	/**
	 * The child view fields below are resolved in onFinishInflate and stay null until it runs.
	 */
	public ViewGroup imageGallery;

	public WebView contentWebView;

	public View imagesLayout;

	public View fileAttachLayout;

	public View calendarLayout;

	public View placeAttachLayout;

	public ViewGroup fileAttachList;

	public View calendarDateLayout;

	public TextView calendarStartDateText;

	public TextView calendarEndDateText;

	public TextView calendarTimeText;

	public View calendarAttendeeLayout;

	public ViewGroup calendarAttendeeList;

	public Button acceptButton, holdButton, rejectButton;

	public ImageView placeImage;

	public TextView placeText;

	/**
	 * Set by setOnDetailListener and may remain null.
	 */
	OnDetailClickListener detailListener = null;

	public HeaderNoticeDetatil(Context context) {
		super(context);
	}

	public HeaderNoticeDetatil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public HeaderNoticeDetatil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The WebView shows no scrollbars or overscroll glow and cannot take focus, but it stays
	 * long-clickable. Pinch zoom works while the on-screen zoom buttons stay hidden. With no
	 * cache, every load renders from the data it is given.
	 */
	private void setWebSettings(WebView webView) {

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setWebViewClient(new NoticeWebViewClient());
		webView.setWebChromeClient(new NoticeWebChromeClient());
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		webView.setLongClickable(true);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBlockNetworkLoads(false);
		settings.setLoadsImagesAutomatically(true);
		// JavaScript must stay on for the highlight() function that loadHtmlContent puts into the
		// page.
		settings.setJavaScriptEnabled(true);
		// The wide viewport together with overview mode scales the page down to fit the view's
		// width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}


	/**
	 * Set to true when NoticeWebViewClient sees the page finish loading; nothing in this class
	 * sets it back to false.
	 */
	private boolean pageFinished = false;

	/**
	 * Every setter relies on the child views resolved here, and each attachment section starts
	 * GONE until a caller fills it and shows it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		contentWebView = (WebView)ViewUtils.findView(this, R.id.content_html);
		imagesLayout = ViewUtils.findView(this, R.id.content_images);
		imageGallery = (ViewGroup)ViewUtils.findView(this, R.id.content_image_gallery);


		imagesLayout.setVisibility(View.GONE);



		setWebSettings(contentWebView);

		fileAttachLayout = ViewUtils.findView(this, R.id.layout_attach_file);
		placeAttachLayout = ViewUtils.findView(this, R.id.layout_attach_place);
		fileAttachLayout.setVisibility(View.GONE);
		placeAttachLayout.setVisibility(View.GONE);


		calendarLayout = ViewUtils.findView(this, R.id.layout_attach_calendar);
		calendarDateLayout = ViewUtils.findView(this, R.id.attach_calendar_date_layout);
		calendarAttendeeLayout = ViewUtils.findView(this, R.id.attach_calendar_attendee_layout);

		calendarLayout.setVisibility(View.GONE);
		calendarDateLayout.setVisibility(View.GONE);
		calendarAttendeeLayout.setVisibility(View.GONE);

		fileAttachList = (ViewGroup)ViewUtils.findView(this, R.id.layout_file_attach_list);

		calendarStartDateText = (TextView)ViewUtils.findView(this, R.id.attch_calendar_date_start_text);
		calendarEndDateText = (TextView)ViewUtils.findView(this, R.id.attch_calendar_date_end_text);
		calendarTimeText = (TextView)ViewUtils.findView(this, R.id.attch_calendar_time_text);
		calendarAttendeeList = (ViewGroup)ViewUtils.findView(this, R.id.attach_calendar_attendee_list);
		acceptButton = (Button)ViewUtils.findView(this, R.id.btn_attach_calendar_accept);
		holdButton = (Button)ViewUtils.findView(this, R.id.btn_attach_calendar_hold);
		rejectButton = (Button)ViewUtils.findView(this, R.id.btn_attach_calendar_reject);

		placeImage = (ImageView)ViewUtils.findView(this, R.id.attach_place_image);
		placeText = (TextView)ViewUtils.findView(this, R.id.attach_place_text);
	}


	/**
	 * Rows are appended without clearing fileAttachList, so each call adds to any rows already
	 * there. An empty list shows the section with no rows.
	 */
	public void setFileAttach(List<TTTalkContent.NoticeDetail.Attachment> attchList) {

		fileAttachLayout.setVisibility(View.VISIBLE);

		for (TTTalkContent.NoticeDetail.Attachment attach : attchList) {
			View container = View.inflate(getContext(), R.layout.item_feed_attachment_file, null);
			fileAttachList.addView(container);

			TextView fileNameText = (TextView)ViewUtils.findView(container, R.id.file_name_text);
			TextView fileSizeText = (TextView)ViewUtils.findView(container, R.id.file_size_text);
			View iconLayout = ViewUtils.findView(container, R.id.file_icon);
			View indLayout = ViewUtils.findView(container, R.id.file_ind);

			fileNameText.setText(attach.fileName);
			fileSizeText.setText(TaskExecutor.formatSize((float)attach.fileSize));

			// The icon and indicator views are optional in the row layout, so a missing one is
			// skipped.
			if (iconLayout != null) {
				iconLayout.setBackgroundResource(R.drawable.attach_ic_download);
			}
			if (indLayout != null) {
				indLayout.setVisibility(View.INVISIBLE);
			}

			// The attachment is kept as the row's tag so that the click listener can get it back
			// from the tapped view.
			container.setTag(attach);
			container.setOnClickListener(new NoticeAttachmentClickListener(this));
		}

	}

	public void setOnDetailListener(OnDetailClickListener detailListener) {
		this.detailListener = detailListener;
	}

	/**
	 * Builds a complete page around the fragment: a device-width viewport and a highlight(text)
	 * script. The script marks every match in yellow, using window.find with HiliteColor in design
	 * mode, or createTextRange where that is available. The fragment goes between <tr> and </tr>
	 * of a single-row table.
	 */
	@SuppressWarnings("deprecation")
	public void loadHtmlContent(String htmlContent) {

		if (AppLog.fileLogEnabled) {
			AppLog.debug("ItemNoticeAttachment", "loadDataWithBaseURL - htmlContent=" + htmlContent);
		}

		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<html>");

		strBuf.append("<head>");
		strBuf.append("<meta name=\"viewport\" content=\"width=device-width\"/>");
		strBuf.append("<script language=\"JavaScript\">");
		strBuf.append("\tfunction highlight(text) {");
		strBuf.append("\t\tif (window.find && window.getSelection) {");
		strBuf.append("\t\t\tdocument.designMode = \"on\";");
		strBuf.append("\t\t\tvar sel = window.getSelection();");
		strBuf.append("\t\t\tsel.collapse(document.body, 0);");
		strBuf.append("\t\t\twhile (window.find(text)) {");
		strBuf.append("\t\t\t\tdocument.execCommand(\"HiliteColor\", false, \"yellow\");");
		strBuf.append("\t\t\t\tsel.collapseToEnd();");
		strBuf.append("\t\t\t}");
		strBuf.append("\t\t\tdocument.designMode = \"off\";");
		strBuf.append("\t\t} ");
		strBuf.append("\t\telse if (document.body.createTextRange) {");
		strBuf.append("\t\t\tvar textRange = document.body.createTextRange();");
		strBuf.append("\t\t\twhile (textRange.findText(text)) {");
		strBuf.append("\t\t\t\ttextRange.execCommand(\"BackColor\", false, \"yellow\");");
		strBuf.append("\t\t\t\ttextRange.collapse(false);");
		strBuf.append("\t\t\t}");
		strBuf.append("\t\t}");
		strBuf.append("\t}");
		strBuf.append("</script>");
		strBuf.append("</head>");

		strBuf.append("<body style=\"font-size : medium; word-wrap: break-word; padding-top: 0px; padding-left: 0px; padding-right: 0px;\">");

		strBuf.append("<table><tr>");
		strBuf.append(htmlContent);
		strBuf.append("</tr></table>");

		strBuf.append("</body>");
		strBuf.append("</html>");

		contentWebView.loadDataWithBaseURL("mthink://", strBuf.toString(), "text/html", "utf-8", null);

		// WebView.resumeTimers resumes JavaScript timers for all WebViews in the app, not only
		// this one.
		contentWebView.resumeTimers();
	}

	private final class NoticeWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageFinished = true;
		}

		/**
		 * mailto: links open an ACTION_SENDTO intent. Every other URL opens a browsable
		 * ACTION_VIEW intent tagged with this app's package, and both return true so the WebView
		 * does not load the URL. If starting the activity throws, for example
		 * ActivityNotFoundException, the error is logged and false lets the WebView load the URL
		 * itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Context context = view.getContext();
				if (AppLog.fileLogEnabled) {
					AppLog.debug("ItemNoticeAttachment", "shouldOverrideUrlLoading - url=" + url);
				}
				if (url != null && url.toLowerCase().startsWith("mailto:")) {
					Intent intentSend = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					context.startActivity(intentSend);
					return true;
				}
				else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
					context.startActivity(intent);
					return true;
				}
			}
			catch (Exception ex) {
				if (AppLog.fileLogEnabled) {
					AppLog.warn("ItemNoticeAttachment", "shouldOverrideUrlLoading - Exception=[" + ex.getMessage() + "]", ex);
				}
			}
			return false;
		}

	}

	/**
	 * Progress updates are received and ignored.
	 */
	private final class NoticeWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
		}

	}


}
