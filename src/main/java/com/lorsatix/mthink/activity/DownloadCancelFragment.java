/*
 * Action sheet for a chat message whose file is still downloading, offering to cancel the download
 * or close the sheet. newInstance packs the topic and message id into the fragment arguments,
 * onCreate reads them back, and onCreateView routes both buttons to onClick. Cancel stops the
 * download through FileDownloader and reports the result; either button then reports dismissal.
 */
package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsatix.mthink.common.FileDownloader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ViewUtils;

/**
 * Sheet shown over a chat room for a file that is still downloading: it offers to cancel the
 * download or to close the sheet, and tells its listener which.
 */
public class DownloadCancelFragment extends PhotoPickerFragment implements View.OnClickListener
{
    /**
     * With no listener set, the sheet still cancels the download but reports nothing.
     */
    private ActionSheetListener listener = null;
    private String topic;
    private String messageId;

    public static DownloadCancelFragment newInstance(String topic, String messageId)
    {
        DownloadCancelFragment fragment = new DownloadCancelFragment();
        // Arguments live in the fragment's Bundle rather than fields, so Android restores them
        // when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString("topic", topic);
        args.putString("message_id", messageId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ActionSheetListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; a fragment built otherwise has no arguments to
        // read here.
        this.topic = getArguments().getString("topic");
        this.messageId = getArguments().getString("message_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.download_cancel_fragment, container, false);
        ViewUtils.findView(rootView, R.id.btn_download_cancel).setOnClickListener(this);
        ViewUtils.findView(rootView, R.id.btn_download_close).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        // Cancel stops the download first; either button then closes the sheet.
        if (v.getId() == R.id.btn_download_cancel)
        {
            // The id FileDownloader returns for the cancelled download is what the listener
            // receives as its value.
            long downloadId = FileDownloader.getInstance().cancel(this.messageId);
            if (this.listener != null)
                this.listener.onSheetItemSelected(this, this.topic, downloadId, this.messageId);
        }
        // Reached for both buttons, so on cancel the listener gets onSheetItemSelected first and
        // then onSheetDismissed.
        if (this.listener != null)
            this.listener.onSheetDismissed(this);
    }

    public static interface ActionSheetListener
    {
        /**
         * This sheet passes the topic as tag, the cancelled download's id as value and the message
         * id as text.
         */
        public void onSheetItemSelected(DownloadCancelFragment actionSheet, String tag, long value, String text);

        public void onSheetDismissed(DownloadCancelFragment actionSheet);
    }
}
