/*
 * Turns an error code, either from the server's JSON or passed in directly, into a message string
 * taken from the app's resources. Known codes map to fixed localized strings and override any
 * server text. Other codes use the server's message when it is non-empty, and otherwise a "[code]"
 * line followed by the generic server-runtime text. Both entry paths read resources through
 * TTTalkApplication.appContext, so that context must be set before either runs.
 */
package com.lorsatix.mthink.response;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;

import org.json.JSONObject;

public class ErrorResponse extends ResponseBase {

    /**
     * -1 means no code was parsed; it stays -1 if parsing fails before the code is read.
     */
    public int code = -1;
    public String message;
    public String link;

    @Override
    public ResponseBase parse(final String json) {
        return this.parseError(json);
    }

    /**
     * An absent code reads as -1 and an absent message as null, so both fall through to the
     * generic formatted text. link becomes an empty string when absent.
     */
    public ErrorResponse parseError(final String json) {
        try {
            JSONObject jobj = new JSONObject(json);

            code = jobj.optInt("code", -1);
            message = resolveMessage(code, jobj.optString("message", null));
            link = jobj.optString("link");

        } catch (Exception e) {
            this.markFailed(e);
            AppLog.warn("ResponseError", "parse - Exception=" + e.getMessage(), e);
        }
        return this;
    }

    /**
     * Builds the message from the code alone, as if the server had sent no text. Example: new
     * ErrorResponse(50000) gets "[50000]", a line break and the runtime text.
     */
    public ErrorResponse(int error) {
        code = error;
        message = this.getMessageForCode(code);
    }

    /**
     * Leaves code at -1 and message null until parseError runs.
     */
    public ErrorResponse() {
    }

    /**
     * Puts the code in brackets on its own line above the text; for example, code 1007 gives
     * "[1007]" followed by a newline and the message.
     */
    private String formatMessage(final int errorCode, final String errorMessage) {
        return String.format("[%d]\n%s", errorCode, errorMessage);
    }

    private String getMessageForCode(final int errorCode) {

        return this.resolveMessage(errorCode, null);

    }

    /**
     * Branch order matters: the fixed codes are tested before errorMessage, so a server message is
     * shown only for codes this chain does not list. Example: code 40101 with message "x" returns
     * the invalid-id-or-password string, while code 12345 with "x" returns "x".
     */
    private String resolveMessage(final int errorCode, final String errorMessage) {
        Resources resources = TTTalkApplication.appContext.getResources();

        if (errorCode == 1002 || errorCode == 1003) {
            return resources.getString(R.string.error_network_not_available);

        } else if( errorCode == 40000
                || errorCode == 1001) { // bad reqeust

            return resources.getString(R.string.error_network_bad_request);

        } else if (errorCode == 40101) {
            return resources.getString(R.string.error_network_invalid_id_or_password);
        } else if (errorCode == 40102) {
            return resources.getString(R.string.error_network_device_already_registed);
        }  else if (errorCode == 40003) {
            return resources.getString(R.string.error_network_device_limited_count);
        } else if (errorCode == 50000) {
            // 50000 is the only listed code whose number stays in the shown text.
            return formatMessage(errorCode, resources.getString(R.string.error_network_server_runtime));
        }  else if (errorCode == 40006) {
            return resources.getString(R.string.error_network_chatt_not_install_mthink);
        } else if (errorCode == 20400){
            return resources.getString(R.string.error_empty_data);
        } else if ( errorCode == 40106) {
            return resources.getString(R.string.error_app_ver_update_notice);
        } else if ( errorCode == 40024) {
            return resources.getString(R.string.error_app_ver_format_app);
        } else if ( errorCode == 50003) {
            return resources.getString(R.string.error_app_ver_format_server);
        } else if  ( errorCode == 40025) {
            return resources.getString(R.string.error_network_feed_deleted);
        } else if  ( errorCode == 40047) {
            return resources.getString(R.string.error_notice_deleted_error);
        } else if  ( errorCode == 40026) {
            return resources.getString(R.string.error_poll_deleted_error);
        } else if  ( errorCode == 40027) {
            return resources.getString(R.string.error_poll_finished_error);
        } else if  ( errorCode == 40028) {
            return resources.getString(R.string.error_poll_vote_already_error);
        } else if  ( errorCode == 40030) {
            return resources.getString(R.string.error_poll_delete_not_allowed_error);
        } else if  ( errorCode == 40031) {
            return resources.getString(R.string.error_poll_stop_not_allowed_error);
        } else if  ( errorCode == 40032 ) {
            return resources.getString(R.string.error_poll_vote_not_allowed_error);
        } else if  ( errorCode == 40038
                || errorCode == 40033) {

            return resources.getString(R.string.error_network_group_closed);

        } else if  ( errorCode == 40048) {

            return resources.getString(R.string.error_network_request_aleady_response);

        } else if  ( errorCode == 40034) {

            return resources.getString(R.string.error_network_user_leaved);

        } else if  ( errorCode == 40045) {

            return resources.getString(R.string.error_password_confirm);

        } else if  ( errorCode == 40046) {

            return resources.getString(R.string.error_password_formate);

        } else if  ( errorCode == 40109) {

            return resources.getString(R.string.error_password_oldpassword);

        } else if  ( errorCode == 40110) {

            return resources.getString(R.string.error_password_fail);

        } else if  ( errorCode == 40061) {

            return resources.getString(R.string.error_delete_all_fail);

        } else if  ( errorCode == 40061) {

            return resources.getString(R.string.error_delete_all_fail);

        } else if  ( errorCode == 40050) {

            return resources.getString(R.string.error_join_workgroup);

        } else if (!TextUtils.isEmpty(errorMessage)) {
            return errorMessage;
        } else if (errorCode == -1 || errorCode == 1007) {
            return formatMessage(errorCode, resources.getString(R.string.error_network_server_runtime));
        } else {
            return formatMessage(errorCode, resources.getString(R.string.error_network_server_runtime));
        }
    }

}
