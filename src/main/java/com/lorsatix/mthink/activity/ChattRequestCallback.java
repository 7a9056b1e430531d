/*
 * Handles HTTP results for the chat screen by request code. parseResponse picks the response class
 * for each code, then onSuccess or onError applies the outcome to the ChattActivity it holds. The
 * room creation and reload codes replace the activity's room, persist it and register it with the
 * channel holder. The member, exit, menu, SSO and history codes update the room, open screens or
 * merge messages. Several branches post runnables to the list view to run 100 ms later, and some
 * branches start queued upload tasks. Both completion callbacks dismiss the loading dialog first.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ItemListResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseChatSaveList;
import com.lorsatix.mthink.response.ResponseSimple;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.response.SsoResponse;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class ChattRequestCallback implements UploadCallback {
    final ChattActivity activity;
    ChattRequestCallback(ChattActivity caller) {
        activity = caller;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String method, String jsonString) {
        // Codes 0 to 3 parse as room responses and set chatLoaded.
        if (requestCode == 0
            || requestCode == 1
            || requestCode == 2
            || requestCode == 3)
        {
            // The flag is set before parsing, so a body that fails to parse still leaves
            // chatLoaded true.
            activity.chatLoaded = true;
            return ResponseBase.parseAs(ChatRoomPostResponse.class, jsonString);
        }
        else if (requestCode == 4
            || requestCode == 5
            || requestCode == 7) {
            return ResponseBase.parseAs(ResponseSimple.class, jsonString);
        }
        else if (requestCode == 6) {
            return ResponseBase.parseAs(ResponseStatus.class, jsonString);
        }
        else if (requestCode == 8) {
            return ResponseBase.parseAs(ItemListResponse.class, jsonString);
        }
        else if (requestCode == 9) {
            return ResponseBase.parseAs(ResponseStatus.class, jsonString);
        }
        else if (requestCode == 10) {
            return ResponseBase.parseAs(SsoResponse.class, jsonString);
        }
        else if (requestCode == 11) {
            return ResponseBase.parseAs(ResponseChatSaveList.class, jsonString);
        }

        // Any other code, for example 12 or -1, yields null.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, String method, ResponseBase response) {
        // The dialog is dismissed before any check, so it also closes for failed responses and for
        // exceptions thrown below.
        activity.loadingDialog.dismiss();
        try {
            // A response whose isFailed() is true shows the generic invalid-response dialog and
            // stops. The per-code branches only see responses that pass this check.
            if (response.isFailed()) {
                MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                return;
            }

            if (requestCode == 0
                    || requestCode == 2) {
                ChatRoomPostResponse roomPostResponse = (ChatRoomPostResponse) response;
                // A returned room of type 10 is refused with the same dialog. The activity's
                // current room stays unchanged because the assignment below has not run yet.
                if (roomPostResponse.mChatRoom.type == 10) {
                    MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                    return;
                }

                // init runs before the room is stored on the activity and inserted, so later calls
                // see an initialised room.
                roomPostResponse.mChatRoom.init(activity);
                activity.chattRoom = roomPostResponse.mChatRoom;
                // Rooms of type 50 or 51 hide the message input, turn the title's right button
                // into a plain text button wired to counsellingClick, and set the drawer lock mode
                // to 1.
                if ((activity.chattRoom.type == 50
                    || activity.chattRoom.type == 51))
                {
                    activity.chattInputLayout.setVisibility(View.GONE);
                    activity.titleRightButton.setText("상담종료 ");
                    activity.titleRightButton.setTextColor(Color.WHITE);
                    activity.titleRightButton.setBackgroundResource(0);
                    activity.titleRightButton.setOnClickListener(activity.counsellingClick);
                    activity.drawerLayout.setDrawerLockMode(1);
                }

                // The room is persisted locally, then registered with the channel holder, and then
                // invite info is sent to its members using the server response.
                activity.chattRoom.insert(activity);
                activity.channelHolder.addRoom(activity.chattRoom);
                activity.sendInviteInfo(activity.chattRoom.getMembers(), roomPostResponse);

                // Code 0 only schedules a refresh after 100 ms. Code 2 instead starts every queued
                // upload task now that the room exists.
                if (requestCode == 0) {
                    activity.listView.postDelayed(new InvokeRefreshRunnable(this), 100L);
                }
                else {
                    if (!activity.pendingUploads.isEmpty()) {
                        for (Iterator iterator = activity.pendingUploads.iterator(); iterator.hasNext();) {
                            ChattActivity.UploadFileTask task = (ChattActivity.UploadFileTask) iterator.next();
                            TaskExecutor.executeTask(task, new Void[0]);
                        }
                        // The queue is cleared after all tasks are submitted, so a later response
                        // does not start the same uploads again.
                        activity.pendingUploads.clear();
                    }
                }
            }
            else if (requestCode == 6) {
                // 방 나가기
                ResponseStatus status = (ResponseStatus) response;
                if (status.isOk()) {
                    activity.exitRoom();
                }
            }
            else if (requestCode == 4) {
                // 멤버 추가 (1:1)
                ResponseSimple responseSimple = (ResponseSimple) response;
                // Rooms of type 40 or 51 are switched to type 20 before the invite is sent. Other
                // room types keep their type.
                if (activity.chattRoom.type == 40
                    || (activity.chattRoom.type == 51))
                {
                    activity.chattRoom.updateRoomType(activity, 20);
                }

                activity.sendInviteUser(activity.chattRoom.getMembers(), responseSimple);
                activity.listView.postDelayed(new GaRefreshRunnable(this), 100L);
            }
            else if (requestCode == 5) {
                // 멤버 추가 (1:N)
                ResponseSimple responseSimple = (ResponseSimple) response;
                ArrayList<TTTalkContent.UserInfo> filteredList = new ArrayList<TTTalkContent.UserInfo>();
                ArrayList<TTTalkContent.UserInfo> members = responseSimple.mChatRoom.getMembers();
                // A null or empty member list leaves the room, the title and the list untouched.
                if (members != null && !members.isEmpty()) {
                    // 아직 방에 없는 멤버만 따로 모은다.
                    for (TTTalkContent.UserInfo user : members) {
                        if (activity.chattRoom.hasMember(user)) {
                            continue;
                        }
                        filteredList.add(user);
                    }
                    // addMembers receives the full response list, not filteredList. Filtering had
                    // to happen first, because afterwards hasMember would be true for every listed
                    // user. For a room with A and B and a response listing A and C, filteredList
                    // is [C] while addMembers gets [A, C].
                    activity.chattRoom.addMembers(activity, members);
                    // The merged member set is written back through the room's own content values,
                    // and the title is refreshed before the delayed runnable receives only the
                    // newly added users.
                    activity.chattRoom.update(activity, activity.chattRoom.toContentValues());
                    activity.updateTitle();
                    activity.listView.postDelayed(new ChattMembersAddRunnable(this, filteredList, responseSimple), 100L);
                }
            }
            else if (requestCode == 1
                    || requestCode == 3) {
                ChatRoomPostResponse roomPostResponse = (ChatRoomPostResponse) response;
                if (roomPostResponse.mChatRoom.type == 10) {
                    MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                    return;
                }

                roomPostResponse.mChatRoom.init(activity);
                activity.chattRoom = roomPostResponse.mChatRoom;
                // Unlike codes 0 and 2, this path sorts the members before storing the room, and
                // then refreshes the title and the drawer's member adapter.
                activity.chattRoom.sortMembers();
                activity.chattRoom.insert(activity);
                activity.channelHolder.addRoom(activity.chattRoom);
                activity.updateTitle();
                activity.memberAdapter.setItems(activity.chattRoom.getMembers());
                activity.memberAdapter.notifyDataSetChanged();
                // The visible chat list is emptied and its adapter notified before the delayed
                // PendingTaskRunner is posted with the request code.
                activity.chattList.clear();
                activity.chattAdapter.notifyDataSetChanged();

                // Response messages are applied only when the room has stored messages.
                if (activity.contentStore.countChatMessages(activity.chattRoom.topic) > 0) {
                    activity.sendInviteInfo(activity.chattRoom.getMembers(), roomPostResponse);
                }

                activity.listView.postDelayed(new PendingTaskRunner(this, requestCode), 100L);
            }
            else if (requestCode == 8) {
                // 상담 메뉴
                ItemListResponse responseCounsellingMenu = (ItemListResponse) response;
                // The items are assigned before the null check, so a response without items also
                // clears any menu items the activity already held.
                activity.menuItems = responseCounsellingMenu.items;

                if (activity.menuItems == null) {
                    AppLog.warn("ChattActivity", "onHttpSendSuccess - ResponseCounsellingMenu null");
                    return;
                }

                activity.showAttachMenu();
            }
            else if (requestCode == 9) {
                ResponseStatus status = (ResponseStatus) response;
                // Only an ok status sends the exit-user message; any other status does nothing.
                if (status.isOk()) {
                    activity.sendExitUserMessage();
                }
            }
            else if (requestCode == 10) {
                SsoResponse ssoResponse = (SsoResponse)response;
                // An empty or null ssoUrl opens nothing. Otherwise the web view starts with the
                // URL and the SSO id.
                if (!TextUtils.isEmpty(ssoResponse.ssoUrl)) {
                    TTTalkWebview.startWithSsoId(activity, "상담", ssoResponse.ssoUrl, ssoResponse.ssoId);
                }
            }
            else if (requestCode == 7) {
                // This assignment compiles only because ResponseSimple is a ChatRoomPostResponse,
                // which is why its mChatRoom can be used below.
                ChatRoomPostResponse roomPostResponse = (ResponseSimple) response;
                if (activity.chattRoom.type == 40
                    || (activity.chattRoom.type == 51))
                {
                    activity.chattRoom.updateRoomType(activity, 20);
                }

                // Unlike code 4, this branch initialises the response's room before the invite is
                // sent. Queued uploads are then started and cleared as in code 2.
                roomPostResponse.mChatRoom.init(activity);
                activity.sendInviteUser(activity.chattRoom.getMembers(), roomPostResponse);
                if (!activity.pendingUploads.isEmpty()) {
                    for (Iterator iterator = activity.pendingUploads.iterator(); iterator.hasNext();) {
                        ChattActivity.UploadFileTask task = (ChattActivity.UploadFileTask) iterator.next();
                        TaskExecutor.executeTask(task, new Void[0]);
                    }
                    activity.pendingUploads.clear();
                }
            }
            else if (requestCode == 11) {
                ResponseChatSaveList saveList = (ResponseChatSaveList)response;
                // A null or empty page returns at once and leaves the list and its load-more state
                // as they were.
                if (saveList.items == null || saveList.items.size() <= 0) {
                    return;
                }

                for (TTTalkContent.ChatMessage message: saveList.items) {
                    // Messages already stored under the same topic and message id are skipped, so
                    // a page that overlaps local history adds no duplicates.
                    if (activity.contentStore.findChatMessage(message.topic, message.messageId) == null) {
                        message.insert(activity);
                        // Each new message is added at index 0. The sort that follows sets the
                        // final order, so the insertion position does not matter.
                        activity.chattList.add(0, message);
                    }
                }

                Collections.sort(activity.chattList, new TTTalkContent.ChatTextMessage());
                // A page shorter than 50 messages is taken as the last one. A page of 30 items
                // stops further server history loads; a page of exactly 50 leaves them allowed.
                if (saveList.items.size() < 50) {
                    activity.canLoadServerHistory = false;
                }
                activity.chattAdapter.notifyDataSetChanged();
                // The list is positioned at row 50, the same count as the page size checked above.
                activity.listView.setSelection(50);
                activity.listView.onLoadMoreComplete();
            }
        } catch (Exception e) {
            // Exceptions from any branch, such as a failed cast, end here and are only logged.
            AppLog.error("ChattActivity", "onHttpSendSuccess - [requestChattRoomMake] Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(int requestCode, int postNo, ErrorResponse error) {
        activity.loadingDialog.dismiss();
        AppLog.warn("ChattActivity", "onHttpSendFailure - reqCode=" + requestCode + ", errCode=" + error.code + ", errMessage=" + error.message);
        if(requestCode == 4) {
            // Error 40005 for code 4 is absorbed only when the room is type 40 or 51. For other
            // room types it falls through to the error dialog.
            if (error.code == 40005
                &&  (activity.chattRoom.type == 40
                   || (activity.chattRoom.type == 51)))
            {
                // 이미 추가된 멤버일 경우 그냥 메시지를 보낸다.
                activity.chattRoom.updateRoomType(activity, 20);
                activity.listView.postDelayed(new RefreshRunnable2(this), 100L);
                if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.warn("ChattActivity", "onHttpSendFailure - [HTTP_REQ_CODE_ADD_MEMBER_1VS1 | ROOM_TYPE_MEMBER_LEAVE] room member is already added, i will just send message !!!");
                }
                return;
            }
        }
        else if (requestCode == 6) {
            // For code 6, error 40023 still completes the exit locally and shows no dialog.
            if (error.code == 40023) {
                // 40023 이미 내가 나감
                activity.exitRoom();
                if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.warn("ChattActivity", "onHttpSendFailure - [HTTP_REQ_CODE_EXIT_ROOM] I'm already exited !!!");
                }
                return;
            }
        }
        else if (requestCode == 5) {
            // For code 5 this error is dropped apart from the optional log, and the room is not
            // updated.
            if (error.code == 40005) {
                // 40005, 이미 멤버로 추가된 유저
                if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.warn("ChattActivity", "onHttpSendFailure - [HTTP_REQ_CODE_ADD_MEMBER_1VS2] room member is alread added !!!");
                }

                return;
            }
        }

        // Every error not returned above shows the server's message. A failure while showing that
        // dialog is logged instead of thrown.
        try {
            MessageDialog.show(activity, 4278190080L, error.message, null).show();
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onHttpSendSuccess - [requestGroupMakePost] Exception=" + e);
        }
    }

    /**
     * Nothing happens when a request starts; the loading dialog is only dismissed in the two
     * completion callbacks.
     */
    @Override
    public void onStart(int requestCode, String method) {}
}
