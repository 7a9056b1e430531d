/*
 * Parses a single notice reply into one NoticeDetail, including its HTML flag and file
 * attachments, and exposes it through getNotice. The detail object exists from construction, so it
 * is never null, even when parsing fails.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseNoticeDetail extends ResponseBase {

  private static String TAG = ResponseNoticeDetail.class.getSimpleName();

  private TTTalkContent.NoticeDetail notice;

  public ResponseNoticeDetail() {
    notice = new TTTalkContent.NoticeDetail();
  }

  @Override
  public ResponseBase parse(String response) {
    return parseBody(response);
  }

  public TTTalkContent.NoticeDetail getNotice() {
    return notice;
  }

  public ResponseNoticeDetail parseBody(String response) {

    try {
      JSONObject json = new JSONObject(response);

      // Text fields fall back to null when missing, while the read flag, HTML flag, counts and
      // date fall back to false or 0.
      notice.noticeId = json.optString("notiMsgId", null);
      notice.senderId = json.optString("sendUserId", null);
      notice.senderName = json.optString("sendUserName", null);
      notice.title = json.optString("notiTitle", null);
      notice.content = json.optString("notiMessage", null);
      notice.read = (json.optInt("readYn", 0) == 1);
      notice.readCount = json.optInt("readCnt", 0);
      notice.isHtml = (json.optInt("htmlYn", 0) == 1);
      notice.createDate = json.optLong("issueDatetime", 0L);

      // An unread notice gets one added to its read count; for example, readCnt 4 with readYn 0
      // yields 5. A read notice keeps the server's value.
      if (!notice.read) {
        notice.readCount += 1;
      }


      JSONArray files = json.optJSONArray("files");
      if (files != null) {
        for (int i = 0; i < files.length(); i++) {
          JSONObject item = files.getJSONObject(i);

          TTTalkContent.NoticeDetail.Attachment attachment = new TTTalkContent.NoticeDetail.Attachment();
          attachment.key = item.optString("fileId");
          // Missing file names become "Unknown.dat" and missing sizes become 0; attachments are
          // added in reply order.
          attachment.fileName = item.optString("fileName", "Unknown.dat");
          attachment.fileSize = item.optLong("fileSize", 0L);
          attachment.url = item.optString("webUrl");

          notice.addItem(attachment);
        }
      }
    } catch (Exception e) {
      AppLog.warn(TAG, "parse - Exception=" + e.getMessage(), e);
      markFailed(e);
    }

    return this;
  }
}
