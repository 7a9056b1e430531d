/*
 * Runs the screen for writing or editing a feed post, with recipients, a message with hash tags,
 * images and videos in a horizontal list, attached files, at most one event and at most one place.
 * onCreate reads the launch extras and picks one of four starts: editing a stored feed, a group
 * compose that may restore a group draft, a share intent, or a general draft. onActivityResult and
 * handleSharedUri add attachments from pickers and shared Uris. The attachment state lives in
 * imageList and in the tags of the child views of attachFileList and attachPlaceList; sendFeed,
 * buildPostRequest and saveDraft all read it back from there. onDestroy deletes the draft once
 * sent is true, and otherwise saves one unless editing or sharing.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.FeedPostSender;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.HashTagStore;
import com.lorsatix.mthink.settings.MenuSections;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.NavigationController;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.FilterCursorAdapter;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.hashtag.EditTextTagCompose;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import com.lorsatix.mthink.ui.view.EditTextRecipient;
import com.lorsatix.mthink.ui.view.ItemComposeAttachFile;
import com.lorsatix.mthink.ui.view.ItemComposeAttachPlace;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.SoftKeyboardHandle;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;

public class FeedComposeActivity extends TTTalkActivity {

	private static final String LOG_TAG = "FeedComposeActivity";

	/**
	 * Read from the launch extra and -1 when absent. The value 6 selects calendar mode, which
	 * changes the draft lookup and save calls, adds an event item, starts with the keyboard hidden
	 * and drops the event from the emptiness check.
	 */
	private int calendarAttachType;
	/**
	 * Null when opened without a group. It decides the write-permission check, the title color,
	 * whether the recipient field is hidden, and whether drafts are stored under the group key.
	 */
	String groupId = null;
	/**
	 * Only passed to recipientAdapter.setExactMatch in initViews.
	 */
	boolean onlyGroup = false;

	private View titleLayout = null;
	private View titleBackground = null;
	private TextView titleText = null;
	private Button leftButton = null;
	/**
	 * Disabled in onActivityResult and handleSharedUri whenever an image load starts; this class
	 * never enables it again itself.
	 */
	Button rightButton = null;

	LayoutInflater inflater = null;
	
    /**
     * Holds fragments stacked over the compose screen; onBackPressed pops this stack before it
     * lets the screen close.
     */
    NavigationController paneController = null;
    SoftKeyboardHandle softKeyboardHandle = null;
	
	ScrollView scrollView = null;
	EditTextRecipient recipientEdit = null;
	EditTextTagCompose messageEdit = null;
	private View scrollLayout = null;
	private View messageLayout = null;
	private View attachmentLayout = null;

	/**
	 * Each child is an ItemComposeAttachFile whose tag is its FeedAttachFile. The child order is
	 * the order in which files get their fileSeq numbers when a request is built.
	 */
	ViewGroup attachFileList = null;

    /**
     * Holds the event item; only child 0 is read when a request or draft is built.
     */
    ViewGroup attachEventList = null;
    /**
     * addPlaceView reuses child 0 when present, so this group holds at most one place view.
     */
    ViewGroup attachPlaceList = null;

	RecyclerView imageRecycler = null;
	/**
	 * Built on imageList itself, so restoreFeed can fill the list directly and then call
	 * notifyDataSetChanged, while addImage and addVideo go through insertItem.
	 */
	ParallaxRecyclerAdapter<TTTalkContent.FeedAttachImage> imageAdapter = null;

	private GridLayoutManager gridLayoutManager = null;

	//Attach Menu
	private Button attachPhotoButton = null;
	private Button attachCameraButton = null;
	private Button attachVideoButton = null;
	private Button attachFileButton = null;
	private Button attachEventButton = null;
	private Button attachLocationButton = null;
	
	//Auto Completer
	UiListView searchList = null;
	FilterCursorAdapter recipientAdapter = null;
	
	/**
	 * Request code 2 only starts a load when this is non-null.
	 */
	Uri cameraImageUri = null;

	/**
	 * Holds both images and FeedAttachVideo items, because addVideo inserts videos into the same
	 * adapter.
	 */
	ArrayList<TTTalkContent.FeedAttachImage> imageList = new ArrayList<>();
	private TagParser hashTagParser = new TagParser();

	private TTTalkContent.ChannelStore feedStore = TTTalkContent.ChannelStore.getInstance();
	RequestManager glideManager = null;
	FeedPostSender feedPostSender = FeedPostSender.getInstance();

	/**
	 * Non-null only when the launch carried a feed id that the store could resolve; isEditingFeed
	 * and sendFeed depend on it.
	 */
	private TTTalkContent.Feed feed = null;
	/**
	 * The stored draft found in onCreate, if any; onDestroy updates it, replaces it or deletes it.
	 */
	private TTTalkContent.ChatDraft draft = null;
	private String action = null;
	/**
	 * When true, onDestroy deletes the draft instead of saving the current content.
	 */
	boolean sent = false;

	/**
	 * Set in initViews to 60 percent of the screen width, dividing first: a width of 1080 gives
	 * 1080 / 100 = 10, times 60 = 600 px, and 1079 also gives 600.
	 */
	private int slideOffset = 0;

	/**
	 * Each listener below is created during field setup, before onCreate, with a reference to this
	 * activity; initViews attaches them to the views.
	 */
	private View.OnClickListener clickListener = new FeedComposeClickListener(this);
	private EditTextRecipient.OnRecipientActionListener recipientClickListener = new FeedComposeRecipientListener(this);
	private View.OnTouchListener touchListener = new ScrollDetectTouchListener(this);
	ItemComposeEvent.Listener calendarListener = new FeedComposeEventListener(this);
	private ParallaxRecyclerAdapter.ItemClickListener imageChangeListener = new FeedComposeItemClickListener(this);
	private ParallaxRecyclerAdapter.OnImageSwipeListener imageSwipeListener = new FeedAttachmentAdapter(this);
	private FilterCursorAdapter.FilterListener recipientItemListener = new RecipientCursorBinder(this);
	private TextWatcher textWatcher = new ComposeTextWatcher(this);
	private AdapterView.OnItemClickListener searchItemClickListener = new FeedComposeRecipientClickListener(this);

	/**
	 * Results other than RESULT_OK are ignored. Each request code is handled in its own try block,
	 * so a failing result is only logged and leaves the compose state as it was.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch(requestCode) {
		case 2:
			try {
				if(cameraImageUri != null) {
					// Shows the 20-item warning dialog when one more image would go past the
					// limit.
					isPhotoLimitReached(1);

					if(imageRecycler.getVisibility() != View.VISIBLE) {
						imageRecycler.setVisibility(View.VISIBLE);
					}
					// The done button is switched off before the load task starts.
					rightButton.setEnabled(false);
					new ImageLoadTask2(this).execute();
				}
			} catch(Exception e) {
				AppLog.warn(LOG_TAG, "onActivityResult - Exeption=" + e.getMessage(), e);
			}
			break;

		case 1:
			try {
				// A multi-item pick comes back as ClipData; when there is none, the single data
				// Uri is used.
				ClipData clipData = KeyboardUtils.getClipDataFromIntent(data);
				if(clipData != null) {
					ArrayList<Uri> uris = new ArrayList<>();
					for(int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);

						Uri uri = item.getUri();
						uris.add(uri);
					}

					if(!uris.isEmpty()) {
						// All picked Uris count together: 18 items shown plus 3 picked gives 21,
						// which is over 20 and shows the warning.
						isPhotoLimitReached(uris.size());

						if(imageRecycler.getVisibility() != View.VISIBLE) {
							imageRecycler.setVisibility(View.VISIBLE);
						}
						rightButton.setEnabled(false);
						new LoadComposeImagesTask(this, uris).execute();
					}
				} else {
					Uri uri = data.getData();
					if(uri != null) {
						isPhotoLimitReached(1);

						if(imageRecycler.getVisibility() != View.VISIBLE) {
							imageRecycler.setVisibility(View.VISIBLE);
						}
						rightButton.setEnabled(false);
						new FileImageLoadTask2(this, uri).execute();
					}
				}
			} catch(Exception e) {
				AppLog.warn(LOG_TAG, "onActivityResult - Exeption=" + e.getMessage(), e);
			}
			break;

		case 3:
			try {
				Uri videoImageuri = data.getData();
				// The picked video must resolve to an existing local file before any size check or
				// load.
				File fileUpload = FileLoader.getFileFromUri(videoImageuri);
				// 파일이 실제 있을때
				if(!fileUpload.exists()) {
					AppLog.error(LOG_TAG, "onActivityResult - [RESULT_PICKER_VIDEO_DATA] the file isnot exist, fileUpload=" + fileUpload.getAbsolutePath());
					return;
				}

				// 업로드 제한 용량 체크 --->
				long videoSize = fileUpload.length();
				// 52428800 bytes is 50 × 1024 × 1024; a larger video shows an error dialog and is
				// not loaded.
				if(videoSize > 52428800L) {
					MessageDialog.show(this, 4278190080L,
							getResources().getString(R.string.error_upload_video_size_over),
							null)
							.show();
					return;
				}
				// <--- 업로드 제한 용량 체크

				if(imageRecycler.getVisibility() != View.VISIBLE) {
					imageRecycler.setVisibility(View.VISIBLE);
				}
				// Scrolls the image strip into view before the video load task starts.
				scrollToView(imageRecycler);

				new FeedVideoLoadTask(this, videoImageuri).execute();
			} catch(Exception e) {
				AppLog.warn(LOG_TAG, "onActivityResult - Exeption=" + e.getMessage(), e);
			}
			break;

		case 4:
			try {
				// Measured once before any file is added. If the content is already taller than
				// the screen, files are added at once and then scrolled to; otherwise each file is
				// added after a 500 ms delay.
				boolean scrolled = isContentOverflowing();

				String KEY = "filepicker_activity_attach_files";
				ArrayList<FileItem> files = data.getParcelableArrayListExtra(KEY);
				// A file over the size limit ends the loop with return, so files earlier in the
				// list are still added and later ones are dropped.
				for (FileItem file : files) {
					if (AppLog.fileLogEnabled) {
						AppLog.debug(LOG_TAG, "onActivityResult - attachFile=" + file.subtitle);
					}

					TTTalkContent.FeedAttachFile attachFile = new TTTalkContent.FeedAttachFile();
					attachFile.fileName = file.name;
					attachFile.fileSize = file.size;
					attachFile.localPath = file.subtitle;

					// 업로드 제한 용량 체크 --->
					File fileUploaded = file.file;
					// 20971520 bytes is 20 × 1024 × 1024. A FileItem without a File object skips
					// this check.
					if(fileUploaded != null && fileUploaded.length() > 20971520L) {
						MessageDialog.show(this, 4278190080L,
								getResources().getString(R.string.error_upload_file_size_over), null)
								.show();
						return;
					}
					// <--- 업로드 제한 용량 체크

					if(scrolled) {
						addAttachFileView(attachFile);
					} else {
						// Every delayed add uses the same 500 ms delay, so the runnables run in
						// the order of the picked list.
						AttachFileRunnable runnable = new AttachFileRunnable(this, attachFile);
						scrollView.postDelayed(runnable, 500);
					}
				}

				if(scrolled) {
					// After the immediate adds, the last file row is scrolled to after a delay,
					// which gives the new rows time to be laid out.
					int lastIndex = attachFileList.getChildCount() - 1;
					if(lastIndex >= 0) {
						View lastChild = attachFileList.getChildAt(lastIndex);
						if(lastChild != null) {
							FeedComposeRunnable2 runnable = new FeedComposeRunnable2(this, lastChild);
							scrollView.postDelayed(runnable, 500);
						}
					}
				}
			} catch(Exception e) {
				AppLog.warn(LOG_TAG, "onActivityResult - Exeption=" + e.getMessage(), e);
			}
			break;

		case 5:
			try {
				// The chosen place arrives as a Parcelable under MapActivity.PLACE_EXTRA.
				TTTalkContent.FeedAttachPlace place = data.getParcelableExtra(MapActivity.PLACE_EXTRA);
				if(place == null) {
					AppLog.error(LOG_TAG, "onActivityResult - [RESULT_PICKER_PLACE_DATE] place is NULL");
					return;
				}

				// Uses the same overflow rule as files: add now and scroll to the single place
				// view, or add after a 500 ms delay.
				if(isContentOverflowing()) {
					addPlaceView(place);
					if (attachPlaceList.getChildCount() > 0) {
						View lastChild = attachPlaceList.getChildAt(0);
						if (lastChild != null) {
							FeedComposeScrollRunnable runnable = new FeedComposeScrollRunnable(this, lastChild);
							scrollView.postDelayed(runnable, 500);
						}
					}
				} else {
					AttachPlaceRunnable runnable = new AttachPlaceRunnable(this, place);
					scrollView.postDelayed(runnable, 500);
				}
			} catch(Exception e) {
				AppLog.warn(LOG_TAG, "onActivityResult - Exeption=" + e.getMessage(), e);
			}
			break;

        default:
            break;
		}
	}
	
	@Override public void onBackPressed() {
		
		// While fragments are stacked, the back key acts on the top fragment and does not close
		// the screen.
		if(!paneController.isEmpty()) {
			PhotoPickerFragment topFragment = paneController.peek();
			// A fragment that refuses to be left consumes the back press.
			if(!topFragment.canLeaveOnBack()) {
				return;
			}
			
			resetSoftInputMode();
			
			// If the fragment closed an open input and its transition is not 2, CloseComposeTask
			// is posted to the main handler; otherwise the fragment is popped now.
			if(topFragment.closeInputIfOpen() && topFragment.getTransition() != 2) {
				TTTalkApplication.mainHandler.post(new CloseComposeTask(this));
			} else {
				paneController.popDefault();
			}
			
		} else {
			// With no fragments stacked, back closes the compose screen through onRefresh.
			onRefresh();
		}		
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// groupId and onlyGroup must be read before initViews, which uses them for the title color
		// and the recipient adapter.
		Intent intent = getIntent();
		String feedId = intent.getStringExtra("tttalk_fragment_feed_id");
		groupId = intent.getStringExtra("tttalk_fragment_group_id");
		onlyGroup = intent.getBooleanExtra("com.lorsatix.mthink.FeedComposeActivity.onlygroup", false);
		calendarAttachType = intent.getIntExtra("com.lorsatix.mthink.FeedComposeActivity.calendar.attached", -1);
		action = intent.getAction();
		
		// Only compose without a group is checked against the write-feed flag; the dialog cannot
		// be cancelled, so the user must go through FeedComposeConfirmListener.
		if(groupId == null) {
			if(! AppConfig.FeatureFlags.isOptionWriteFeed()) {
				Dialog dlg = MessageDialog.show(this, 4278190080L, R.string.error_feed_write_permission,
						new FeedComposeConfirmListener(this));
				dlg.setCancelable(false);
				dlg.show();
			}
		}
		
		if(feedId != null) {
			// An id that the store cannot resolve leaves feed null, and the screen then behaves as
			// a new compose.
			feed = feedStore.getFeed(0, feedId);
		}

		glideManager = ImageLoader.getManager(this);
		inflater = getLayoutInflater();

		// All view fields are null until this runs, so every later step in onCreate must come
		// after it.
		initViews();
		
		// The keyboard starts hidden only in calendar mode for a new post; editing and every other
		// start show it.
		if (! isNotCalendar(calendarAttachType) && ! isEditingFeed()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		// Editing restores the stored feed and skips draft lookup, share handling and the calendar
		// event item.
		if(isEditingFeed()) {
			//when edit
			restoreFeed(feed);
		} else {
			if(groupId != null) {
				//from group
				TTTalkContent.GroupSummary group = feedStore.getGroup(groupId);
				if(group == null) {
					AppLog.error(LOG_TAG, "[NAVER GET HERE] Not exist Group, mGroupId=" + groupId);
					finish();
					return;
				}
				
				try {
					// Calendar mode and normal mode keep separate group drafts, found by different
					// lookups under the same group id.
					if (calendarAttachType == 6) {
						draft = feedStore.findFeedDraftByKey(groupId);
					} else {
						draft = feedStore.findDraftByParentKey(groupId);
					}
					// A restored draft brings its own recipients; without one, the group itself
					// becomes the only recipient.
					if(draft != null) {
						TTTalkContent.Feed feed = (TTTalkContent.Feed) draft.content;
						if(feed != null) {
							restoreFeed(feed);
						}
					} else {
						TTTalkContent.FeedRecipient recipient = new TTTalkContent.FeedRecipient();
						recipient.recptId = group.groupId;
						recipient.recptType = group.groupType;
						recipient.recptName = group.groupName;
						recipient.thumbUrl = group.thumbUrl;
						recipientEdit.addRecipient(recipient);
					}
					
					// In group mode the recipient field is disabled and hidden even when a draft
					// was restored, so recipients cannot be changed.
					recipientEdit.setEnabled(false);
					recipientEdit.setVisibility(View.GONE);
					messageEdit.requestFocus();
				} catch(Exception e) {
					AppLog.warn(LOG_TAG, "onCreate - Draft Exception=" + e.getMessage(), e);
				}
				
			} else {
				try {
					// Shared content fills the screen and no draft is read or restored for it.
					if (isShareIntent()) {
						CharSequence extraText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
						if(extraText != null) {
							messageEdit.setText(extraText);
						}

						// A single stream uses the type of the intent itself.
						if (Intent.ACTION_SEND.equals(action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
							String type = intent.getType();
							Uri streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
							if (streamUri != null && type != null) {
								if (AppLog.fileLogEnabled) {
									AppLog.info(LOG_TAG, "onCreate - [ACTION_SEND] streamUri=" + streamUri.toString());
								}

								handleSharedUri(type, streamUri);
							}
						}

						// Each item of a multiple share gets its own type from resolveMimeType,
						// and items whose type cannot be resolved are skipped.
						if (Intent.ACTION_SEND_MULTIPLE.equals(action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
							ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
							if (list != null) {
								for (Parcelable item : list) {
									Uri streamUri = (Uri) item;
									if (streamUri == null) {
										continue;
									}

									String type = resolveMimeType(streamUri);
									if(type != null) {
										if (AppLog.fileLogEnabled) {
											AppLog.info(LOG_TAG, "onCreate - [ACTION_SEND_MULTIPLE] streamUri=" + streamUri.toString());
										}

										handleSharedUri(type, streamUri);
									}
								}
							}
						}

						recipientEdit.requestInputFocus();
					} else {
						// Outside a group, calendar mode restores the post draft and other modes
						// the feed draft.
						if (calendarAttachType == 6) {
							draft = feedStore.findPostDraft();
						} else {
							draft = feedStore.findFeedDraft();
						}

						if(draft != null) {
							TTTalkContent.Feed feed = (TTTalkContent.Feed) draft.content;
							if(feed != null) {
								restoreFeed(feed);
							}
						} else {
							recipientEdit.requestInputFocus();
						}
					}
				} catch(Exception e) {
					AppLog.warn(LOG_TAG, "onCreate - Draft Exception=" + e.getMessage(), e);
				}
			}

			// Any event item restored from a draft is replaced by a fresh one, whose dates come
			// from the launch extra.
			if (calendarAttachType == 6) {
				// 기존에 이벤트 Item 이 붙어 있다면 삭제 한다.
				if (attachEventList.getChildCount() > 0) {
					attachEventList.removeAllViews();
				}

				// event item 을 등록 한다.
				ItemComposeEvent calendarItem = (ItemComposeEvent) inflater.inflate(R.layout.item_compose_event, null);
				calendarItem.setOnComposeCalenderListener(calendarListener);

				// A start date in the future is used as is; a past date, or the default 0 when the
				// extra is missing, falls back to today.
				long nowTime = (new Date()).getTime();
				long eventDate = intent.getLongExtra("com.lorsatix.mthink.FeedComposeActivity.calendar.startdate", 0);
				if (nowTime < eventDate) {
					Calendar eventDateCal = Calendar.getInstance();
					eventDateCal.setTime(new Date(eventDate));
					// Calendar.MONTH is zero-based and is passed on unchanged.
					calendarItem.setStartDate(eventDateCal.get(Calendar.YEAR), eventDateCal.get(Calendar.MONTH), eventDateCal.get(Calendar.DAY_OF_MONTH));
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date(nowTime));
					calendarItem.setStartDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				}
				attachEventList.addView(calendarItem);
			}

		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Detaches the text watcher and closes the recipient cursor before the draft is handled.
		recipientEdit.removeTextWatcher();

		if(recipientAdapter != null) {
			recipientAdapter.closeCursor();
		}

		try {
			// A sent post deletes its draft. An unsent one is saved as a draft unless this is an
			// edit or a share, whose content is never kept.
			if(sent) {
				if(draft != null) {
					draft.delete(this);
				}
			} else {
				if(! isEditingFeed() && ! isShareIntent()) {
					TTTalkContent.FeedRecipient[] recipients = recipientEdit.getRecipients();
					String message = messageEdit.getTagText();

					// Hash tags are only read here for debug logging; they are not saved.
					if(! messageEdit.hasNoHashTags()) {
						if(AppLog.fileLogEnabled) {
							String[] hashTags = messageEdit.getHashTags();
							for(String hashTag : hashTags) {
								AppLog.debug(LOG_TAG, "onDestroy - hashTag=" + hashTag);
							}
						}
					}
					
					// saveDraft deletes the existing draft instead when nothing has been entered.
					saveDraft(recipients, message);
				}
			}

		} catch(Exception e) {
			AppLog.warn(LOG_TAG, "onDestroy - Draft Exception=" + e.getMessage(), e);
		}


	}
	
	@Override public void onPause() {
		super.onPause();
		
		// Recipients go back to short display whenever the screen is paused.
		recipientEdit.setShortDisplayMode(true);
	}

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * The adapter holds images and videos, so both count toward the limit: 19 shown plus 1 gives
	 * 20 and returns false, while 19 plus 2 gives 21, shows the dialog and returns true.
	 */
	final boolean isPhotoLimitReached(int count) {
		int limitedCount = imageAdapter.getItemCount() + count;
		if(limitedCount > 20) {
			Resources res = getResources();
			MessageDialog.show(this, 4278190080L,
					res.getString(R.string.error_max_photo_warning, 20),
					null)
					.show();
			return true;
		}
		return false;
	}

	/**
	 * Keeps the posted hash tags in the tag store, which offers them again while typing.
	 */
	final void saveHashTags(String[] hashTags) {
		// Tags are added one by one and written out once, after the loop.
		HashTagStore tagStore = HashTagStore.getInstance(this);
		for(String hashTag : hashTags) {
			tagStore.addTag(hashTag);
		}
		tagStore.saveTags();
	}

	final boolean hasEventAttached() {
		return (attachEventList.getChildCount() > 0);
	}

	final boolean isSearchVisible() {
		return (searchList.getVisibility() == View.VISIBLE);
	}

	/**
	 * Counts the adapter items whose content type is 30 and returns true only for two or more: one
	 * video returns false, and a second one shows the dialog and returns true.
	 */
	final boolean isVideoLimitReached() {
		int videoCount = 0;
		List<TTTalkContent.FeedAttachImage> imageObjects = imageAdapter.getItems();
		for(TTTalkContent.FeedAttachImage image : imageObjects) {
			if(image.getContentType() == 30) {
				videoCount++;
			}
		}
		if(videoCount > 1) {
			Resources res = getResources();
			MessageDialog.show(this, 4278190080L,
					res.getString(R.string.error_max_video_warning, 1),
					null)
					.show();
			return true;
		}
		return false;
	}

	/**
	 * Hides the keyboard for both the recipient input and the message field, and returns whether
	 * it was showing.
	 */
	final boolean hideKeyboardIfShown() {
		if(softKeyboardHandle.isKeyboardShown()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			KeyboardUtils.hideKeyboard(this, imm, recipientEdit.getInputText());
			KeyboardUtils.hideKeyboard(this, imm, messageEdit);
			return true;
		}
		return false;
	}
	
	/**
	 * @return the groupId
	 */
	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override protected int getLayoutId() {
		return R.layout.feed_compose_activity;
	}

	private void initViews() {
		// Computed before anything can call animateIn or animateRemove, which slide views by this
		// offset.
		slideOffset = (DisplayUtils.getScreenWidth(getResources()) / 100) * 60;

		// The keyboard handle is the root that every later findView call searches from.
		softKeyboardHandle = (SoftKeyboardHandle) ViewUtils.findView(this, R.id.kayboar_handler);

		View paneView = ViewUtils.findView(this, R.id.one_pane);
		paneController = new NavigationController(this, paneView, softKeyboardHandle);

        titleLayout = ViewUtils.findView(softKeyboardHandle, R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
		titleBackground = ViewUtils.findView(titleLayout, R.id.title_background);
        titleText = (TextView)ViewUtils.findView(titleLayout, R.id.title_title_text);
        leftButton = (Button)ViewUtils.findView(titleLayout, R.id.title_left_button);
        rightButton = (Button)ViewUtils.findView(titleLayout, R.id.title_right_button);

		rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
		leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);

		// The right title button acts as the done button.
		styleTextButton(rightButton, R.string.action_done);

		titleText.setText(R.string.feed_compose_title);

		// In group mode the title bar takes the group's color; an unknown group keeps the default.
		if(groupId != null) {
			TTTalkContent.GroupSummary group = feedStore.getGroup(groupId);
			if (group != null) {

				int color = AppConfig.getColor(group.groupColor);
				titleBackground.setBackgroundColor(color);
			}
		}

		scrollView = (ScrollView)ViewUtils.findView(softKeyboardHandle, R.id.scroll_view);
		searchList = (UiListView) ViewUtils.findView(softKeyboardHandle, R.id.list_search);
		// The search list starts hidden; toggleSearchList swaps it with the message layout.
		searchList.setOnTouchListener(new FeedComposeTouchListener(this));
		searchList.setVisibility(View.GONE);
		searchList.setOnItemClickListener(searchItemClickListener);
		// The adapter starts without a cursor.
		recipientAdapter = new FilterCursorAdapter(this, R.layout.item_list_feed_recipient, null);
		recipientAdapter.setListener(recipientItemListener);
		recipientAdapter.setExactMatch(onlyGroup);
		searchList.setAdapter(recipientAdapter);

		recipientEdit = (EditTextRecipient)ViewUtils.findView(softKeyboardHandle, R.id.edit_to_recipient);
        recipientEdit.setVisibilityBtnAddRecipient(View.VISIBLE);
		recipientEdit.setHintText(R.string.feed_compose_recipient_hint);
		recipientEdit.setExternalTextWatcher(textWatcher);
		recipientEdit.setOnClickRecipientListener(recipientClickListener);
		recipientEdit.setShortDisplayMode(true);

		messageEdit = (EditTextTagCompose)ViewUtils.findView(softKeyboardHandle, R.id.edit_message);
		messageEdit.setHashTagEnable(true);
		messageEdit.setDropDownAnchor(R.id.kayboar_handler);

		attachPhotoButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_photo);
		attachCameraButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_camera);
		attachVideoButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_video);
		attachFileButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_file);
		attachEventButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_event);
		attachLocationButton = (Button)ViewUtils.findView(softKeyboardHandle, R.id.btn_attach_location);

		attachPhotoButton.setOnClickListener(clickListener);
		attachCameraButton.setOnClickListener(clickListener);
		attachVideoButton.setOnClickListener(clickListener);
		attachFileButton.setOnClickListener(clickListener);
		attachEventButton.setOnClickListener(clickListener);
		attachLocationButton.setOnClickListener(clickListener);

		scrollLayout = ViewUtils.findView(softKeyboardHandle, R.id.layout_scroll_view);
		messageLayout = ViewUtils.findView(softKeyboardHandle, R.id.layout_message);
		attachmentLayout = ViewUtils.findView(softKeyboardHandle, R.id.layout_attachment);

		attachFileList = (ViewGroup)ViewUtils.findView(softKeyboardHandle, R.id.layout_attach_file_list);
        attachEventList = (ViewGroup)ViewUtils.findView(softKeyboardHandle, R.id.layout_attach_event);
        attachPlaceList = (ViewGroup)ViewUtils.findView(softKeyboardHandle, R.id.layout_attach_place);

		messageLayout.setOnTouchListener(touchListener);


		// A grid with one span and orientation 0, which is RecyclerView's horizontal value, so
		// attached images form a single row.
		gridLayoutManager = new GridLayoutManager(FeedComposeActivity.this, 1);
		gridLayoutManager.setOrientation(0);
		imageRecycler = (RecyclerView) ViewUtils.findView(softKeyboardHandle, R.id.recycler_images);
		imageRecycler.setLayoutManager(gridLayoutManager);
		imageRecycler.setItemAnimator(new DefaultItemAnimator());
		imageRecycler.getItemAnimator().setAddDuration(300);
		imageRecycler.getItemAnimator().setRemoveDuration(300);
		// Hidden until an image or video is added or restored.
		imageRecycler.setVisibility(View.GONE);
		
		// Parallax is switched off, and swipes and taps on items go to the attachment listeners.
		imageAdapter = new ParallaxRecyclerAdapter<>(imageRecycler, imageList);
		imageAdapter.setParallaxEnabled(false);
		imageAdapter.setOnImageSwipeListener(imageSwipeListener);
		imageAdapter.setItemClickListener(imageChangeListener);
		imageRecycler.setAdapter(imageAdapter);

		// Without menu section type 3, the event button is both hidden and disabled.
		if(!MenuSections.getInstance().containsSectionType(3)){
			attachEventButton.setVisibility(View.GONE);
			attachEventButton.setEnabled(false);
		}
	}
	
	/**
	 * Any of VIEW, SENDTO, SEND or SEND_MULTIPLE counts as a share; a null action does not.
	 */
	private boolean isShareIntent() {
		return action != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SENDTO.equals(action)
				|| Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action));
	}
	
	final boolean isEditingFeed() {
		return (feed != null);
	}
	
	/**
	 * Free height is the screen height minus the title bar, 45 dp and the status bar. For example,
	 * 1920 - (144 + 135 + 72) = 1569 px on a 3x screen. Returns true when the scroll content was
	 * last measured taller than that; content not yet measured has height 0 and gives false.
	 */
	private boolean isContentOverflowing() {
		Resources res = getResources();
		int height = (int) res.getDimension(R.dimen.title_bar_height);
		height += DisplayUtils.dpToPx(45);
		int screenHeight = DisplayUtils.getScreenHeight(res);
		screenHeight -= (height + DisplayUtils.statusBarHeight);
		
		if(AppLog.fileLogEnabled) {
			AppLog.debug(LOG_TAG, "isScrolled - scrollView.height=" + scrollLayout.getMeasuredHeight() + ", height=" + screenHeight);
		}
		
		return (screenHeight < scrollLayout.getMeasuredHeight());
	}
	
	private void resetSoftInputMode() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override public void onRefresh() {
		// The keyboard is hidden before finish, then the screen slides down, the reverse of the
		// slide-up used by the start methods.
		hideKeyboardIfShown();
		this.finish();
		
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}
	
	/**
	 * Builds an update for the feed being edited, so feed must be non-null. Attachments for which
	 * request.isAttachmentEmpty is true get new sequence numbers and are added to the request; the
	 * others count as kept by their fileId. Every saved attachment whose id was not kept is sent
	 * as deleted.
	 */
	final void sendFeed(TTTalkContent.FeedRecipient[] recipients, String message, String[] groupIds) {
		ServerApi.FeedDraft request = new ServerApi.FeedDraft(feed);
		String plainMessage = hashTagParser.parseSpannedClickable(message).toString();
		request.setHashTags(groupIds);
		request.setRecipients(recipients);
		request.message = message;
		// The summary is the plain text of the message with newlines turned into spaces, so "a\nb"
		// becomes "a b".
		request.sumupText = plainMessage.replaceAll("\n", " ");
		
		Set<String> reusedFileIds = new HashSet<String>();
		
		int sequence = 0;
		// A saved feed continues numbering after request.maxSeq so that new items follow the
		// existing ones; otherwise numbering starts at 0.
		if(feed.isSaved()) {
			sequence = request.maxSeq + 1;
		}
		if(! imageList.isEmpty()) {
			for(TTTalkContent.FeedAttachImage image : imageList) {
				if (request.isAttachmentEmpty(image)) {
					image.fileSeq = sequence;
					sequence++;
					
					request.addAttachImage(image);
				} else {
					// Records the ids of items the request already has, so the deletion pass below
					// leaves them alone.
					reusedFileIds.add(image.fileId);
				}
			}
		}
		
		if(attachFileList.getChildCount() > 0) {
			for(int i = 0; i < attachFileList.getChildCount(); i++) {
				TTTalkContent.FeedAttachFile attachFile = 
						(TTTalkContent.FeedAttachFile)attachFileList.getChildAt(i).getTag();
				if(attachFile != null) {
					
					if (request.isAttachmentEmpty(attachFile)) {
						attachFile.fileSeq = sequence;
						sequence++;
						
						request.addAttachFile(attachFile);
					} else {
						reusedFileIds.add(attachFile.fileId);
					}
				}
			}
		}
		
		if(attachEventList.getChildCount() > 0) {
			View eventView = attachEventList.getChildAt(0);
			if(eventView != null) {
				if(eventView instanceof ItemComposeEvent) {
					ItemComposeEvent eventItemView = (ItemComposeEvent)eventView;
					request.eventStart = eventItemView.startTime;
					request.eventEnd = eventItemView.endTime;
					request.eventAllDay = eventItemView.isAllDay();
					request.eventStartDate = TTTalkContent.toLong(eventItemView.startTime);
					request.eventEndDate = TTTalkContent.toLong(eventItemView.endTime);
				}
			}
		}
		
		if(attachPlaceList.getChildCount() > 0) {
			View placeView = attachPlaceList.getChildAt(0);
			TTTalkContent.FeedAttachPlace attachPlace = (TTTalkContent.FeedAttachPlace)placeView.getTag();
			if(attachPlace != null) {
				
				// The place takes the next sequence number without incrementing it, because it is
				// numbered last.
				if (request.isAttachmentEmpty(attachPlace)) {
					attachPlace.fileSeq = sequence;
					request.setPlace(attachPlace);
				} else {
					reusedFileIds.add(attachPlace.fileId);
				}
			}
		}

		// Example: the feed had files A and B, and the user kept A and added one image. Then
		// reusedFileIds is {A}, B is sent as deleted, and the image gets maxSeq + 1.
		if(feed.hasAttachImages()) {
			List<TTTalkContent.FeedAttachImage> savedImages = feed.getAttachImages();
			for(TTTalkContent.FeedAttachImage image : savedImages) {
				String fileId = image.fileId;
				if(! TextUtils.isEmpty(fileId) && reusedFileIds.contains(fileId) == false) {
					request.addDeletedFileId(fileId);
				}
			}
		}
		
		if(feed.hasAttachFiles()) {
			List<TTTalkContent.FeedAttachFile> savedFiles = feed.getAttachFiles();
			for(TTTalkContent.FeedAttachFile file : savedFiles) {
				String fileId = file.fileId;
				if(! TextUtils.isEmpty(fileId) && reusedFileIds.contains(fileId) == false) {
					request.addDeletedFileId(fileId);
				}
			}
		}
		
		if(feed.hasPlace()) {
			TTTalkContent.FeedAttachPlace place = feed.getPlace();
			String placeId = place.fileId;
			if(! TextUtils.isEmpty(placeId) && reusedFileIds.contains(placeId) == false) {
				request.addDeletedFileId(placeId);
			}
		}
		
		// The user id is sent as the device token argument.
		String deviceToken = AppConfig.DeviceInfo.getUserId();
		// The loading dialog cannot be cancelled and is passed to the response listener with the
		// request.
		AppDialog loading = LoadingDialog.show(this);
		loading.setCancelable(false);
		loading.show();
		
		ServerApi.requestFeedUpdate(this, 0, deviceToken, request, new FeedComposeRequestListener(this, request, loading));
	}

	/**
	 * Builds a new post with sequence numbers from 0 across images, then files, then the place.
	 * For example, two images, one file and a place give 0, 1, 2 and 3. fileSeq is written into
	 * the attachment objects the screen holds, and request.insert(this) is called before the
	 * request is returned.
	 */
	ServerApi.FeedPost buildPostRequest(TTTalkContent.FeedRecipient[] recipients, String message, String[] groupIds) {
		ServerApi.FeedPost request = new ServerApi.FeedPost();

		int sequence = 0;
		if(! imageList.isEmpty()) {
			for(TTTalkContent.FeedAttachImage image : imageList) {
				image.fileSeq = sequence;
				sequence++;

				request.addAttachImage(image);
			}
		}

		if(attachFileList.getChildCount() > 0) {
			for(int i = 0; i < attachFileList.getChildCount(); i++) {
				TTTalkContent.FeedAttachFile attachFile =
						(TTTalkContent.FeedAttachFile)attachFileList.getChildAt(i).getTag();
				if(attachFile != null) {
					attachFile.fileSeq = sequence;
					sequence++;

					request.addAttachFile(attachFile);
				}
			}
		}

		if(attachEventList.getChildCount() > 0) {
			View eventView = attachEventList.getChildAt(0);
			if(eventView != null) {
				if(eventView instanceof ItemComposeEvent) {
					ItemComposeEvent eventItemView = (ItemComposeEvent)eventView;
					request.eventStart = eventItemView.startTime;
					request.eventEnd = eventItemView.endTime;
					request.eventAllDay = eventItemView.isAllDay();
					request.eventStartDate = TTTalkContent.toLong(eventItemView.startTime);
					request.eventEndDate = TTTalkContent.toLong(eventItemView.endTime);
				}
			}
		}

		if(attachPlaceList.getChildCount() > 0) {
			View placeView = attachPlaceList.getChildAt(0);
			TTTalkContent.FeedAttachPlace attachPlace = (TTTalkContent.FeedAttachPlace)placeView.getTag();
			if(attachPlace != null) {
				attachPlace.fileSeq = sequence;

				request.setPlace(attachPlace);
			}
		}

		String plainMessage = hashTagParser.parseSpannedClickable(message).toString();
		request.setRecipients(recipients);
		request.setHashTags(groupIds);
		request.message = message;
		request.sumupText = plainMessage.replaceAll("\n", " ");
		request.insert(this);

		return request;
	}
	
	/**
	 * When there is nothing to keep, any existing draft is deleted and nothing is saved.
	 */
	private void saveDraft(TTTalkContent.FeedRecipient[] recipients, String message) throws JSONException {
		if(isEmptyFeed(recipients, message)) {
			if(draft != null) {
				draft.delete(this);
			}

			return;
		}

		// The draft is a fresh Feed built from the current screen state, read the same way as in
		// buildPostRequest but without sequence numbers.
		TTTalkContent.Feed feed = new TTTalkContent.Feed();
		if(! imageList.isEmpty()) {
			for(TTTalkContent.FeedAttachImage image : imageList) {
				feed.addAttachImage(image);
			}
		}
		
		if(attachFileList.getChildCount() > 0) {
			for(int i = 0; i < attachFileList.getChildCount(); i++) {
				TTTalkContent.FeedAttachFile attachFile = 
						(TTTalkContent.FeedAttachFile)attachFileList.getChildAt(i).getTag();
				if(attachFile != null) {
					feed.addAttachFile(attachFile);
				}
			}
		}
		
		if(attachEventList.getChildCount() > 0) {
			View eventView = attachEventList.getChildAt(0);
			if(eventView != null) {
				if(eventView instanceof ItemComposeEvent) {
					ItemComposeEvent eventItemView = (ItemComposeEvent)eventView;
					feed.eventStart = eventItemView.startTime;
					feed.eventEnd = eventItemView.endTime;
					feed.eventAllDay = eventItemView.isAllDay();
					feed.eventStartDate = TTTalkContent.toLong(eventItemView.startTime);
					feed.eventEndDate = TTTalkContent.toLong(eventItemView.endTime);
				}
			}
		}
		
		if(attachPlaceList.getChildCount() > 0) {
			View placeView = attachPlaceList.getChildAt(0);
			TTTalkContent.FeedAttachPlace attachPlace = (TTTalkContent.FeedAttachPlace)placeView.getTag();
			if(attachPlace != null) {
				feed.setPlace(attachPlace);
			}
		}
		
		String plainMessage = hashTagParser.parseSpannedClickable(message).toString();
		for(TTTalkContent.FeedRecipient recipient : recipients) {
			feed.recipients.add(recipient);
		}
		feed.message = message;
		feed.sumupText = plainMessage.replaceAll("\n", " ");
		
		// Four save calls are chosen by mode and group: calendar mode uses post drafts and other
		// modes use feed drafts, keyed by the group id when there is one. An existing draft is
		// updated in place; otherwise a new one is inserted.
		if(draft != null) {
            if (calendarAttachType == 6) {
                if (groupId != null) {
                    draft.setPostDraftWithKey(groupId, feed);
                } else {
                    draft.setPostDraft(feed);
                }
            } else {
                if (groupId != null) {
                    draft.setFeedDraftWithKey(groupId, feed);
                } else {
                    draft.setFeedDraft(feed);
                }
            }

			draft.update(this, draft.toContentValues());
		} else {
			TTTalkContent.ChatDraft newDraft = new TTTalkContent.ChatDraft();

            if (calendarAttachType == 6) {
                if (groupId != null) {
                    newDraft.setPostDraftWithKey(groupId, feed);
                } else {
                    newDraft.setPostDraft(feed);
                }
            } else {
                if (groupId != null) {
                    newDraft.setFeedDraftWithKey(groupId, feed);
                } else {
                    newDraft.setFeedDraft(feed);
                }
            }
			newDraft.insert(this);
		}
		
	}
	
	/**
	 * In calendar mode onCreate always attaches an event item, so the event is left out of the
	 * check; otherwise that item alone would keep an empty draft.
	 */
	private boolean isEmptyFeed(TTTalkContent.FeedRecipient[] recipients, String message) {
	    if (calendarAttachType == 6) {
            return ((recipients == null || recipients.length <= 0)
                    && TextUtils.isEmpty(message) && imageList.isEmpty()
                    && attachFileList.getChildCount() <= 0
                    && attachPlaceList.getChildCount() <= 0);
        } else {
            return ((recipients == null || recipients.length <= 0)
                    && TextUtils.isEmpty(message) && imageList.isEmpty()
                    && attachFileList.getChildCount() <= 0
                    && attachPlaceList.getChildCount() <= 0 && !hasEventAttached());
        }
	}

	/**
	 * Stores the file as the row's tag so that request building can read it back, then slides the
	 * row in.
	 */
	void addAttachFileView(final TTTalkContent.FeedAttachFile file) {
		ItemComposeAttachFile attachFileView = (ItemComposeAttachFile)
				inflater.inflate(R.layout.item_compose_attachment_file, null);
		attachFileView.fileNameText.setText(file.fileName);
		attachFileView.fileSizeText.setText(FileLoader.formatFileSize(file.fileSize));
		attachFileView.setTag(file);
		attachFileView.setOnAttachFileListener(new FeedAttachFileListener(this, file));
		attachFileList.addView(attachFileView);
		
		animateIn(attachFileView);
	}
	
	void addImage(FileLoader.FileImage fileImage) {
		TTTalkContent.FeedAttachImage image = new TTTalkContent.FeedAttachImage();
		image.fileName = fileImage.name;
		image.fileSize = fileImage.size;
		image.width = fileImage.width;
		image.height = fileImage.height;
		image.localPath = fileImage.path;
		
		// New items go to position 0, so the most recent one comes first and the list scrolls back
		// to show it.
		imageAdapter.insertItem(image, 0);
		imageRecycler.scrollToPosition(0);
	}

	/**
	 * Name, size and path come from the original video file, and only the size and the thumbnail
	 * path come from the loaded preview.
	 */
	void addVideo(FileLoader.FileImage fileImage, File originFile) {
		TTTalkContent.FeedAttachVideo video = new TTTalkContent.FeedAttachVideo();
		video.fileName = originFile.getName();
		video.fileSize = originFile.length();
		video.width = fileImage.width;
		video.height = fileImage.height;
		video.localThumbPath = fileImage.path;
		video.localPath = originFile.getAbsolutePath();

		imageAdapter.insertItem(video, 0);
		imageRecycler.scrollToPosition(0);
	}

	void addPlaceView(final TTTalkContent.FeedAttachPlace place) {
		ItemComposeAttachPlace attachPlaceView;
		// A second place replaces the text and tag of the existing view. Its click listener stays
		// the one created with the first place.
		if(attachPlaceList.getChildCount() > 0) {
			attachPlaceView = (ItemComposeAttachPlace)attachPlaceList.getChildAt(0);
		} else {
			// 없으면 새로 등록한다.
			attachPlaceView = (ItemComposeAttachPlace)
					inflater.inflate(R.layout.item_compose_attachment_place, null);
			attachPlaceView.setOnAttachPlaceListener(new AttachPlaceClickListener(this, place));
			attachPlaceList.addView(attachPlaceView);
			animateIn(attachPlaceView);
		}
		attachPlaceView.placeAddressText.setText(place.address);
		attachPlaceView.setTag(place);
	}
	
	/**
	 * Starts at half opacity, shifted left by slideOffset, and over 300 ms moves to full opacity
	 * at translationX 1.
	 */
	void animateIn(final View view) {
		ViewCompat.setAlpha(view, 0.5f);
		ViewCompat.setTranslationX(view, -slideOffset);
		
		ViewPropertyAnimatorCompat ani = ViewCompat.animate(view);
		ani.alpha(1.0f);
		ani.translationX(1f);
		ani.setDuration(300l);
		ani.start();
	}
	
	/**
	 * The reverse slide of animateIn; RemoveViewAnimatorListener receives both the group and the
	 * view.
	 */
	void animateRemove(final ViewGroup viewGroup, final View view) {
		ViewPropertyAnimatorCompat ani = ViewCompat.animate(view);
		ani.translationX(-slideOffset);
		ani.alpha(0.5f);
		ani.setDuration(300l);
		ani.setListener(new RemoveViewAnimatorListener(this, viewGroup, view));
		ani.start();
	}
	
	/**
	 * The same slide as animateRemove, with the caller supplying the end-of-animation listener.
	 */
	void animateRemoveWithListener(final View view, ViewPropertyAnimatorListener listener) {
		ViewPropertyAnimatorCompat ani = ViewCompat.animate(view);
		ani.translationX(-slideOffset);
		ani.alpha(0.5f);
		ani.setDuration(300l);
		ani.setListener(listener);
		ani.start();
	}
	
	private void handleSharedUri(String type, Uri uri) {
		if(isAppPrivateFile(uri)) {
			AppLog.error(LOG_TAG, "handleSharedUri - file in application data directory is not attached, uri=" + uri);
			return;
		}

		if(matchesAnyMimePattern(type, new String[] {"image/*"})) {
			if(imageRecycler.getVisibility() != View.VISIBLE) {
				imageRecycler.setVisibility(View.VISIBLE);
			}

			rightButton.setEnabled(false);
			// Images disable the done button before loading, the same as the picker path; videos
			// do not.
			new ImageLoadTask(this, uri).execute();
		} else if(matchesAnyMimePattern(type, new String[] {"video/*"})) {
			if(imageRecycler.getVisibility() != View.VISIBLE) {
				imageRecycler.setVisibility(View.VISIBLE);
			}
			new VideoFileLoadTask(this, uri).execute();
		} else {
			// Any other type is attached as a plain file. A file that does not exist is dropped
			// without a message, and one over 20 × 1024 × 1024 bytes shows an error dialog.
			File file = FileLoader.getFileFromUri(uri);
			if(file.exists()) {
				TTTalkContent.FeedAttachFile attachFile = new TTTalkContent.FeedAttachFile();
				attachFile.fileName = file.getName();
				attachFile.fileSize = file.length();
				attachFile.localPath = file.getAbsolutePath();

				// 업로드 제한 용량 체크 --->
				long fileLength = file.length();
				if(file != null && fileLength > 20971520L) {
					MessageDialog.show(this, 4278190080L,
							getResources().getString(R.string.error_upload_file_size_over), null)
							.show();
					return;
				}
				// <--- 업로드 제한 용량 체크

				addAttachFileView(attachFile);
			}
		}
	}

	private boolean isAppPrivateFile(Uri uri) {
		if(!"file".equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		String path = uri.getPath();
		if(path == null) {
			return false;
		}
		try {
			String filePath = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			// The trailing separator stops a sibling directory such as dataDir + "2" from counting
			// as inside.
			return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
		} catch(IOException e) {
			// A path that cannot be resolved counts as private, so it is refused.
			return true;
		}
	}

	/**
	 * Null or empty target lists are ignored; otherwise ShareTargetsRunnable is handed to
	 * AsyncTaskWrapper.
	 */
	private void shareToTargets(String[] targets) {
		if (targets == null || targets.length == 0) {
			return;
		}

		AsyncTaskWrapper.executeRunnable(new ShareTargetsRunnable(this, targets));
	}

	boolean isVideoExtension(String extension) {
		// Case is ignored, so "MP4" and "3gp" both match.
		return extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp");
	}

	private boolean matchesMimePattern(String type, String pattern) {
		// "*" in the pattern matches any characters, case is ignored
		return Pattern.compile(pattern.replaceAll("\\*", "\\.\\*"), Pattern.CASE_INSENSITIVE).matcher(type).matches();
	}

	/**
	 * Returns true on the first matching pattern; an empty array gives false.
	 */
	private boolean matchesAnyMimePattern(String type, String[] patterns) {
		for(String pattern : patterns) {
			if(matchesMimePattern(type, pattern)) {
				return true;
			}
		}
		return false;
	}

	private String resolveMimeType(Uri uri) {
		if(uri.getScheme().equals("content")) {
			return getContentResolver().getType(uri);
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}

	private boolean isNotCalendar(int attachType) {
		return attachType != 6;
	}

	/**
	 * Any exception stops the restore at that point and is only logged, so parts after the failing
	 * one stay empty.
	 */
	private void restoreFeed(TTTalkContent.Feed feed) {
		try {
			for(TTTalkContent.FeedRecipient recipient : feed.getRecipients()) {
				recipientEdit.addRecipient(recipient);
			}

			recipientEdit.setShortDisplayMode(true);
			messageEdit.requestFocus();

			// Hash tags in the saved message are turned back into link spans, and the cursor is
			// placed at the end.
			messageEdit.setText(hashTagParser.parseSpannedLinks(feed.message));
			int messageLength = messageEdit.getText().length();
			if(messageLength > 0) {
				messageEdit.setSelection(messageLength);
			}

			// image files...
			if(feed.hasAttachImages()) {
				// Added to imageList directly and shown with notifyDataSetChanged, which bypasses
				// insertItem and its per-item animation.
				for(TTTalkContent.FeedAttachImage image : feed.getAttachImages()) {
					imageList.add(image);
				}
				imageRecycler.setVisibility(View.VISIBLE);

				imageAdapter.notifyDataSetChanged();
			}

			// attach files
			if(feed.hasAttachFiles()) {
				List<TTTalkContent.FeedAttachFile> files = feed.getAttachFiles();
				for(TTTalkContent.FeedAttachFile file : files) {
					// Files go through addAttachFileView, so restored rows slide in like newly
					// picked ones.
					addAttachFileView(file);
				}
			}

			// attach place
			if(feed.hasPlace()) {
				TTTalkContent.FeedAttachPlace place = feed.getPlace();
				addPlaceView(place);
			}

			// event
			if(feed.hasEvent()) {
				// The event item is rebuilt from the saved start, end and all-day values.
				ItemComposeEvent eventView = (ItemComposeEvent) inflater.inflate(R.layout.item_compose_event, null);
				eventView.setOnComposeCalenderListener(calendarListener);

				if(AppLog.fileLogEnabled) {
					AppLog.debug(LOG_TAG, "restoreFeed - mEventStart=" + TaskExecutor.formatDate(feed.eventStart) + ", mEventEnd=" + TaskExecutor.formatDate(feed.eventEnd));
				}

				eventView.setStartDateTime(feed.eventStart);
				eventView.setEndDateTime(feed.eventEnd);
				eventView.setAllDayChecked(feed.eventAllDay);
				attachEventList.addView(eventView);
			}
		} catch(Exception e) {
			AppLog.warn(LOG_TAG, "restoreFeed - Exception=" + e.getMessage(), e);
		}
	}

	/**
	 * The search results and the message area are never shown together.
	 */
	void toggleSearchList(boolean show) {
		if (show) {
			if(searchList.getVisibility() != View.VISIBLE) {
				searchList.setVisibility(View.VISIBLE);
			}

			messageLayout.setVisibility(View.GONE);
		} else {

			if(messageLayout.getVisibility() != View.VISIBLE) {
				messageLayout.setVisibility(View.VISIBLE);
			}

			searchList.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks up from the view to the first enclosing ScrollView, adding each parent's top minus its
	 * scroll offset, so top and bottom end up in the ScrollView content's coordinates. With no
	 * ScrollView above, it does nothing. It then scrolls just far enough to bring the view inside
	 * the visible window.
	 */
	void scrollToView(View viewToScroll) {
		try {
			int top = viewToScroll.getTop();
			int bottom = viewToScroll.getBottom();
			View viewParent = viewToScroll;

			while(true) {
				ViewParent parent = viewParent.getParent();
				if(parent != null && parent instanceof ViewGroup) {
					viewParent = (ViewGroup)parent;
				} else {
					// no enclosing ScrollView
					return;
				}

				if(viewParent instanceof ScrollView ) {
					break;
				} else {
					int parentTop = viewParent.getTop() - viewParent.getScrollY(); // viewParent.getScrollY() 현재 스크롤 좌표

					top += parentTop;
					bottom += parentTop;
				}
			}

			ScrollView scrollView = (ScrollView) viewParent;
			int parentHeight = scrollView.getHeight(); // scrollView 의 view 높이
			int parentTop = scrollView.getScrollY(); // scrollView.getScrollY() 현재 스크롤 좌표
			int parentBottom = parentTop + parentHeight;
			int fadingEdge = scrollView.getVerticalFadingEdgeLength(); // 컨텐츠 전,후에 표시되는 edge 높이

			// calculate top and bottom
			if(top > 0) {
				parentTop += fadingEdge;
			}

			if(bottom < scrollView.getChildAt(0).getHeight()) {
				parentBottom -= fadingEdge;
			}

			int scrollYDelta = 0;
			// Example: a view from 1200 to 1500, scrollY 0, height 1000, no fading edge and
			// content 2000 tall. Then 1500 > 1000 and 1200 > 0; the view is 300 tall, which is
			// within 1000, so the delta is 1500 - 1000 = 500. That is under the 1000 px left
			// below, so it scrolls 500.
			if(bottom > parentBottom && top > parentTop) {
				int parentDelta = bottom - top;
				// A view taller than the window is aligned by its top instead of its bottom.
				if(parentDelta > parentHeight) {
					scrollYDelta += top - parentTop;
				} else {
					int diff = (bottom - parentBottom);
					scrollYDelta += diff;
				}

				int bottomDiff = scrollView.getChildAt(0).getBottom() - parentBottom;
				scrollYDelta = Math.min(scrollYDelta, bottomDiff);
			} else if(top < parentTop && bottom < parentBottom) {	// scroll to up
				scrollYDelta -= (parentTop - top);

				if(bottom - top > parentHeight) {
					int diff = (parentBottom - bottom);
					scrollYDelta = 0 - diff;
				}

				// Scrolling up never goes past the top of the content.
				scrollYDelta = Math.max(scrollYDelta, -scrollView.getScrollY());
			} else {
				scrollYDelta = 0;
			}
			scrollView.smoothScrollBy(0, scrollYDelta);
		} catch(Exception e) {
			AppLog.warn(LOG_TAG, "Exception - scrollToView Exception=" + e.getMessage(), e);
		}
	}

	/**
	 * View holder for a recipient row.
	 */
	static class RecipientViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Set by the adapter that binds the row; the constructor only finds the views.
		 */
		public TTTalkContent.FeedRecipient recipient;
		public ImageView photoImage;
		public TextView nameText;
		public TextView deptText;

		public RecipientViewHolder(View view) {
			super(view);

			photoImage = (ImageView) ViewUtils.findView(view, R.id.recpt_photo_image);
			nameText = (TextView) ViewUtils.findView(view, R.id.recpt_name_text);
			deptText = (TextView) ViewUtils.findView(view, R.id.recpt_dept_text);
		}
	}

	/**
	 * View holder for an attached image or video.
	 */
	static class AttachImageViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Set when the item is bound; playIcon belongs to video items.
		 */
		public TTTalkContent.FeedAttachImage image;
		public ImageView thumbImage;
		public ImageView playIcon;

		public AttachImageViewHolder(View view) {
			super(view);

			thumbImage = (ImageView) ViewUtils.findView(view, R.id.attach_image);
			playIcon = (ImageView) ViewUtils.findView(view, R.id.video_play_icon);
		}
	}

    public static void start(Activity fromActivity) {
        startWithGroup(fromActivity, null);
    }

    /**
     * CLEAR_TOP reuses an existing compose task stack, and a null groupId opens a compose without
     * a group.
     */
    public static void startWithGroup(Activity fromActivity, String groupId) {
        Intent intent = new Intent(fromActivity, FeedComposeActivity.class);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_group_id", groupId);
        
        fromActivity.startActivity(intent);
        fromActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

	public static void startWithCalendar(Activity fromActivity, long date) {
		startWithGroupAndCalendar(fromActivity, null, date);
	}

	/**
	 * Puts calendar type 6 and the start date in milliseconds; onCreate turns a date that is not
	 * in the future into today.
	 */
	public static void startWithGroupAndCalendar(Activity fromActivity, String groupId, long date) {
		Intent intent = new Intent(fromActivity, FeedComposeActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_group_id", groupId);
		intent.putExtra("com.lorsatix.mthink.FeedComposeActivity.calendar.attached", 6);
		intent.putExtra("com.lorsatix.mthink.FeedComposeActivity.calendar.startdate", date);

		fromActivity.startActivity(intent);
		fromActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

    /**
     * A feed id that the store resolves opens the screen in edit mode; otherwise it behaves as a
     * new compose for the group.
     */
    public static void startWithFeed(Activity fromActivity, String groupId, String feedId) {
		Intent intent = new Intent(fromActivity, FeedComposeActivity.class);
	        
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tttalk_fragment_group_id", groupId);
		intent.putExtra("tttalk_fragment_feed_id", feedId);
	        
		fromActivity.startActivity(intent);
		fromActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	@Override public int getRequestCode() {
		return 50;
	}

}
