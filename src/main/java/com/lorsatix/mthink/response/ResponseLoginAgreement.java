/*
 * Copies the agreement flags and the user identity strings from a login agreement reply; each is
 * left null when its key is missing. The two flags come from the keys "strAgreeYn" and
 * "strAgreeDisplayYn".
 */
package com.lorsatix.mthink.response;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ResponseLoginAgreement extends ResponseBase {

  public String agreeYn;
  public String agreeDisplayYn;
  public String userNo;
  public String loginAccnt;
  public String userType;
  public String userId;

  @Override
  public ResponseBase parse(String response) {
    return parseBody(response);
  }

  public ResponseLoginAgreement parseBody(String response) {
    try {
      JSONObject json = new JSONObject(response);

      agreeYn = json.optString("strAgreeYn", null);
      agreeDisplayYn = json.optString("strAgreeDisplayYn", null);
      userNo = json.optString("userNo", null);
      loginAccnt = json.optString("loginAccnt", null);
      userType = json.optString("userType", null);
      userId = json.optString("userId", null);

    } catch (Exception e) {
      AppLog.warn(kTAG, "parse - Exception=" + e.getMessage(), e);
      markFailed(e);
    }

    return this;
  }

  @Override
  public boolean isFailed() {
    // A reply counts as failed when parsing recorded an error or when agreeDisplayYn is null or
    // empty, so a well-formed body without that key still fails.
    return super.isFailed() || TextUtils.isEmpty(agreeDisplayYn);
  }

  private static final String kTAG = "ResponseLogin";
}
