/*
 * Routes clicks from the chat screen's title bar, search bar, drawer, input bar and attachment
 * preview to actions on ChattbotActivity, reading and writing its fields directly:
 * searchCurrentId, makeRoomTask, groupLoading, the drawer and the list. The previous and next
 * buttons move searchCurrentId to a neighbouring hit, scroll the list to that row and refresh the
 * adapter so the row is redrawn. The send button first creates the room on the server, or re-adds
 * its members, when the room needs it, and sends the message only otherwise. Several branches hand
 * their follow-up work to small listener or runnable objects built around this instance.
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

class ChattbotClickListener3 implements View.OnClickListener
{
	final ChattbotActivity activity;

	ChattbotClickListener3(ChattbotActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Views are matched by resource id; a click from any id not listed here does nothing.
		switch (view.getId())
		{
			case R.id.title_prev_button:
				if (activity.hasPrevSearchResult())
				{
					long prevId = activity.getPrevSearchId();
					// A returned id equal to TTTalkActivity.pendingRequestId counts as no hit, so
					// searchCurrentId and the list stay as they are.
					if (prevId != TTTalkActivity.pendingRequestId)
					{
						activity.searchCurrentId = prevId;

						int selection = activity.indexOfChattId(activity.searchCurrentId);

						if (AppLog.fileLogEnabled) AppLog.debug("ChattbotActivity", "onClick - [R.id.title_prev_button] prevId=" + prevId + ", selection=" + selection);

						// An index equal to pendingRequestCode means the hit is not among the
						// loaded rows; in this direction nothing further happens.
						if (selection != TTTalkActivity.pendingRequestCode)
						{
							ChattbotActivity.ChatViewHolder holder = activity.getVisibleChatViewHolder(selection);
							// If the hit is already on screen and its holder is bound to the same
							// rowId, a data refresh is enough to redraw it; otherwise the list
							// must scroll first.
							if (holder != null && holder.chatt != null && holder.chatt.rowId == activity.searchCurrentId)
								activity.chattAdapter.notifyDataSetChanged();
							else
							{
								// Puts the hit row panelHeight plus the list's top padding below
								// the top edge of the list.
								activity.chatListView.setSelectionFromTop(selection, activity.panelHeight + activity.chatListView.getPaddingTop());
								// Posting runs the adapter refresh after the scroll has been laid
								// out, so it reaches the rows that are newly bound.
								activity.chatListView.post(new NotifyAdapterRunnable4(ChattbotClickListener3.this));
							}
						}
					}
				}

				// The buttons are re-evaluated after every press, even when nothing moved, so each
				// one turns off when no further hit remains in its direction.
				activity.prevSearchButton.setEnabled(activity.hasPrevSearchResult());
				activity.nextSearchButton.setEnabled(activity.hasNextSearchResult());
				break;

			case R.id.title_next_button:
				if (activity.hasNextSearchResult())
				{
					long nextId = activity.getNextSearchId();
					if (nextId != TTTalkActivity.pendingRequestId)
					{
						activity.searchCurrentId = nextId;
						int selection = activity.indexOfChattId(activity.searchCurrentId);

						if (AppLog.fileLogEnabled) AppLog.debug("ChattbotActivity", "onClick - [R.id.title_next_button] nextId=" + nextId + ", selection=" + selection);

						if (selection != TTTalkActivity.pendingRequestCode)
						{
							ChattbotActivity.ChatViewHolder holder = activity.getVisibleChatViewHolder(selection);
							if (holder != null && holder.chatt != null && holder.chatt.rowId == activity.searchCurrentId)
								activity.chattAdapter.notifyDataSetChanged();
							else
							{
								activity.chatListView.setSelectionFromTop(selection, activity.panelHeight + activity.chatListView.getPaddingTop());
								activity.chatListView.post(new FeedAdapterRefresher(ChattbotClickListener3.this));
							}
						}
						else
						{
							// Unlike the previous button, a hit that is not loaded starts
							// LoadSearchTask with the current searchWord.
							activity.new LoadSearchTask().execute(activity.searchWord);
						}
					}
				}

				activity.prevSearchButton.setEnabled(activity.hasPrevSearchResult());
				activity.nextSearchButton.setEnabled(activity.hasNextSearchResult());
				break;

			case R.id.drawer_btn_add_member:
				if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane))
					activity.drawerLayout.closeDrawer(activity.drawerMenuPane);

				// The ids of the current members are passed to the picker as already added.
				ArrayList<String> selected = new ArrayList<>();
				for (TTTalkContent.UserInfo user : activity.chatRoom.getMembers())
					selected.add(user.userId);

				MemberPickerFragment2 pickerFragment = MemberPickerFragment2.newInstanceWithAdded(selected);
				pickerFragment.setMode(4);
				pickerFragment.setListener(new ChattbotPickMemberListener(this));
				activity.navigator.push(pickerFragment, R.anim.slide_from_bottom, R.anim.hold);
				break;

			case R.id.title_search_button:
				activity.setSearchBarVisible(true);
				break;

			case R.id.search_cancel_button:
				activity.setSearchBarVisible(false);
				break;

			case R.id.title_right_button:
				TTTalkContent.GroupSummary group = activity.chatRoom.getGroup();
				// For a group room that is not already loading, this reloads the member list from
				// the server and shows the progress dialog; groupLoading blocks a second request.
				// A tap while a load is running, or in a room with no group, opens the drawer
				// instead.
				if (group != null && (activity.groupLoading == false))
				{
					activity.groupLoading = true;
					activity.progressDialog.show();
					// The request carries the last cache time that UserSettings holds for this
					// group.
					activity.channelHolder.refreshMembers(group.groupId, UserSettings.getInstance(activity).readLastCacheTimeFor(group.groupId));
				}
				else
				{
					if (!activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane))
						activity.drawerLayout.openDrawer(activity.drawerMenuPane);
				}
				break;

			case R.id.title_left_button:
				activity.onRefresh();
				break;

			case R.id.title_title_text:
				// With DebugFiles.fileLoggingEnabled set, the popup holds one export item handled
				// by ChatExportCallback; otherwise it holds six items, ids 0 to 5, handled by
				// ChattMenuListener.
				if (DebugFiles.fileLoggingEnabled)
				{
					PopupMenu popup = new PopupMenu(activity);
					popup.addItem(new PopupMenu.PopupMenuItem(0, "\ucc44\ud305 \uba54\uc2dc\uc9c0 \uc800\uc7a5(Sdcrad/Download)"));
					popup.setOnItemClickListener(new ChatExportCallback(ChattbotClickListener3.this));
					popup.showAtBottom(activity.titleBackground);
				}
				else
				{
					PopupMenu popup = new PopupMenu(activity);
					popup.addItem(new PopupMenu.PopupMenuItem(0, "Start MQTTClient"));
					popup.addItem(new PopupMenu.PopupMenuItem(1, "Stop MQTTClient"));
					popup.addItem(new PopupMenu.PopupMenuItem(2, "Reconnect MQTTClient"));
					popup.addItem(new PopupMenu.PopupMenuItem(3, "Send Messages"));
					popup.addItem(new PopupMenu.PopupMenuItem(4, "Stop Sending"));
					popup.addItem(new PopupMenu.PopupMenuItem(5, "Save Chat"));
					popup.setOnItemClickListener(new ChattMenuListener(ChattbotClickListener3.this));
					popup.showAtBottom(activity.titleBackground);
				}
				break;

			case R.id.btn_attachement:
				if (!activity.isAttachPanelShown())
					activity.showAttachPanel();
				break;

			case R.id.btn_chatt_send:
				// An empty topic means the room has no server topic yet, so a create request is
				// made instead of a send.
				if (TextUtils.isEmpty(activity.chatRoom.topic))
				{
					if (AppLog.fileLogEnabled || AppLog.traceEnabled) AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.btn_chatt_send] topic is empty, so i will send message after creating room");

					if (TaskUtils.isRunning(activity.makeRoomTask))
					{
						AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.btn_chatt_send] - MakeRoom Task is running !!!");
						// This break leaves the whole switch, so a second tap while the create
						// request is running does nothing.
						break;
					}
					else
					{
						if (!activity.chatService.isConnected())
						{
							MessageDialog.show(activity, 4278190080L, R.string.chatt_zone_info_reconnect, null).show();
							break;
						}
					}

					// A room with one member is requested with the arguments 0 and 20, any other
					// with 1 and 30; both store the task in makeRoomTask, which the running check
					// above tests.
					if (activity.chatRoom.getMemberCount() == 1)
					{
						String[] members = TTTalkContent.UserInfo.toUserIdArray(activity.chatRoom.getMembers());
						activity.makeRoomTask = ServerApi.requestChatRoomCreate(activity, 0, 20, activity.userId, members,
							activity.requestCallback);
					}
					else
					{
						String[] members = TTTalkContent.UserInfo.toUserIdArray(activity.chatRoom.getMembers());
						activity.makeRoomTask = ServerApi.requestChatRoomCreate(activity, 1, 30, activity.userId, members,
							activity.requestCallback);
					}
				}
				else if ((activity.chatRoom.type == 40) || (activity.chatRoom.type == 51))
				{
					// For room type 40 or 51 the current member ids are added back to the existing
					// topic through requestChatMemberAdd, and no message is sent directly here.
					if (AppLog.fileLogEnabled || AppLog.traceEnabled) AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.btn_chatt_send] [ROOM_TYPE_MEMBER_LEAVE] - re-add 1vs1 member, so i will send message after add the member");

					if (TaskUtils.isRunning(activity.makeRoomTask))
					{
						AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.btn_chatt_send] - MakeRoom Task is running !!!");
					}
					else
					{
						String[] usersId = TTTalkContent.UserInfo.toUserIdArray(activity.chatRoom.getMembers());
						// An empty member list is only logged and no request is made.
						if (usersId.length == 0)
						{
							AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.btn_chatt_send] - member length is 0, please check member !!!");
						}
						else
						{
							activity.makeRoomTask = ServerApi.requestChatMemberAdd(activity, 4, activity.userId, activity.chatRoom.topic, usersId,
								activity.requestCallback);
						}
					}
				}
				else
				{
					// A room with a topic and any other type sends at once.
					activity.sendMessage();
				}
				break;

			case R.id.drawer_btn_leave:
				// makeRoomTask is the same field that the create and member-add requests use, so
				// leaving is blocked while either of them is running.
				if (TaskUtils.isRunning(activity.makeRoomTask))
				{
					AppLog.debug("ChattbotActivity", "mOnClickListener [R.id.drawer_btn_leave] - ExitRoom Task is running !!!");
					break;
				}

				if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane))
					activity.drawerLayout.closeDrawer(activity.drawerMenuPane);

				MessageDialog.show(activity, 4278190335L, R.string.chatt_zoon_message_exit_room, new OkDialogListener(ChattbotClickListener3.this)).show();
				break;

			case R.id.drawer_btn_delete:
				MessageDialog.show(
					activity,
					4278190335L,
					R.string.chatt_zoon_message_delete_message,
					new DialogConfirmListener6(ChattbotClickListener3.this)).show();
				break;

			case R.id.btn_new_chatt_arrived:
				// The scroll to the bottom is run 200 ms later through the list's message queue.
				activity.chatListView.postDelayed(new ScrollToBottomRunnable4(ChattbotClickListener3.this), 200);
				break;

			case R.id.attached_image:
				// The tag on attachedImageLayout is cleared along with hiding the panel, so no
				// attached value stays on the view.
				activity.setAttachPanelVisible(false);
				activity.attachedImageLayout.setTag(null);
				break;
		}
	}

}
