/*
 * Popup activity that slides up from the bottom and lists members under a header title: readers,
 * likers, recipients or readers of a chat message. Static start methods put a type code under
 * "popfragment_put_type" plus the matching payload extras. onCreate reads that type, sets the
 * title, and then either binds recipients at once (type 4) or starts a background task that
 * queries the channel store and binds the adapter in onPostExecute. recipientMap is filled in
 * onCreate for types 2 and 3 before MemberListTask starts, and the task reads it. Back press
 * closes the shared ProfileViewer if it is showing, and otherwise finishes the activity with a
 * slide-down animation.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.common.MarkerListener;
import com.lorsatix.mthink.common.ProfileViewer;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.adapter.ListItemAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.lorsatix.mthink.ui.view.DrawerPopLayout;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberPopActivity extends TTTalkActivity {
	//==============================================================================================
	// Types
	//==============================================================================================

	static class MemberViewHolder extends RecyclerView.ViewHolder {

		public CircleImageView photoView;
		public TextView nameView;
		public TextView deptView;

		public TTTalkContent item;

		/**
		 * Finds the photo, name and department views once per row view, so they need not be looked
		 * up again when the row is reused.
		 */
		public MemberViewHolder(View itemView) {
			super(itemView);
			photoView = (CircleImageView) ViewUtils.findView(itemView, R.id.user_photo_image);
			nameView = (TextView) ViewUtils.findView(itemView, R.id.user_name_text);
			deptView = (TextView) ViewUtils.findView(itemView, R.id.user_dept_text);
		}
	}

	/**
	 * Parcelable that carries the chat id and message id to a type 5 popup through the intent.
	 */
	static class BundleChattRead implements Parcelable {
		public String chatId;
		public String messageId;

		public BundleChattRead(String chatId, String messageId) {
			this.chatId = chatId;
			this.messageId = messageId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields are written as chatId then messageId; the Parcel constructor must read them
			// back in this same order.
			dest.writeString(chatId);
			dest.writeString(messageId);
		}

		public BundleChattRead(Parcel source) {
			chatId = source.readString();
			messageId = source.readString();
		}

		public static final Parcelable.Creator<BundleChattRead> CREATOR = new Parcelable.Creator<BundleChattRead>() {
			@Override
			public BundleChattRead createFromParcel(Parcel source) {
				return new BundleChattRead(source);
			}

			@Override
			public BundleChattRead[] newArray(int size) {
				return new BundleChattRead[size];
			}
		};
	}

	/**
	 * Loads the readers of one chat message off the main thread and binds them as the list
	 * adapter.
	 */
	private class ChatReadMembersTask extends AsyncTask<Void, Void, ArrayList<TTTalkContent.UserInfo>> implements MarkerListener {
		private final String chatId;
		private final String messageId;

		public ChatReadMembersTask(BundleChattRead bundle) {
			chatId = bundle.chatId;
			messageId = bundle.messageId;
		}

		@Override
		protected ArrayList<TTTalkContent.UserInfo> doInBackground(Void... params) {
			// Both ids must be non-empty; otherwise the result is null, onPostExecute binds
			// nothing, and the list shows only its header.
			if(!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(messageId)) {
				return contentStore.listReadersOfMessage(chatId, messageId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<TTTalkContent.UserInfo> members) {
			if(members != null) {
				// Each successful load replaces listAdapter with a new adapter over the loaded
				// members.
				listAdapter = listView.createListAdapter(MemberPopActivity.this, members);
				listView.setAdapter(listAdapter);
			}
		}

		public void execute() {
			TaskExecutor.executeTask(this, new Void[0]);
		}
	}


	/**
	 * Builds the member list for types 0 to 3 from a copy of the user ids taken at construction.
	 */
	public class MemberListTask extends AsyncTask<Void, Void, ArrayList<TTTalkContent.UserInfo>> implements MarkerListener {

		private ArrayList<String> userIds = new ArrayList<>();
		public MemberListTask(ArrayList<String> userIds) {
			this.userIds.addAll(userIds);
		}

		@Override
		protected ArrayList<TTTalkContent.UserInfo> doInBackground(Void... params) {
			// Store results come first, then a UserInfo built from the recipient is appended for
			// each id found in recipientMap, in id order. For example, ids [a, b] with only b in
			// the map give the store's users followed by one entry for b. For types 0 and 1 the
			// map is empty, so only store results appear.
			ArrayList<TTTalkContent.UserInfo> members = contentStore.findUsersByIds(userIds);
			for(String userId : userIds) {
				TTTalkContent.FeedRecipient recipient = recipientMap.get(userId);
				if(recipient != null) {
					TTTalkContent.UserInfo info = new TTTalkContent.UserInfo();
					info.userId = recipient.recptId;
					info.userName = recipient.recptName;
					info.deptName = recipient.recptDept;
					members.add(info);
				}
			}
			return members;
		}

		@Override
		protected void onPostExecute(ArrayList<TTTalkContent.UserInfo> members) {
			if(members != null) {
				listAdapter = listView.createListAdapter(MemberPopActivity.this, members);
				listView.setAdapter(listAdapter);
			}
		}

		public void execute() {
			TaskExecutor.executeTask(this, new Void[0]);
		}
	}


	//==============================================================================================
	// Instance Members
	//==============================================================================================
	LayoutInflater layoutInflater = null;
	RequestManager glideManager = null;
	private TextView titleText = null;

	DrawerPopLayout drawerLayout = null;
	UiListView listView = null;
	private ListItemAdapter listAdapter = null;

	/**
	 * Shared store singleton used by both tasks for their queries.
	 */
	TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
	/**
	 * Cleared in onDestroy.
	 */
	ImageLoader.BitmapPool imageCache = new ImageLoader.BitmapPool();

	/**
	 * Type code read from the intent in onCreate: 0 or 1 for user ids, 2 or 3 for user ids plus
	 * recipients, 4 for recipients, 5 for a chat message.
	 */
	int popType = 0;
	/**
	 * Keyed by recptId, so a later recipient with the same id replaces an earlier one.
	 */
	private HashMap<String, TTTalkContent.FeedRecipient> recipientMap = new HashMap<>();

	private AdapterView.OnItemClickListener itemClickListener = new MemberPopItemClickListener(this);
	private ListItemAdapter.RowViewFactory listViewEventListener = new MemberPopViewFactory(this);


	//==============================================================================================
	// Overridable or Overrided or Override interface methods
	//==============================================================================================
	@Override
	public int getRequestCode() {
		return 140;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.member_pop_activity;
	}

	@Override
	public void onRefresh() {
		// Finishes with slide_to_bottom, the reverse of the slide_from_bottom used by every start
		// method.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}


	@Override
	public void onBackPressed() {
		// The first back press only closes the shared profile panel; a second one closes this
		// popup.
		ProfileViewer panelManager = ProfileViewer.getInstance();
		if(panelManager.isShowing()) {
			panelManager.hide();
		} else {
			onRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through the override below, which skips the request on Android O; any exception
		// here is ignored.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(Exception ignored) {
		}

		glideManager = ImageLoader.getManager(this);
		layoutInflater = getLayoutInflater();

		drawerLayout = (DrawerPopLayout) ViewUtils.findView(this,R.id.content_panel);
		drawerLayout.setOnClickOutsideListener(new MemberPopOutsideClickListener(this));

		// The header is inflated without a parent and added to the list before any adapter is set.
		View header = layoutInflater.inflate(R.layout.header_member_pop, null);
		titleText = (TextView) ViewUtils.findView(header, R.id.pop_title_text);

		listView = (UiListView) ViewUtils.findView(this,R.id.list_member);
		listView.addHeaderView(header);
		listView.setOnGetListViewEventListener(listViewEventListener);
		listView.setOnTouchListener(new MemberPopTouchListener(this));
		listView.setOnItemClickListener(itemClickListener);

		Intent intent = getIntent();
		// A missing type extra defaults to 0.
		popType = intent.getIntExtra("popfragment_put_type", 0);
		// Any type outside 0 to 5 sets no title and loads nothing.
		switch(popType) {
			case 1 :
			case 0 : {
				ArrayList<String> members = intent.getStringArrayListExtra("popfragment_put_bundle");
				String title = intent.getStringExtra("extra_title");

				if(members != null && !members.isEmpty()) {
				}

				// Type 0 uses the readers title and type 1 the likes title; a non-empty
				// extra_title, which only startWithTitle supplies, replaces either one.
				if(popType == 0) {
					titleText.setText(R.string.popup_title_member_reads);
				} else {
					titleText.setText(R.string.popup_title_member_likes);
				}

				if(!TextUtils.isEmpty(title)) {
					titleText.setText(title);
				}

				new MemberListTask(members).execute();
				break;
			}
			case 3 :
			case 2 : {
				// Recipients go into recipientMap before MemberListTask starts, so the background
				// thread reads a map that is already complete.
				ArrayList<TTTalkContent.FeedRecipient> recipients = intent.getParcelableArrayListExtra("popfragment_put_recipients");
				if(recipients != null && !recipients.isEmpty()) {
					for(TTTalkContent.FeedRecipient r : recipients) {
						this.recipientMap.put(r.recptId,r);
					}
				}

				ArrayList<String> members = intent.getStringArrayListExtra("popfragment_put_bundle");
				// Type 2 uses the readers title and type 3 the likes title.
				if(popType == 2) {
					titleText.setText(R.string.popup_title_member_reads);
				} else {
					titleText.setText(R.string.popup_title_member_likes);
				}

				new MemberListTask(members).execute();
				break;
			}
			case 4: {
				// Type 4 binds the recipient list straight away on the main thread, with no
				// background task.
				ArrayList<TTTalkContent.FeedRecipient> recipients = intent.getParcelableArrayListExtra("popfragment_put_bundle");
				if(recipients != null && recipients.isEmpty() == false) {
				}
				titleText.setText(R.string.popup_title_member_recipients);
				listAdapter = listView.createListAdapter(MemberPopActivity.this, recipients);
				listView.setAdapter(listAdapter);
				break;
			}
			case 5: {
				// For type 5 the extra is a BundleChattRead rather than a list.
				BundleChattRead bundle = intent.getParcelableExtra("popfragment_put_bundle");
				String id = bundle.chatId;
				String messasgeId = bundle.messageId;

				if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(messasgeId)) {

				}

				titleText.setText(R.string.popup_title_member_reads);
				new ChatReadMembersTask(bundle).execute();
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared ProfileViewer that onBackPressed consults.
		ProfileViewer.getInstance().release();
		// Clears the bitmap pool this activity owned.
		imageCache.clear();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API level 26 (Android O) orientation requests are dropped entirely; all other
		// versions pass them through.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}


	//==============================================================================================
	// Methods/Inner Classes
	//==============================================================================================
	public static void startWithRecipients(Activity activity, ArrayList<TTTalkContent.FeedRecipient> recipients) {
		// Every start method uses CLEAR_TOP, keys the payload under "popfragment_put_bundle" and
		// slides in from the bottom while the caller holds still.
		Intent intent = new Intent(activity, MemberPopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("popfragment_put_type", 4);
		intent.putParcelableArrayListExtra("popfragment_put_bundle", recipients);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom,R.anim.hold);
	}

	/**
	 * Type 1: user ids shown under the likes title.
	 */
	public static void startWithUserIds(Activity activity, ArrayList<String> userIds) {
		Intent intent = new Intent(activity, MemberPopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("popfragment_put_type", 1);
		intent.putStringArrayListExtra("popfragment_put_bundle", userIds);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom,R.anim.hold);
	}

	/**
	 * Type 0: user ids shown under the readers title, unless a non-empty title is given.
	 */
	public static void startWithTitle(Activity activity, ArrayList<String> userIds, String title) {
		Intent intent = new Intent(activity, MemberPopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("popfragment_put_type", 0);
		intent.putExtra("extra_title", title);
		intent.putStringArrayListExtra("popfragment_put_bundle", userIds);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom,R.anim.hold);
	}

	/**
	 * Type 2: user ids plus recipients that are merged into the list by MemberListTask.
	 */
	public static void startWithReaders(Activity activity, ArrayList<String> userIds, ArrayList<TTTalkContent.FeedRecipient> recipients) {
		Intent intent = new Intent(activity, MemberPopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("popfragment_put_type", 2);
		intent.putStringArrayListExtra("popfragment_put_bundle", userIds);
		intent.putParcelableArrayListExtra("popfragment_put_recipients", recipients);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_bottom,R.anim.hold);
	}

	/**
	 * Type 5 is started for a result with the caller's request code; the message's topic is used
	 * as the chat id.
	 */
	public static void startForChatRead(Activity activity, TTTalkContent.ChatMessage message, int requestCode) {
		Intent intent = new Intent(activity, MemberPopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("popfragment_put_type", 5);
		intent.putExtra("popfragment_put_bundle", new BundleChattRead(message.topic,message.messageId));
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.slide_from_bottom,R.anim.hold);
	}
}
