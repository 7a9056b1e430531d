/*
 * Handles a member search request started by a search click. The body is parsed into a member
 * search result. On success the progress dialog is dismissed and, unless the response reports
 * failure, the result's cursor is loaded into the member picker's adapter. On error the dialog is
 * dismissed and the server's message is shown. Exceptions in either path are logged, not thrown.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MemberQueryCallback implements UploadCallback
{
    /**
     * This dialog was shown while the query runs. It is dismissed first in both outcomes.
     */
    final AppDialog dialog;
    final SearchClickListener owner;

    MemberQueryCallback(SearchClickListener owner, AppDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String sessionId, String content)
    {
        // The parser itself is returned as the response, which lets onSuccess cast it back to
        // reach the cursor.
        final MemberPickerFragment2.MemberSearchResultParser parser = new MemberPickerFragment2.MemberSearchResultParser();
        parser.parseMembers(content);
        return parser;
    }

    @Override
    public void onStart(int requestCode, String sessionId)
    {
    }

    @Override
    public void onSuccess(int requestCode, String sessionId, ResponseBase response)
    {
        try
        {
            this.dialog.dismiss();
            // A response that reports failure only closes the dialog and leaves the list
            // unchanged.
            if( !response.isFailed() )
            {
                final MemberPickerFragment2.MemberSearchResultParser parser = (MemberPickerFragment2.MemberSearchResultParser)response;
                // The cast relies on parseResponse having returned this parser type.
                this.owner.fragment.cursorAdapter.loadCursor(parser.getCursor());
                this.owner.fragment.cursorAdapter.notifyDataSetChanged();
            }
        }
        catch( Exception exception )
        {
            AppLog.error("MemberListFragment", "onHttpSendSuccess - [requestUserQuery] Exception=" + exception);
        }
    }

    @Override
    public void onError(int requestCode, int statusCode, ErrorResponse error)
    {
        try
        {
            this.dialog.dismiss();
            // A null error would throw here; the catch below only logs it.
            final AppDialog dlg = MessageDialog.show(this.owner.fragment.activity, 4278190080L, error.message, null);
            dlg.show();
        }
        catch( Exception exception )
        {
            AppLog.error("MemberListFragment", "onHttpSendFailure - [requestUserQuery] Exception=" + exception);
        }
    }
}
