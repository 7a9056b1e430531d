/*
 * A feed-detail header view shows one post: sender and recipient rows, like, reader and bookmark
 * controls, an HTML body in a WebView, and optional file, image, place and calendar attachments.
 * onFinishInflate must run first, because it looks up every child view, wires the click listeners
 * and hides the attachment sections; every setter below then only fills or shows those views. The
 * host registers a DetailListener, and the WebView client reports hashtag links and page
 * completion to it. Attachments are added to the layout without clearing it first, so
 * clearAttachments is needed before the view is filled again for another post.
 */
package com.lorsatix.mthink.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;
import java.util.List;

public class HeaderFeedDetail extends RelativeLayout {
    public TextView endDateText;
    public TextView timeText;
    public ViewGroup attendeeList;
    public Button acceptButton;
    public Button holdButton;
    public Button rejectButton;
    public ImageView placeImage;
    public TextView placeText;
    public View bottomBar;
    public View likeLayout;
    public View shareLayout;
    public View commentLayout;
    public Button likeButton;
    public Button shareButton;
    public Button commentButton;
    public View originalSenderLayout;
    public View originalDivider;
    public ImageView originalSenderPhoto;
    public TextView originalSenderName;
    public TextView originalDatetimeText;
    public ImageView userPhoto;
    public TextView userNameText;
    public TextView feedDateText;
    public TextView feedStateText;
    public TextView recipientText;
    public View bookmarkLayout;
    public Button bookmarkButton;
    public View readerLayout;
    public TextView likerText;
    public TextView readerText;
    public TextView titleText;
    public WebView contentWebView;
    public View contentImages;
    public ViewGroup contentImageGallery;
    public View attachFileLayout;
    public View calendarLayout;
    public View calendarDateLayout;
    public View calendarAttendeeLayout;
    public View placeLayout;
    public ViewGroup fileAttachList;
    public TextView startDateText;
    /**
     * Host callback target, null until setOnDetailListener is called. The web client checks it for
     * null before each call, so content can load with no listener set.
     */
    DetailListener detailListener = null;
    private boolean pageLoaded = false;
    /**
     * One listener instance is shared by both the bookmark layout and the bookmark button, so a
     * tap on either goes through the same toggle handling.
     */
    private View.OnClickListener toggleClickListener = new HeaderFeedToggleClickListener(this);
    /**
     * Shared by the like, share and comment layouts. The handler receives the tapped view and must
     * tell the three apart from it.
     */
    private View.OnClickListener bottomBarClickListener = new HeaderFeedActionBarClickListener(this);

    /**
     * Callbacks the host implements to react to taps in the header. In this file only
     * onHashTagClick and onPageFinished are called directly, both from ContentWebViewClient.
     */
    public interface DetailListener {
        void onAttachFileClick(View view, TTTalkContent.FeedAttachFile feedAttachFile);

        void onAttachImageClick(ImageView imageView, TTTalkContent.FeedAttachImage feedAttachImage);

        void onAttachPlaceClick(View view, TTTalkContent.FeedAttachPlace feedAttachPlace);

        void onCommentClick(View view);

        void onLikeButtonClick(View view);

        void onBookmarkToggled(View view, boolean z);

        void onLikerCountClick(View view);

        void onHashTagClick(WebView webView, String str);

        void onPageFinished(WebView webView);

        void onReaderCountClick(View view);

        void onRecipientClick(View view);

        void onSenderMentionClick(View view);

        void onShareClick(View view);

        void onUserPhotoClick(ImageView imageView);
    }

    public HeaderFeedDetail(Context context) {
        super(context);
    }

    /**
     * Configures the body WebView once, from onFinishInflate. Scrollbars are off and the view
     * takes no focus, so the page reads as part of the surrounding layout. Pinch zoom stays on
     * while the on-screen zoom buttons are hidden. JavaScript must stay enabled for the highlight
     * function that loadContent injects.
     */
    private void setWebSettings(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(2);
        webView.setWebViewClient(new ContentWebViewClient());
        webView.setWebChromeClient(new ContentChromeClient());
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setLongClickable(true);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(2);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkLoads(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Wraps the given HTML fragment in a full page and loads it. The fragment is appended as is,
     * inside a table row, so it should be cell markup such as a td element. The page head sets a
     * device-width viewport and defines highlight(text). That script walks every match of text and
     * paints its background yellow, using window.find when the page supports it and
     * createTextRange otherwise. Requires onFinishInflate to have run, and must not be called
     * after destroyWebView, which nulls the WebView field.
     */
    public void loadContent(String str) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug(HeaderFeedDetail.class.getSimpleName(), "loadDataWithBaseURL - htmlContent=" + str);
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<html><head>");
        stringBuffer.append("<meta name=\"viewport\" content=\"width=device-width\"/>");
        stringBuffer.append("<script language=\"JavaScript\">");
        stringBuffer.append("\tfunction highlight(text) {");
        stringBuffer.append("\t\tif (window.find && window.getSelection) {");
        stringBuffer.append("\t\t\tdocument.designMode = \"on\";");
        stringBuffer.append("\t\t\tvar sel = window.getSelection();");
        stringBuffer.append("\t\t\tsel.collapse(document.body, 0);");
        stringBuffer.append("\t\t\twhile (window.find(text)) {");
        stringBuffer.append("\t\t\t\tdocument.execCommand(\"HiliteColor\", false, \"yellow\");");
        stringBuffer.append("\t\t\t\tsel.collapseToEnd();");
        stringBuffer.append("\t\t\t}");
        stringBuffer.append("\t\t\tdocument.designMode = \"off\";");
        stringBuffer.append("\t\t} ");
        stringBuffer.append("\t\telse if (document.body.createTextRange) {");
        stringBuffer.append("\t\t\tvar textRange = document.body.createTextRange();");
        stringBuffer.append("\t\t\twhile (textRange.findText(text)) {");
        stringBuffer.append("\t\t\t\ttextRange.execCommand(\"BackColor\", false, \"yellow\");");
        stringBuffer.append("\t\t\t\ttextRange.collapse(false);");
        stringBuffer.append("\t\t\t}");
        stringBuffer.append("\t\t}");
        stringBuffer.append("\t}");
        stringBuffer.append("</script>");
        stringBuffer.append("</head>");
        stringBuffer.append("<body style=\"font-size : medium; word-wrap: break-word; padding-top: 0px; padding-left: 0px; padding-right: 0px;\">");
        stringBuffer.append("<table><tr>");
        stringBuffer.append(str);
        stringBuffer.append("</tr></table>");
        stringBuffer.append("</body></html>");
        this.contentWebView.loadDataWithBaseURL("mthink://", stringBuffer.toString(), "text/html", "utf-8", null);
        // WebView.resumeTimers applies to every WebView in the process, not just this one.
        this.contentWebView.resumeTimers();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.originalSenderLayout = ViewUtils.findView(this, R.id.original_sender_layout);
        this.originalDivider = ViewUtils.findView(this, R.id.original_divider);
        this.originalSenderPhoto = (ImageView) ViewUtils.findView(this, R.id.original_sender_photo_image);
        this.originalSenderName = (TextView) ViewUtils.findView(this, R.id.original_sender_name_text);
        this.originalDatetimeText = (TextView) ViewUtils.findView(this, R.id.original_datetime_text);
        this.userPhoto = (ImageView) ViewUtils.findView(this, R.id.user_photo_image);
        this.userNameText = (TextView) ViewUtils.findView(this, R.id.user_name_text);
        this.feedDateText = (TextView) ViewUtils.findView(this, R.id.feed_date_text);
        this.feedStateText = (TextView) ViewUtils.findView(this, R.id.feed_state_text);
        this.recipientText = (TextView) ViewUtils.findView(this, R.id.recipient_text);
        this.bookmarkButton = (Button) ViewUtils.findView(this, R.id.bookmark_icon);
        this.bookmarkLayout = ViewUtils.findView(this, R.id.bookmark_layout);
        this.bookmarkLayout.setOnClickListener(this.toggleClickListener);
        this.bookmarkButton.setOnClickListener(this.toggleClickListener);
        this.readerLayout = ViewUtils.findView(this, R.id.layout_reader);
        this.likerText = (TextView) ViewUtils.findView(this, R.id.feed_liker_text);
        this.readerText = (TextView) ViewUtils.findView(this, R.id.feed_reader_text);
        // Each of these listeners gets a reference to this view, which is how taps on the photo,
        // name, recipient, liker count and reader count reach the host.
        this.userPhoto.setOnClickListener(new HeaderFeedImageClickListener(this));
        this.userNameText.setOnClickListener(new HeaderFeedOptionClickListener(this));
        this.recipientText.setOnClickListener(new HeaderFeedRecipientClickListener(this));
        this.likerText.setOnClickListener(new HeaderFeedDeleteClickListener(this));
        this.readerText.setOnClickListener(new HeaderFeedEditClickListener(this));
        this.titleText = (TextView) ViewUtils.findView(this, R.id.title_text);
        this.contentWebView = (WebView) ViewUtils.findView(this, R.id.content_html);
        this.contentImages = ViewUtils.findView(this, R.id.content_images);
        this.contentImageGallery = (ViewGroup) ViewUtils.findView(this, R.id.content_image_gallery);
        this.contentImages.setVisibility(View.GONE);
        setWebSettings(this.contentWebView);
        this.attachFileLayout = ViewUtils.findView(this, R.id.layout_attach_file);
        this.placeLayout = ViewUtils.findView(this, R.id.layout_attach_place);
        this.attachFileLayout.setVisibility(View.GONE);
        this.placeLayout.setVisibility(View.GONE);
        this.calendarLayout = ViewUtils.findView(this, R.id.layout_attach_calendar);
        this.calendarDateLayout = ViewUtils.findView(this, R.id.attach_calendar_date_layout);
        this.calendarAttendeeLayout = ViewUtils.findView(this, R.id.attach_calendar_attendee_layout);
        this.calendarLayout.setVisibility(View.GONE);
        this.calendarDateLayout.setVisibility(View.GONE);
        this.calendarAttendeeLayout.setVisibility(View.GONE);
        this.fileAttachList = (ViewGroup) ViewUtils.findView(this, R.id.layout_file_attach_list);
        this.startDateText = (TextView) ViewUtils.findView(this, R.id.attch_calendar_date_start_text);
        this.endDateText = (TextView) ViewUtils.findView(this, R.id.attch_calendar_date_end_text);
        this.timeText = (TextView) ViewUtils.findView(this, R.id.attch_calendar_time_text);
        this.attendeeList = (ViewGroup) ViewUtils.findView(this, R.id.attach_calendar_attendee_list);
        this.acceptButton = (Button) ViewUtils.findView(this, R.id.btn_attach_calendar_accept);
        this.holdButton = (Button) ViewUtils.findView(this, R.id.btn_attach_calendar_hold);
        this.rejectButton = (Button) ViewUtils.findView(this, R.id.btn_attach_calendar_reject);
        this.placeImage = (ImageView) ViewUtils.findView(this, R.id.attach_place_image);
        this.placeText = (TextView) ViewUtils.findView(this, R.id.attach_place_text);
        this.bottomBar = ViewUtils.findView(this, R.id.layout_bottom_bar);
        this.likeLayout = ViewUtils.findView(this, R.id.btn_like_layout);
        this.shareLayout = ViewUtils.findView(this, R.id.btn_share_layout);
        this.commentLayout = ViewUtils.findView(this, R.id.btn_comment_layout);
        this.likeLayout.setOnClickListener(this.bottomBarClickListener);
        this.shareLayout.setOnClickListener(this.bottomBarClickListener);
        this.commentLayout.setOnClickListener(this.bottomBarClickListener);
        this.likeButton = (Button) ViewUtils.findView(this, R.id.btn_like);
        this.shareButton = (Button) ViewUtils.findView(this, R.id.btn_share);
        this.commentButton = (Button) ViewUtils.findView(this, R.id.btn_comment);
        // The share button is hidden and its layout disabled only when both the write-feed and
        // share-outside options are off. If either option is on, sharing stays available.
        if (!AppConfig.FeatureFlags.isOptionWriteFeed() && !AppConfig.FeatureFlags.isOptionShareOutside()) {
            this.shareButton.setVisibility(View.GONE);
            this.shareLayout.setEnabled(false);
        }
        // Bookmarking is hidden by default; callers show it with setBookmarkVisibilty.
        this.bookmarkLayout.setVisibility(View.GONE);
    }

    public void setBookmarkVisibilty(int i) {
        this.bookmarkLayout.setVisibility(i);
    }

    public void setBottomBarVisibility(int i) {
        this.bottomBar.setVisibility(i);
    }

    public void setFeedLike(boolean z) {
        this.likeButton.setSelected(z);
    }

    /**
     * A count of zero or less shows a dash in place of a number. For example, 0 fills the
     * placeholder with "-" and 12 fills it with "12". The text is made visible in both cases.
     */
    public void setFeedLikerState(int i) {
        if (i <= 0) {
            this.likerText.setText(getResources().getString(R.string.feed_deatil_liker_count, "-"));
        } else {
            this.likerText.setText(getResources().getString(R.string.feed_deatil_liker_count, String.valueOf(i)));
        }
        this.likerText.setVisibility(View.VISIBLE);
    }

    /**
     * Same rule as the liker count: values of zero or less show "-", positive values show the
     * number.
     */
    public void setFeedReaderState(int i) {
        if (i <= 0) {
            this.readerText.setText(getResources().getString(R.string.feed_deatil_reader_count, "-"));
        } else {
            this.readerText.setText(getResources().getString(R.string.feed_deatil_reader_count, String.valueOf(i)));
        }
        this.readerText.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one row per file and appends it to fileAttachList without removing earlier rows.
     * Calling it twice with two files leaves four rows unless clearAttachments runs in between. An
     * empty list still makes the section visible, with no rows.
     */
    public void setFileAttach(List<TTTalkContent.FeedAttachFile> list) {
        this.attachFileLayout.setVisibility(View.VISIBLE);
        for (TTTalkContent.FeedAttachFile feedAttachFile : list) {
            View inflate = View.inflate(getContext(), R.layout.item_feed_attachment_file, null);
            this.fileAttachList.addView(inflate);
            TextView textView = (TextView) ViewUtils.findView(inflate, R.id.file_name_text);
            TextView textView2 = (TextView) ViewUtils.findView(inflate, R.id.file_size_text);
            View findView = ViewUtils.findView(inflate, R.id.file_icon);
            View findView2 = ViewUtils.findView(inflate, R.id.file_ind);
            textView.setText(feedAttachFile.fileName);
            textView2.setText(TaskExecutor.formatSize((float) feedAttachFile.fileSize));
            // A file already on the device gets the plain file icon and the visible indicator.
            // Otherwise it gets the download icon, and the indicator is set INVISIBLE, not GONE,
            // so the row keeps its width.
            if (feedAttachFile.hasLocalFile()) {
                if (findView != null) {
                    findView.setBackgroundResource(R.drawable.attach_ic_file);
                }
                if (findView2 != null) {
                    findView2.setVisibility(View.VISIBLE);
                }
            } else {
                if (findView != null) {
                    findView.setBackgroundResource(R.drawable.attach_ic_download);
                }
                if (findView2 != null) {
                    findView2.setVisibility(View.INVISIBLE);
                }
            }
            // The tag holds the file object. The single-file setFileAttach uses it to find this
            // row later, and the click listener reads it to know which file was tapped.
            inflate.setTag(feedAttachFile);
            inflate.setOnClickListener(new HeaderFeedFileTagClickListener(this));
        }
    }

    public void setOnDetailListener(DetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setReaderVisibility(int i) {
        this.readerLayout.setVisibility(i);
    }

    public void setRecipientVisibility(int i) {
        this.recipientText.setVisibility(i);
    }

    /**
     * The original-sender block and its divider are always shown or hidden together.
     */
    public void setOriginalSenderVisible(boolean z) {
        if (z) {
            this.originalSenderLayout.setVisibility(View.VISIBLE);
            this.originalDivider.setVisibility(View.VISIBLE);
            return;
        }
        this.originalSenderLayout.setVisibility(View.GONE);
        this.originalDivider.setVisibility(View.GONE);
    }

    /**
     * Keeps all link handling out of the WebView, routing each URL to the host, a system app or
     * the ticket request.
     */
    final class ContentWebViewClient extends WebViewClient {
        private ContentWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            try {
                Context context = webView.getContext();
                if (AppLog.fileLogEnabled) {
                    AppLog.debug(HeaderFeedDetail.class.getSimpleName(), "shouldOverrideUrlLoading - url=" + str);
                }
                if (str != null) {
                    if (str.toLowerCase().startsWith("thing:hash/")) {
                        String substring = str.substring("thing:hash/".length());
                        if (HeaderFeedDetail.this.detailListener != null && !TextUtils.isEmpty(substring)) {
                            HeaderFeedDetail.this.detailListener.onHashTagClick(webView, substring);
                        }
                    } else if (str.toLowerCase().startsWith("mailto:")) {
                        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse(str));
                        context.startActivity(intent);
                    } else if (str.startsWith("mthinkslo://")) {
                        ServerApi.requestTicketNew(context, 0, new FeedDialog(this, context));
                    } else {
                        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(str));
                        intent2.addCategory("android.intent.category.BROWSABLE");
                        intent2.putExtra("com.android.browser.application_id", context.getPackageName());
                        context.startActivity(intent2);
                    }
                }
            } catch (Exception e) {
                if (AppLog.fileLogEnabled) {
                    AppLog.warn(HeaderFeedDetail.class.getSimpleName(), "shouldOverrideUrlLoading - Exception=[" + e.getMessage() + "]", e);
                }
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            if (!webResourceRequest.hasGesture()) {
                return true;
            }
            return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            HeaderFeedDetail.this.pageLoaded = true;
            if (HeaderFeedDetail.this.detailListener != null) {
                HeaderFeedDetail.this.detailListener.onPageFinished(webView);
            }
        }
    }

    private final class ContentChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
        }

        private ContentChromeClient() {
        }
    }

    public HeaderFeedDetail(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Searches the image gallery for the item whose tag has the given fileId and returns its image
     * view, or null if the id is empty or not found. It casts every child to ItemFeedAttachImage
     * with a FeedAttachImage tag, so the gallery must be filled only by setAttachImages.
     */
    public ImageView findAttachImage(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (int i = 0; i < this.contentImageGallery.getChildCount(); i++) {
            ItemFeedAttachImage itemFeedAttachImage = (ItemFeedAttachImage) this.contentImageGallery.getChildAt(i);
            if (str.equals(((TTTalkContent.FeedAttachImage) itemFeedAttachImage.getTag()).fileId)) {
                return itemFeedAttachImage.attachImage;
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    public HeaderFeedDetail(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Empties the file rows and the image gallery and hides their sections, along with the place
     * and calendar blocks, so the view can be filled again without rows piling up.
     */
    public void clearAttachments() {
        this.fileAttachList.removeAllViews();
        this.contentImageGallery.removeAllViews();
        this.attachFileLayout.setVisibility(View.GONE);
        this.contentImages.setVisibility(View.GONE);
        this.placeLayout.setVisibility(View.GONE);
        this.calendarLayout.setVisibility(View.GONE);
        this.calendarDateLayout.setVisibility(View.GONE);
    }

    /**
     * Updates the row for a file that is already shown, for example after a download finishes, by
     * matching fileId against each row's tag. Only the first match changes: its icon and indicator
     * are updated and its tag replaced with the new object. A null file, a null id or no match
     * leaves everything unchanged.
     */
    public void setFileAttach(TTTalkContent.FeedAttachFile feedAttachFile) {
        if (feedAttachFile != null && feedAttachFile.fileId != null) {
            for (int i = 0; i < this.fileAttachList.getChildCount(); i++) {
                View childAt = this.fileAttachList.getChildAt(i);
                TTTalkContent.FeedAttachFile feedAttachFile2 = (TTTalkContent.FeedAttachFile) childAt.getTag();
                if (feedAttachFile2 != null && feedAttachFile.fileId.equals(feedAttachFile2.fileId)) {
                    View findView = ViewUtils.findView(childAt, R.id.file_icon);
                    View findView2 = ViewUtils.findView(childAt, R.id.file_ind);
                    if (feedAttachFile.hasLocalFile()) {
                        if (findView != null) {
                            findView.setBackgroundResource(R.drawable.attach_ic_file);
                        }
                        if (findView2 != null) {
                            findView2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (findView != null) {
                            findView.setBackgroundResource(R.drawable.attach_ic_download);
                        }
                        if (findView2 != null) {
                            findView2.setVisibility(View.INVISIBLE);
                        }
                    }
                    childAt.setTag(feedAttachFile);
                    return;
                }
            }
        }
    }

    /**
     * Sizes the image strip to full width by the app's feed image height, then adds one gallery
     * item per attachment without clearing earlier ones. For three images, item 0 gets
     * setMultiSize(true) and items 1 and 2 get setMultiSize(false). A single image uses
     * setSingleSize instead.
     */
    public void setAttachImages(List<TTTalkContent.FeedAttachImage> list, RequestManager requestManager) {
        ViewGroup.LayoutParams layoutParams = this.contentImages.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = AppConfig.getFeedImageSize(getContext().getResources());
        this.contentImages.setLayoutParams(layoutParams);
        this.contentImages.setVisibility(View.VISIBLE);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TTTalkContent.FeedAttachImage feedAttachImage = list.get(i);
            ItemFeedAttachImage itemFeedAttachImage = (ItemFeedAttachImage) View.inflate(getContext(), R.layout.item_feed_attachment_image, null);
            this.contentImageGallery.addView(itemFeedAttachImage);
            if (size == 1) {
                itemFeedAttachImage.setSingleSize();
            } else {
                itemFeedAttachImage.setMultiSize(i == 0);
            }
            // Content type 30 is the case that shows the play icon. A lone item of that type loads
            // its playable URL as a thumbnail, and a lone item of any other type loads its plain
            // URL.
            boolean z = feedAttachImage.getContentType() == 30;
            itemFeedAttachImage.setPlayIconVisible(z);
            itemFeedAttachImage.attachImage.setDrawingCacheEnabled(true);
            if (size == 1) {
                if (z) {
                    ImageLoader.loadWhiteThumb(requestManager, feedAttachImage.getPlayableUrl(), itemFeedAttachImage.attachImage);
                } else {
                    ImageLoader.loadErrorImage(requestManager, feedAttachImage.getUrl(), itemFeedAttachImage.attachImage);
                }
            } else {
                // With more than one item, every item, whatever its type, loads the playable URL
                // through the thumbnail loader.
                ImageLoader.loadWhiteThumb(requestManager, feedAttachImage.getPlayableUrl(), itemFeedAttachImage.attachImage);
            }
            // The tag carries the attachment for findAttachImage and for the tap listener.
            itemFeedAttachImage.setTag(feedAttachImage);
            itemFeedAttachImage.setOnClickListener(new HeaderFeedImageTagClickListener(this));
        }
    }

    /**
     * Clears and destroys the body WebView and detaches it from this layout. Afterwards
     * contentWebView is null, so loadContent and other WebView uses must not follow. Failures are
     * logged whether or not file logging is on.
     */
    public void destroyWebView() {
        try {
            this.contentWebView.clearCache(true);
            this.contentWebView.clearView();
            this.contentWebView.clearDisappearingChildren();
            this.contentWebView.clearFocus();
            this.contentWebView.clearFormData();
            this.contentWebView.clearMatches();
            removeView(this.contentWebView);
            this.contentWebView.removeAllViews();
            this.contentWebView.destroy();
            this.contentWebView = null;
        } catch (Exception e) {
            AppLog.warn(HeaderFeedDetail.class.getSimpleName(), "destroy - Exception=" + e.getMessage(), e);
        }
    }

    /**
     * Reuses the passed Calendar, so the result depends only on j. Fields 9 and 10 are AM_PM and
     * HOUR in java.util.Calendar, and zeroing them along with minutes, seconds and milliseconds
     * gives local midnight of j's day.
     */
    private long truncateToDay(Calendar calendar, long j) {
        calendar.setTimeInMillis(j);
        calendar.set(9, 0);
        calendar.set(10, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Shows the calendar block, choosing a layout by comparing the local days of start j and end
     * j2, with z as the all-day flag. If both fall on the same day and z is set, one line shows
     * the date and a colored all-day label. On the same day without z, the date line is followed
     * by a time line such as "09:00 ~ 10:30". On different days, start and end lines each show a
     * date, with colored times when z is clear, and only the start line carries the all-day label
     * when z is set.
     */
    public void setCalendar(long j, long j2, boolean z) {
        this.calendarLayout.setVisibility(View.VISIBLE);
        this.calendarDateLayout.setVisibility(View.VISIBLE);
        Context context = getContext();
        Calendar calendar = Calendar.getInstance();
        long truncateToDay = truncateToDay(calendar, j);
        long truncateToDay2 = truncateToDay(calendar, j2);
        if (AppLog.fileLogEnabled) {
            AppLog.debug("MTHINK", "HeaderFeedDetail.setCalendar - sWeek=" + truncateToDay + ", eWeek=" + truncateToDay2);
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (truncateToDay == truncateToDay2) {
            if (z) {
                int color = getResources().getColor(R.color.color_feed_attch_calendar_time_text);
                this.endDateText.setVisibility(View.GONE);
                this.timeText.setVisibility(View.GONE);
                this.startDateText.setVisibility(View.VISIBLE);
                String formatDate = TaskExecutor.formatDate(context, j, currentTimeMillis);
                String string = context.getResources().getString(R.string.state_all_day);
                this.startDateText.setText(buildColoredText(color, formatDate, string));
                return;
            }
            this.endDateText.setVisibility(View.GONE);
            this.startDateText.setVisibility(View.VISIBLE);
            this.timeText.setVisibility(View.VISIBLE);
            String formatDate2 = TaskExecutor.formatDate(context, j, currentTimeMillis);
            this.startDateText.setText(formatDate2);
            String formatTime = TaskExecutor.formatTime(context, j);
            String formatTime2 = TaskExecutor.formatTime(context, j2);
            this.timeText.setText(String.format("%s ~ %s", formatTime, formatTime2));
            return;
        }
        this.timeText.setVisibility(View.GONE);
        this.startDateText.setVisibility(View.VISIBLE);
        this.endDateText.setVisibility(View.VISIBLE);
        if (z) {
            int color2 = getResources().getColor(R.color.color_feed_attch_calendar_time_text);
            String formatDate3 = TaskExecutor.formatDate(context, j, currentTimeMillis);
            String formatDate4 = TaskExecutor.formatDate(context, j2, currentTimeMillis);
            String string2 = context.getResources().getString(R.string.state_all_day);
            this.startDateText.setText(buildColoredText(color2, formatDate3, string2));
            this.endDateText.setText(formatDate4);
        } else {
            int color3 = getResources().getColor(R.color.color_feed_attch_calendar_time_text);
            String formatDate5 = TaskExecutor.formatDate(context, j, currentTimeMillis);
            String formatTime3 = TaskExecutor.formatTime(context, j);
            String formatDate6 = TaskExecutor.formatDate(context, j2, currentTimeMillis);
            String formatTime4 = TaskExecutor.formatTime(context, j2);
            this.startDateText.setText(buildColoredText(color3, formatDate5, formatTime3));
            this.endDateText.setText(buildColoredText(color3, formatDate6, formatTime4));
        }
    }

    /**
     * Returns str, two spaces, then str2 drawn in color i. For example, ("Mon 3", "10:00") gives
     * "Mon 3  10:00" with only "10:00" colored. str2 must not be null, since its length sets the
     * span.
     */
    private Spanned buildColoredText(int i, String str, String str2) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format("%s  ", str));
        SpannableString spannableString = new SpannableString(str2);
        spannableString.setSpan(new ForegroundColorSpan(i), 0, str2.length(), 33);
        TextUtils.copySpansFrom(SpannableString.valueOf(str2), 0, str2.length(), Object.class, spannableString, 0);
        spannableStringBuilder.append((CharSequence) spannableString);
        return spannableStringBuilder;
    }

    /**
     * Shows the place block with its address and map image. The frame fills the width at the app's
     * feed image height with a 1px inset, and the image gets the same height. The tap listener is
     * built with this place, so the host receives the place object when the image is tapped.
     */
    public void setAttachPlace(TTTalkContent.FeedAttachPlace feedAttachPlace, RequestManager requestManager) {
        this.placeLayout.setVisibility(View.VISIBLE);
        this.placeText.setText(feedAttachPlace.address);
        int feedImageSize = AppConfig.getFeedImageSize(getResources());
        FrameLayout frameLayout = (FrameLayout) ViewUtils.findView(this.placeLayout, R.id.attach_place_image_frame_layout);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, feedImageSize));
        frameLayout.setPadding(1, 1, 1, 1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, feedImageSize);
        this.placeImage.setLayoutParams(layoutParams);
        ImageLoader.loadErrorImage(requestManager, feedAttachPlace.getUrl(), this.placeImage);
        this.placeImage.setOnClickListener(new HeaderFeedPlaceClickListener(this, feedAttachPlace));
    }
}
