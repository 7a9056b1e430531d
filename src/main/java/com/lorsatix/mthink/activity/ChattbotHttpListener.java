/*
 * Parses and applies the server replies for the chat-bot screen. parseResponse picks a response
 * class from the request code, and onSuccess casts the result back using that same mapping.
 * onSuccess then updates the activity's chatRoom, member adapter, chat list and pendingUploads.
 * onError handles three code pairs quietly and shows the server message for every other error.
 * Follow-up sends are posted 100 ms later on chatListView, so they run after the current updates
 * finish.
 */
package com.lorsatix.mthink.activity;

import android.graphics.Color;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ItemListResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseSimple;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.ArrayList;

class ChattbotHttpListener implements UploadCallback {
    final ChattbotActivity activity;

    ChattbotHttpListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String path, String body) {
        // Codes 0–3 share ChatRoomPostResponse, and 6 and 9 share ResponseStatus. Any other code
        // returns null.
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // chattLoaded is set here, at parse time, so it is already true before onSuccess
                // or onError runs for codes 0–3.
                activity.chattLoaded = true;
                return ResponseBase.parseAs(ChatRoomPostResponse.class, body);
            }
            case 4:
            case 5:
            case 7:
                return ResponseBase.parseAs(ResponseSimple.class, body);
            case 6:
                return ResponseBase.parseAs(ResponseStatus.class, body);
            case 8:
                return ResponseBase.parseAs(ItemListResponse.class, body);
            case 9:
                return ResponseBase.parseAs(ResponseStatus.class, body);
        }

        return null;
    }

    @Override
    public void onStart(int requestCode, String path) {
    }

    @Override
    public void onSuccess(int requestCode, String path, ResponseBase response) {
        // The dialog is dismissed first, so it closes even when a branch below returns early or
        // throws.
        activity.progressDialog.dismiss();

        try {
            // A failed reply shows the generic invalid-response string, not a message taken from
            // the reply.
            if (response.isFailed()) {
                MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                return;
            }

            switch (requestCode) {
                case 0:
                // Codes 0 and 2 reject a room of type 10. Otherwise they init the returned room
                // and adopt it as activity.chatRoom before any later step reads it.
                case 2: {
                    ChatRoomPostResponse createResponse = (ChatRoomPostResponse) response;
                    if (createResponse.mChatRoom.type == 10) {
                        MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                        return;
                    }
                    createResponse.mChatRoom.init(activity);
                    activity.chatRoom = createResponse.mChatRoom;

                    // For room types 50 and 51, the search button is hidden and the right title
                    // button becomes a plain white text button wired to moreButtonClickListener.
                    // The drawer is also set to lock mode 1.
                    if (activity.chatRoom.type == 50 ||
                            activity.chatRoom.type == 51) {
                        activity.titleSearchButton.setVisibility(View.GONE);
                        activity.titleRightButton.setText("상담종료 ");
                        activity.titleRightButton.setTextColor(Color.WHITE);
                        activity.titleRightButton.setBackgroundResource(0);
                        activity.titleRightButton.setOnClickListener(activity.moreButtonClickListener);
                        activity.drawerLayout.setDrawerLockMode(1);
                    }

                    // The room is inserted before loadChatts, which gets both the room's members
                    // and the response.
                    activity.chatRoom.insert(activity);
                    activity.loadChatts(activity.chatRoom.getMembers(), createResponse);
                    // Code 0 sends the bot welcome after 100 ms. Code 2 instead starts every
                    // queued UploadFileTask and then clears the queue, so no task is started twice
                    // by this handler.
                    if (requestCode == 0) {
                        activity.chatListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.sendMessageWelcomeBot();
                            }
                        }, 100);
                    } else if (!activity.pendingUploads.isEmpty()) {
                        for (ChattbotActivity.UploadFileTask t : activity.pendingUploads) {
                            TaskExecutor.executeTask(t, new Void[0]);
                        }
                        activity.pendingUploads.clear();
                    }
                    break;
                }
                // Codes 1 and 3 sort members before inserting the room and filling memberAdapter,
                // so the adapter receives the sorted list.
                case 1:
                case 3: {
                    ChatRoomPostResponse createResponse = (ChatRoomPostResponse) response;
                    if (createResponse.mChatRoom.type == 10) {
                        MessageDialog.show(activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
                        return;
                    }
                    createResponse.mChatRoom.init(activity);
                    activity.chatRoom = createResponse.mChatRoom;

                    activity.chatRoom.sortMembers();
                    activity.chatRoom.insert(activity);
                    activity.updateTitle();
                    activity.memberAdapter.setItems(activity.chatRoom.getMembers());
                    activity.memberAdapter.notifyDataSetChanged();

                    // The visible chat list is emptied first. It is refilled only when the local
                    // store holds at least one message for the room's topic.
                    activity.chatts.clear();
                    activity.chattAdapter.notifyDataSetChanged();

                    if (activity.chattContent.countChatMessages(activity.chatRoom.topic) > 0)
                        activity.loadChatts(activity.chatRoom.getMembers(), createResponse);

                    activity.chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // requestCode is the captured parameter. Code 1 asks for the bot room,
                            // and code 3 sends the counselling welcome with false.
                            if (requestCode == 1) {
                                activity.requestChattbotRoom();
                            } else {
                                activity.sendMessageWelcomeCounciling(false);
                            }
                        }
                    }, 100);
                    break;
                }
                // For a room of type 40 or 51, the local type is changed to 20 before the chats
                // load. The bot room is requested 100 ms later.
                case 4: {
                    ResponseSimple s = (ResponseSimple) response;
                    if (activity.chatRoom.type == 40 ||
                            activity.chatRoom.type == 51) {
                        activity.chatRoom.updateRoomType(activity, 20);
                    }
                    activity.loadChatts(activity.chatRoom.getMembers(), s);
                    activity.chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.requestChattbotRoom();
                        }
                    }, 100);
                    break;
                }
                // Code 7 applies the same type change and inits the reply's room. It then loads
                // chats and flushes pendingUploads, as code 2 does.
                case 7: {
                    ResponseSimple s = (ResponseSimple) response;
                    if (activity.chatRoom.type == 40 || activity.chatRoom.type == 51)
                        activity.chatRoom.updateRoomType(activity, 20);
                    s.mChatRoom.init(activity);
                    activity.loadChatts(activity.chatRoom.getMembers(), s);
                    if (!activity.pendingUploads.isEmpty()) {
                        for (ChattbotActivity.UploadFileTask t : activity.pendingUploads) {
                            TaskExecutor.executeTask(t, new Void[0]);
                        }
                        activity.pendingUploads.clear();
                    }
                    break;
                }
                // An empty or missing member list ends the case with no update and no welcome. For
                // example, with the room holding A and B and the reply listing B and C, newAdded
                // becomes [C].
                case 5: {
                    ResponseSimple s = (ResponseSimple) response;

                    ArrayList<TTTalkContent.UserInfo> newAdded = new ArrayList<>();
                    ArrayList<TTTalkContent.UserInfo> users = s.mChatRoom.getMembers();
                    if (users == null || users.isEmpty())
                        break;

                    // newAdded is collected before addMembers runs, so hasMember checks the room
                    // as it stood before this reply.
                    for (TTTalkContent.UserInfo u : users) {
                        if (!activity.chatRoom.hasMember(u))
                            newAdded.add(u);
                    }

                    // After merging, the room row is written back from toContentValues and the
                    // title is refreshed. The welcome names only the users in newAdded.
                    activity.chatRoom.addMembers(activity, users);
                    activity.chatRoom.update(activity, activity.chatRoom.toContentValues());
                    activity.updateTitle();
                    activity.chatListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.sendMessageWelcome(newAdded, s.mChatRoom);
                        }
                    }, 100);
                    break;
                }
                // The room is left only when the status reports OK. A non-OK status does nothing
                // here.
                case 6: {
                    ResponseStatus s = (ResponseStatus) response;
                    if (s.isOk())
                        activity.runTaskLeaveRoom();
                    break;
                }
                // The menu list is stored even when it is null. In that case the method logs and
                // returns, and the menu is not shown.
                case 8: {
                    ItemListResponse itemList = (ItemListResponse) response;
                    activity.chatMenuItems = itemList.items;
                    if (activity.chatMenuItems == null) {
                        AppLog.warn("ChattbotActivity", "onHttpSendSuccess - ResponseCounsellingMenu null");
                        return;
                    }
                    activity.showChatMenu();
                    break;
                }
                // The exit message is sent only on an OK status.
                case 9: {
                    ResponseStatus s = (ResponseStatus) response;
                    if (s.isOk()) {
                        activity.sendMessageExitUser();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above, including a failed cast, is logged here and not
            // rethrown.
            AppLog.warn("ChattbotActivity", "onHttpSendSuccess - [requestChattRoomMake] Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onError(int requestCode, int statusCode, ErrorResponse error) {
        activity.progressDialog.dismiss();
        AppLog.warn("ChattbotActivity", "onHttpSendFailure - reqCode=" + requestCode + ", errCode=" + error.code + ", errMessage=" + error.message);

        // Code 4 with error 40005 on a room of type 40 or 51 sets type 20 and sends the
        // counselling welcome. The same error on any other room type falls through to the error
        // dialog.
        if (requestCode == 4) {
            if (error.code == 40005 &&
                    (activity.chatRoom.type == 40 ||
                            activity.chatRoom.type == 51)) {
                activity.chatRoom.updateRoomType(activity, 20);
                activity.chatListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.sendMessageWelcomeCounciling(false);
                    }
                }, 100);

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.warn("ChattbotActivity", "onHttpSendFailure - [HTTP_REQ_CODE_ADD_MEMBER_1VS1 | ROOM_TYPE_MEMBER_LEAVE] room member is already added, i will just send message !!!");

                return;
            }
        } else if (requestCode == 6) {
            // Error 40023 on code 6 still runs the leave-room task, as a successful exit would.
            if (error.code == 40023) {
                activity.runTaskLeaveRoom();

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.warn("ChattbotActivity", "onHttpSendFailure - [HTTP_REQ_CODE_EXIT_ROOM] I'm already exited !!!");

                return;
            }
        } else if (requestCode == 5 && error.code == 40005) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                AppLog.warn("ChattbotActivity", "onHttpSendFailure - [HTTP_REQ_CODE_ADD_MEMBER_1VS2] room member is alread added !!!");

            return;
        }

        // All remaining errors show error.message. A failure while showing it is logged, not
        // propagated.
        try {
            MessageDialog.show(activity, 4278190080L, error.message, null).show();
        } catch (Exception e) {
            AppLog.warn("ChattbotActivity", "onHttpSendSuccess - [requestGroupMakePost] Exception=" + e);
        }
    }
}
