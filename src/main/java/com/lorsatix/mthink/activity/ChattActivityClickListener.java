/*
 * Routes every click on the chat screen's title bar, search bar, drawer, input bar and attachment
 * views to the owning ChattActivity, choosing the branch by view id. The listener keeps no state
 * of its own. It reads and writes the activity's fields, such as searchCurrentId,
 * groupInfoRequested and makeRoomTask. Longer work goes to popup menus, confirmation dialogs,
 * posted runnables and server requests whose callbacks live in other classes. The prev and next
 * buttons step through search results held by the activity. The send and leave buttons both refuse
 * to act while makeRoomTask is running.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

import java.util.ArrayList;

class ChattActivityClickListener implements View.OnClickListener {
	/**
	 * Owning screen; every branch works on its fields and views rather than on state kept here.
	 */
	final ChattActivity activity;

	ChattActivityClickListener(ChattActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A title tap shows one of two popup menus anchored under titleBackground. With file
		// logging on, the menu has only the chat export item. Otherwise it has six MQTT and test
		// items numbered 0 to 5, and ChatMenuCallback receives their ids.
		if (id == R.id.title_title_text) {
			if (DebugFiles.fileLoggingEnabled) {
				PopupMenu menu = new PopupMenu(activity);
				menu.addItem(new PopupMenu.PopupMenuItem(0, "채팅 메시지 저장(Sdcrad/Download)"));
				menu.setOnItemClickListener(new ChatExportListener(
						ChattActivityClickListener.this
				));
				menu.showAtBottom(activity.titleBackground);
			} else {
				PopupMenu menu = new PopupMenu(activity);
				menu.addItem(new PopupMenu.PopupMenuItem(0, "Start MQTTClient"));
				menu.addItem(new PopupMenu.PopupMenuItem(1, "Stop MQTTClient"));
				menu.addItem(new PopupMenu.PopupMenuItem(2, "Reconnect MQTTClient"));
				menu.addItem(new PopupMenu.PopupMenuItem(3, "Send Messages"));
				menu.addItem(new PopupMenu.PopupMenuItem(4, "Stop Sending"));
				menu.addItem(new PopupMenu.PopupMenuItem(5, "Save Chat"));
				menu.setOnItemClickListener(new ChatMenuCallback(
						ChattActivityClickListener.this
				));
				menu.showAtBottom(activity.titleBackground);
			}
		} else if (id == R.id.title_left_button) {
			activity.onRefresh();
		} else if (id == R.id.title_right_button) {
			// load the group info once, otherwise open the drawer
			TTTalkContent.GroupSummary group = activity.chattRoom.getGroup();
			// groupInfoRequested is set before the request, so later taps skip this branch while
			// the flag stays true. Those taps, and any tap in a room without a group, fall through
			// to opening the drawer when it is closed.
			if (group != null && !activity.groupInfoRequested) {
				activity.groupInfoRequested = true;
				activity.loadingDialog.show();
				// Passes the group's last stored cache time along with its id to refreshMembers.
				activity.channelHolder.refreshMembers(group.groupId, UserSettings.getInstance(activity).readLastCacheTimeFor(group.groupId));
			} else if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
				activity.drawerLayout.openDrawer(activity.drawerMenuPane);
			}
		} else if (id == R.id.search_cancel_button) {
			activity.toggleSearch(false);
		} else if (id == R.id.title_search_button) {
			activity.toggleSearch(true);
		} else if (id == R.id.title_prev_button) {
			// A returned id equal to TTTalkActivity.pendingRequestId counts as no result and
			// changes nothing. A position equal to TTTalkActivity.pendingRequestCode means the
			// message is not in the loaded list, and then only searchCurrentId moves.
			if (activity.hasPreviousSearchResult()) {
				long prevId = activity.getPrevSearchId();
				if (prevId != TTTalkActivity.pendingRequestId) {
					activity.searchCurrentId = prevId;
					int pos = activity.indexOfMessage(activity.searchCurrentId);
					if (AppLog.fileLogEnabled) {
						AppLog.debug(
								"ChattActivity",
								"onClick - [R.id.title_prev_button] prevId="
										+ prevId + ", selection=" + pos
						);
					}
					if (pos != TTTalkActivity.pendingRequestCode) {
						// refresh in place when the row already shows the found message
						ChattActivity.ChatViewHolder viewHolder = activity.getVisibleViewHolder(pos);
						TTTalkContent chatt;
						if (viewHolder != null
								&& ((chatt = viewHolder.chatt) != null)
								&& (chatt.rowId == activity.searchCurrentId)) {
							activity.chattAdapter.notifyDataSetChanged();
						} else {
							// Scrolls so the row at pos sits scrollOffset pixels below the list's
							// top padding; for example, an offset of 40 and a padding of 8 put it
							// 48 pixels from the top edge.
							activity.listView.setSelectionFromTop(
									pos,
									activity.scrollOffset
											+ activity.listView.getPaddingTop()
							);
							// The adapter redraw is posted rather than run now, so it happens on a
							// later pass of the UI thread, after this handler returns.
							activity.listView.post(new AdapterRefreshTask(
									ChattActivityClickListener.this
							));
						}
					}
				}
			}
			// Both arrows are re-enabled from the activity's result checks after every tap, even
			// when nothing moved.
			activity.prevButton.setEnabled(activity.hasPreviousSearchResult());
			activity.nextButton.setEnabled(activity.hasNextSearchResult());
		} else if (id == R.id.title_next_button) {
			// The next step mirrors prev, except that a target outside the loaded list starts
			// LoadSearchTask with the current search word instead of only moving searchCurrentId.
			if (activity.hasNextSearchResult()) {
				long nextId = activity.getNextSearchId();
				if (nextId != TTTalkActivity.pendingRequestId) {
					activity.searchCurrentId = nextId;
					int pos = activity.indexOfMessage(activity.searchCurrentId);
					if (AppLog.fileLogEnabled) {
						AppLog.debug(
								"ChattActivity",
								"onClick - [R.id.title_next_button] nextId="
										+ nextId + ", selection=" + pos
						);
					}
					if (pos != TTTalkActivity.pendingRequestCode) {
						// refresh in place when the row already shows the found message
						ChattActivity.ChatViewHolder viewHolder = activity.getVisibleViewHolder(pos);
						TTTalkContent chatt;
						if (viewHolder != null
								&& ((chatt = viewHolder.chatt) != null)
								&& (chatt.rowId == activity.searchCurrentId)) {
							activity.chattAdapter.notifyDataSetChanged();
						} else {
							activity.listView.setSelectionFromTop(
									pos,
									activity.scrollOffset
											+ activity.listView.getPaddingTop()
							);
							activity.listView.post(new NotifyAdapterRunnable2(
									ChattActivityClickListener.this
							));
						}
					} else {
						// The task is built as an inner class of the activity and is given its
						// taskRegistry.
						activity.new LoadSearchTask(activity.taskRegistry)
								.execute(activity.searchWord);
					}
				}
			}
			activity.prevButton.setEnabled(activity.hasPreviousSearchResult());
			activity.nextButton.setEnabled(activity.hasNextSearchResult());
		} else if (id == R.id.drawer_btn_add_member) {
			if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
				// The drawer is closed first so it is not left open behind the picker.
				activity.drawerLayout.closeDrawer(activity.drawerMenuPane);
			}
			// open the picker to invite members, marking the current ones as added
			ArrayList<String> added = new ArrayList<String>();
			for (TTTalkContent.UserInfo info : activity.chattRoom.getMembers()) {
				added.add(info.userId);
			}
			// The picker receives the ids already in the room, runs in mode 4 and is pushed with a
			// slide-from-bottom animation while the current screen holds. MemberPickListener
			// receives the choice.
			MemberPickerFragment2 picker = MemberPickerFragment2
					.newInstanceWithAdded(added);
			picker.setMode(4);
			picker.setListener(new MemberPickListener(
					ChattActivityClickListener.this
			));
			activity.navigationController.push(
					picker,
					R.anim.slide_from_bottom,
					R.anim.hold
			);
		} else if (id == R.id.btn_attachement) {
			// Repeated taps do nothing while the panel is already showing.
			if (!activity.hasAttachPanel()) {
				activity.showKeypadAttachPanel();
			}
		} else if (id == R.id.btn_chatt_send) {
			if (TextUtils.isEmpty(activity.chattRoom.topic)) {// no room yet: create it, then send
				if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
					AppLog.debug(
							"ChattActivity",
							"mOnClickListener [R.id.btn_chatt_send] topic is empty, so i will send message after creating room"
					);
				}
				// A running makeRoomTask means a create or add request is already out, so the tap
				// is dropped rather than starting a second one.
				if (TaskUtils.isRunning(activity.makeRoomTask)) {
					AppLog.debug(
							"ChattActivity",
							"mOnClickListener [R.id.btn_chatt_send] - MakeRoom Task is running !!!"
					);
					return;
				} else {
					// Without a chat service connection no request is made: the reconnect notice
					// is shown and the message stays unsent.
					if (!activity.chatService.isConnected()) {
						MessageDialog
								.show(
										activity,
										4278190080L,
										R.string.chatt_zone_info_reconnect,
										null
								).show();
						return;
					} else {
						// A room with exactly one member is created with arguments 0 and 20, and
						// any other count with 1 and 30. Either way the task is kept in
						// makeRoomTask so the running check above sees it, and requestCallback
						// gets the result.
						if (activity.chattRoom.getMemberCount() == 1) {
							ArrayList<TTTalkContent.UserInfo> members = activity.chattRoom
									.getMembers();
							String[] memberIds = TTTalkContent.UserInfo
									.toUserIdArray(members);
							activity.makeRoomTask = ServerApi
									.requestChatRoomCreate(
											activity,
											0,
											20,
											activity.userId, memberIds,
											activity.requestCallback
									);
						} else {
							ArrayList<TTTalkContent.UserInfo> members = activity.chattRoom
									.getMembers();
							String[] memberIds = TTTalkContent.UserInfo
									.toUserIdArray(members);
							activity.makeRoomTask = ServerApi
									.requestChatRoomCreate(
											activity,
											1,
											30,
											activity.userId, memberIds,
											activity.requestCallback
									);
						}
					}
				}
			} else {
				if (activity.chattRoom.type == 40
						|| activity.chattRoom.type == 51) {
					// the other member left: add them again, then send
					if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
						AppLog.debug(
								"ChattActivity",
								"mOnClickListener [R.id.btn_chatt_send] [ROOM_TYPE_MEMBER_LEAVE] - re-add 1vs1 member, so i will send message after add the member"
						);
					}
					// This is the same guard as for room creation: the shared makeRoomTask blocks
					// a second request while one is running.
					if (TaskUtils.isRunning(activity.makeRoomTask)) {
						AppLog.debug(
								"ChattActivity",
								"mOnClickListener [R.id.btn_chatt_send] - MakeRoom Task is running !!!"
						);
						return;
					} else {
						String[] memberIds = TTTalkContent.UserInfo
								.toUserIdArray(activity.chattRoom.getMembers());
						int memberNum = memberIds.length;
						// With no member ids there is nothing to add, so the tap only logs and
						// returns.
						if (memberNum == 0) {
							AppLog.debug(
									"ChattActivity",
									"mOnClickListener [R.id.btn_chatt_send] - member length is 0, please check member !!!"
							);
							return;
						}
						// Adds the current members back to the existing topic; this task shares
						// makeRoomTask with room creation.
						activity.makeRoomTask = ServerApi
								.requestChatMemberAdd(
										activity,
										4,
										activity.userId, activity.chattRoom.topic,
										memberIds, activity.requestCallback
								);
					}
				} else {
					// A room with a topic and any other type sends straight through the activity.
					activity.sendMessage();
				}
			}
		} else if (id == R.id.drawer_btn_leave) {
			// Leaving is refused while makeRoomTask is running, the same task the send button uses
			// for create and add requests.
			if (TaskUtils.isRunning(activity.makeRoomTask)) {
				AppLog.debug(
						"ChattActivity",
						"mOnClickListener [R.id.drawer_btn_leave] - ExitRoom Task is running !!!"
				);
				return;
			} else {
				// quit chatt room
				if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
					activity.drawerLayout.closeDrawer(activity.drawerMenuPane);
				}
				// Leaving happens only after confirmation, which ConfirmDialogListener4 handles.
				// The dialog returned by MessageDialog.show is then displayed with show().
				MessageDialog
						.show(activity, 4278190335L,
								R.string.chatt_zoon_message_exit_room,
								new ConfirmDialogListener4(
										ChattActivityClickListener.this
								)
						).show();
			}
		} else if (id == R.id.drawer_btn_delete) {
			// Deleting messages also waits for confirmation, through ConfirmationClickListener,
			// but unlike leaving it does not check makeRoomTask.
			MessageDialog
					.show(activity, 4278190335L,
							R.string.chatt_zoon_message_delete_message,
							new ConfirmationClickListener(
									ChattActivityClickListener.this
							)
					).show();
		} else if (id == R.id.btn_new_chatt_arrived) {
			// The scroll to the bottom is delayed by 200 milliseconds through
			// ScrollToBottomRunnable3 rather than done at once.
			activity.listView.postDelayed(
					new ScrollToBottomRunnable3(
							ChattActivityClickListener.this
					),
					200
			);
		} else if (id == R.id.attached_image) {
			// Tapping the attached image hides its preview and clears the layout's tag, dropping
			// the value the tag held.
			activity.showAttachedPreview(false);
			activity.attachedImageLayout.setTag(null);
		}
	}
}
