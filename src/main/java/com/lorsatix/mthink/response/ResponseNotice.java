/*
 * Parses a notice list reply into Notice objects plus the server's unread count. getCount reports
 * how many entries were parsed, which need not equal unreadCount.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseNotice extends ResponseBase {

  private static String TAG = ResponseNotice.class.getSimpleName();

  private ArrayList<TTTalkContent.Notice> notices;
  private int unreadCount = 0;

  public ResponseNotice() {
    notices = new ArrayList<TTTalkContent.Notice>();
  }

  @Override
  public ResponseBase parse(String response) {
    return parseBody(response);
  }

  public int getCount() {
    return notices.size();
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  /**
   * Returns the list held by this object itself, so changes made by the caller show up in
   * getCount.
   */
  public ArrayList<TTTalkContent.Notice> getNotices() {
    return notices;
  }

  public ResponseNotice parseBody(String response) {
    try {
      JSONObject json = new JSONObject(response);

      // This is read before the list, so it keeps its value even if parsing an item later fails.
      this.unreadCount = json.optInt("unreadCount", 0);

      // A missing "list" leaves notices empty without failure. An item that is not an object
      // throws; the notices added so far are kept, and the response is marked failed.
      JSONArray list = json.optJSONArray("list");
      if (list != null) {
        for (int i = 0; i < list.length(); i++) {
          JSONObject item = list.getJSONObject(i);

          TTTalkContent.Notice notice = new TTTalkContent.Notice();
          notice.noticeId = item.optString("notiMsgId");
          notice.senderId = item.optString("sendUserId");
          notice.senderName = item.optString("sendUserName");
          notice.title = item.optString("notiTitle");
          notice.createDate = item.optLong("issueDatetime", 0L);
          notice.readCount = item.optInt("readCnt", 0);
          final int yn = item.optInt("readYn", 0);
          // Only readYn 1 counts as read; a missing value means unread.
          notice.read = (yn == 1);

          notice.fileCount = item.optInt("fileCnt", 0);

          notices.add(notice);
        }
      }

    } catch (Exception e) {
      AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
      markFailed(e);
    }

    return this;
  }
}
