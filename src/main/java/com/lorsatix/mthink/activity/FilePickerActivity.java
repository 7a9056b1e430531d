/*
 * Lets the user browse folders under the app's download directory and pick files to attach, with a
 * title bar, the current path, a list and attach and cancel buttons. onCreate wires the views to
 * separate listener and view-factory objects, which call back into this activity's package-visible
 * fields. It then sets the starting folder and starts a background load. openDirectory moves the
 * FileExplorer and refreshes the list, while pushPosition and popPosition keep scroll positions
 * per folder level. ThumbnailTask fills file rows with images off the main thread, caching them
 * and matching rows by path. Closing through onRefresh saves the current path for next time.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.common.BitmapManager;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.explore.Explorable;
import com.lorsatix.mthink.common.explore.FileExplorer;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class FilePickerActivity extends TTTalkActivity {
	
	private static final Pattern pathSeparatorPattern = Pattern.compile("/") ;

	private View titleBar = null ;
	private View titleBackground = null ;
	private TextView titleText = null ;
	private Button leftButton = null ;
	private Button rightButton = null ;
	
	private TextView pathText = null ;
	
	UiListView listView = null ;
	ListItemAdapter adapter = null ;
	
	Button attachButton = null ;
	private Button cancelButton = null ;
	
	private String packageName = null ;
	String rootPath = null ;
	FileExplorer explorer = null ;
	LayoutInflater inflater = null ;
	FileLoader.FileIcon loader = null ;
	
	private UserSettings settings = null ;
	
	/**
	 * Bitmaps stored by ThumbnailTask from its background thread, under the same key that onResult
	 * matches against a row's bound absolute path.
	 */
	HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>() ;
	
	/**
	 * Default thumbnail size in pixels. onCreate replaces both values with dimension resources,
	 * and their product times 4 is passed to BitmapManager.decodeFile.
	 */
	private int thumbnailHeight = 40 ; 
	private int thumbnailWidth = 40 ; 
	
	/**
	 * True only while openDirectory is applying a new path. The finally block resets it even if
	 * setPath throws.
	 */
	private boolean navigating = false ;
	
	// list positions remembered while descending into folders
	private ArrayList<Integer> positionStack = new ArrayList<Integer>() ;
	
	private AdapterView.OnItemClickListener itemClickListener = new FilePickerItemClickListener(this) ;
	
	/**
	 * Registry handed to each ThumbnailTask.
	 */
	AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry() ;
	
	private ListItemAdapter.RowViewFactory explorerListener = new FilePickerViewFactory(this) ;
		
		private View.OnClickListener clickListener = new FilePickerClickListener(this) ;		
	
	/**
	 * Returns and removes the most recently pushed position, last in, first out. When nothing was
	 * pushed it returns 0, which selects the first row.
	 */
	final int popPosition() {
		if ( !positionStack.isEmpty() ) {
			int index = positionStack.size() - 1 ;
			int position = positionStack.get(index).intValue() ;
			positionStack.remove(index) ;
			return position ;
		}
		return 0 ;
	}
	
	/**
	 * Back does not move up a folder here. It goes through onRefresh, which saves the current path
	 * and closes the picker.
	 */
	@Override
	public void onBackPressed() {
		onRefresh() ;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// When the first excluded-extension entry is ALL, in any case, attachments are refused
		// with a toast and the activity is finished. A null or empty list skips the check.
		ArrayList<String> feedIds = AppConfig.DeviceInfo.getExcludedExtensions() ;
		if ( feedIds != null && !feedIds.isEmpty() ) {
			String firstFeedId = feedIds.get(0) ;
			if ( firstFeedId.equalsIgnoreCase("ALL") ) {
				Toast.makeText(this, R.string.error_attachment_not_service, Toast.LENGTH_SHORT).show();
				finish() ;
			}
		}
		
		Resources res = getResources() ;
		inflater = getLayoutInflater() ;
		
		settings = UserSettings.getInstance(this) ;
				
	    titleBar = ViewUtils.findView(this, R.id.layout_title) ;
	    titleBar.setVisibility(View.VISIBLE) ;
	    
	    titleBackground = ViewUtils.findView(titleBar, R.id.title_background) ;
	    titleText = (TextView)ViewUtils.findView(titleBar, R.id.title_title_text) ;
	    leftButton = (Button)ViewUtils.findView(titleBar, R.id.title_left_button) ;
	    rightButton = (Button)ViewUtils.findView(titleBar, R.id.title_right_button) ;
	    
	    leftButton.setVisibility(View.GONE) ;
	    rightButton.setVisibility(View.GONE) ;
	    
	    titleText.setText(R.string.popup_title_pick_choose_file) ;
	    
	    pathText = (TextView)ViewUtils.findView(this, R.id.text_file_path) ;
	    
	    listView = (UiListView)ViewUtils.findView(this, R.id.list_view) ;
	    listView.setOnGetListViewEventListener(explorerListener) ;
	    listView.setOnItemClickListener(itemClickListener) ;
	    
	    attachButton = (Button)ViewUtils.findView(this, R.id.btn_attach) ;
	    cancelButton = (Button)ViewUtils.findView(this, R.id.btn_cancel) ;
	    
	    attachButton.setOnClickListener(clickListener) ;
	    cancelButton.setOnClickListener(clickListener) ;
	    
	    packageName = this.getPackageName() ;
		
		rootPath = FileLoader.getDownloadDirPath(this) ;
		
		explorer = new FileExplorer() ;
		
		// getDimension returns pixels as a float, and the cast truncates, so 40.5 becomes 40.
		thumbnailHeight = (int)res.getDimension(R.dimen.file_picker_item_thumbnail_height) ;
		thumbnailWidth = (int)res.getDimension(R.dimen.file_picker_item_thumbnail_width) ;
		loader = FileLoader.FileIcon.getInstance() ;
		
		explorer.setCurrentPath(rootPath) ;
		// packageName must already be set before this first stripRootPath call, as it is a few
		// lines above.
		pathText.setText(stripRootPath( rootPath )) ;
		
		// reopen the folder used last time, if it still exists
		String lastPath = settings.getLastPathFilePicker() ;
		if ( !TextUtils.isEmpty(lastPath) && (new File(lastPath)).exists() ) {
		    explorer.setCurrentPath(lastPath) ;
			pathText.setText(stripRootPath( lastPath)) ;
		}
		
        // Started last, once the explorer's path and the path text are settled.
        TaskExecutor.executeTask(new FilePickerLoadTask(this), new Void[0]) ;
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy() ;
	}
	
	/**
	 * Starts the picker for a result with the multi-select extra set to false. The
	 * slide-from-bottom entry pairs with the slide-to-bottom exit in onRefresh.
	 */
	public static void startSinglePicker(
			Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, FilePickerActivity.class) ;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
		intent.putExtra("filepicker_activity_attach_multi", false) ;
		activity.startActivityForResult(intent, requestCode) ;
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold) ;
	}
	
	/**
	 * Same as startSinglePicker, but with the multi-select extra set to true.
	 */
	public static void startMultiPicker(
			Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, FilePickerActivity.class) ;
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
		intent.putExtra("filepicker_activity_attach_multi", true) ;
		activity.startActivityForResult(intent, requestCode) ;
		activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold) ;
	}
	
	/**
	 * Records the list position before descending, so popPosition can restore it later.
	 */
	final void pushPosition(int position) {
		positionStack.add(Integer.valueOf(position)) ;
	}
	
	@Override
	public void onRefresh() {
		String currentPath = explorer.getCurrentPath() ;
		if ( !TextUtils.isEmpty(currentPath) ) {
			SharedPreferences.Editor editor = settings.openEditor() ;
			settings.setLastPathFilePicker(editor, currentPath) ;
			settings.commitEditor(editor) ;
		}
		this.finish() ;
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom) ;
	}
	
	/**
	 * Keeps the part of a path after the last occurrence of the package name. For example, with
	 * packageName pkg, /data/pkg/files/Download gives /files/Download. A path without the package
	 * name is returned whole.
	 */
	private String stripRootPath(String path) {
		int pos = path.lastIndexOf(packageName) ;
		return pos == -1 ? path : path.substring(pos + packageName.length()) ;
	}
	
	/**
	 * Nothing changes when explorer.setPath returns false. On success it updates the path label
	 * and the list, then scrolls to position. When position is the STATE_SAVING_DATA sentinel, it
	 * clears the explorer's history instead of scrolling.
	 */
	void openDirectory(
			String path,
			boolean checkRoot,
			int position) {
		try {
			navigating = true ;
			if ( explorer.setPath(path, checkRoot) ) {
				pathText.setText(stripRootPath(path)) ;
				adapter.notifyDataSetChanged() ;
				if ( position != TTTalkActivity.STATE_SAVING_DATA ) {
					listView.setSelection(position) ;
				} else {
					explorer.clearHistory() ;
				}
			}
		} finally {
			navigating = false ;
		}
	}
	
	/**
	 * Row view holder. boundPath is null for folders and the absolute path for files, which is how
	 * ThumbnailTask finds the row to update.
	 */
	static class FileItemHolder extends RecyclerView.ViewHolder {
		public ImageView checkedIcon = null ;
		public ImageView fileIcon = null ;
		public TextView nameView = null ;
		public TextView sizeView = null ;
		
		public Explorable item ;
		public String boundPath = null ;
		public boolean isDirectory = false ;
		
		public FileItemHolder(View convertView) {
			super(convertView) ;
			
			checkedIcon = (ImageView)ViewUtils.findView(
					convertView, R.id.checked_icon) ;
			fileIcon = (ImageView)ViewUtils.findView(
					convertView, R.id.file_icon) ;
			nameView = (TextView)ViewUtils.findView(
					convertView, R.id.file_name) ;
			sizeView = (TextView)ViewUtils.findView(
					convertView, R.id.file_size) ;
		}
		
		/**
		 * Folders get the folder icon with a bold name, and the size and check mark are removed
		 * from the layout. Clearing boundPath keeps thumbnail results from landing on a reused
		 * folder row.
		 */
		public void bindFolder(Explorable item) {
			this.checkedIcon.setVisibility(View.GONE) ;
			this.fileIcon.setImageResource(R.drawable.ic_folder) ;
			this.fileIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE) ;
			this.nameView.setText(item.getName()) ;
			this.nameView.setPaintFlags(nameView.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG) ;
			this.sizeView.setVisibility(View.GONE) ;
			
			this.isDirectory = false ;
			this.boundPath = null ;
		}
		
		/**
		 * INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned.
		 */
		public void setCheckedVisible(boolean visible) {
			if ( visible ) {
				checkedIcon.setVisibility(View.VISIBLE);
			} else {
				checkedIcon.setVisibility(View.INVISIBLE);
			}
		}
		
		public void setIconResource(int res) {
			this.fileIcon.setScaleType(ImageView.ScaleType.CENTER) ;
			this.fileIcon.setImageResource(res) ;
		}

		/**
		 * The bold flag is cleared because bindFolder sets it on the same reused views.
		 * isDirectory is taken from the item's icon type through FileLoader.isSpecialFileType.
		 */
		public void bindFile(FileItem item) {
			if ( item.selected ) {
				this.checkedIcon.setBackgroundResource(R.drawable.ic_checked) ;
				this.checkedIcon.setVisibility(View.VISIBLE) ;
			} else {
				this.checkedIcon.setVisibility(View.INVISIBLE) ;
			}
			this.nameView.setPaintFlags(nameView.getPaintFlags()&(~Paint.FAKE_BOLD_TEXT_FLAG)) ;
			this.nameView.setText(item.getName()) ;
			this.sizeView.setVisibility(View.VISIBLE) ;
			this.sizeView.setText(FileLoader.formatFileSize(item.size)) ;
			
			this.boundPath = item.absolutePath ;
			this.isDirectory = FileLoader.isSpecialFileType(item.iconType) ;
		}
		
		/**
		 * CENTER_CROP fills the icon area with the thumbnail, unlike the CENTER scaling used for
		 * stock icons and drawables.
		 */
		public void setThumbnail(Bitmap bitmap) {
			this.fileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP) ;
			this.fileIcon.setImageBitmap(bitmap) ;
		}
		
		public void setIconDrawable(Drawable drawable) {
			this.fileIcon.setScaleType(ImageView.ScaleType.CENTER) ;
			this.fileIcon.setImageDrawable(drawable) ;
		}
	}
	
	/**
	 * Loads one file's thumbnail in the background, stores it in thumbnails under key, and applies
	 * it to the visible row whose boundPath equals key.
	 */
	class ThumbnailTask extends AsyncTaskWrapper<Void, Void, Bitmap> {
		private String key = null ;
		private File file = null ;
		
		public ThumbnailTask(
				AsyncTaskWrapper.TaskRegistry taskRegistry,
				String key,
				File file) {
			super(taskRegistry);
			
			this.key = key ;
			this.file = file ;
		}

		@Override
		protected Bitmap doInBackground(Void... args) {
			Cursor cursor = null ;
			try {
				try {
		            String path = file.getAbsolutePath() ;
		            
		            ContentResolver contentResolver = getContentResolver() ;
		            String[] projection = new String[] { MediaStore.Images.ImageColumns._ID } ;
		            String selection = MediaStore.Images.ImageColumns.DATA + "=?" ;
		            String[] selectionArgs = new String[] { path } ;
		            
		            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		            		projection,
		            		selection,
		            		selectionArgs,
		            		null) ;
					if ( cursor != null && cursor.moveToFirst() ) {
						long mediaId = cursor.getLong(0) ;
						if ( AppLog.fileLogEnabled ) {
							AppLog.debug("FilePickerActivity", String.format("ThumbnailTask.doInBackground - " +
									"Find ThumbBitmap, mediaID=%s, mediaDATA=%s",
									Long.toString(mediaId), path)) ;
						}
						Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
								contentResolver,
								mediaId,
								MediaStore.Images.Thumbnails.MINI_KIND,
								null) ;
						if ( bitmap != null && thumbnails != null ) {
							thumbnails.put(key, bitmap) ;
							return bitmap ;
						}
					}
				} catch ( Exception exception ) {
					AppLog.warn("FilePickerActivity", String.format("ThumbnailTask.doInBackground - " +
							"Exception=%s", exception.getMessage()), exception) ;
				} finally {
					if ( cursor != null ) {
						cursor.close() ;
					}
				}
				
				// no media store thumbnail, decode the file itself
	        	Bitmap bitmap = BitmapManager.decodeFile(-1, (thumbnailWidth) * (thumbnailHeight) * 4, file,
	        			getContentResolver(), false) ;
	        	// With the default 40 by 40 size, the decode is passed 40 * 40 * 4 = 6400.
	        	if ( bitmap != null && thumbnails != null ) {
	        		thumbnails.put(key, bitmap) ;			        		
	        		return bitmap ;
	        	}
				// Null when neither source yields a bitmap, so onResult does nothing.
				return null ;
			} catch ( Exception exception ) {
				// Any failure outside the media-store step, including one in the fallback decode,
				// ends with null.
				AppLog.warn("FilePickerActivity", String.format("ThumbnailTask.doInBackground - " +
						"Exception=%s", exception.getMessage()), exception) ;
				return null ;
			}
		}

		@Override
		protected void onResult(Bitmap bitmap) {
			try {
				if ( bitmap != null ) {
					int count = listView.getChildCount() ;
					for ( int i = 0 ; i < count ; i++ ) {
						View v = listView.getChildAt(i) ;
						FileItemHolder holder = (FileItemHolder)v.getTag() ;
						if ( key.equals(holder.boundPath) ) {
							holder.setThumbnail(bitmap) ;
							return ;
						}
					}
				}
			} catch ( Exception exception ) {
			    AppLog.warn("FilePickerActivity", String.format("ThumbnailTask.onSuccess - " +
			            "Exception=%s", exception.getMessage()), exception) ;
			}
		}
	}

	/**
	 * Fixed request code 80, reported to TTTalkActivity.
	 */
	@Override
	public int getRequestCode() {
		return 80 ;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.file_picker_activity ;
	}
}
