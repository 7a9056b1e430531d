package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class NoticeAttachmentClickListener implements View.OnClickListener {

	final HeaderNoticeDetatil detail;

	NoticeAttachmentClickListener(HeaderNoticeDetatil detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// The attachment comes from the view's tag, so views without one are ignored.
		TTTalkContent.NoticeDetail.Attachment attach = (TTTalkContent.NoticeDetail.Attachment) v.getTag();
		if ((attach != null) && (detail.detailListener != null)) {
			detail.detailListener.onAttachmentClick(v, attach);
		}
	}

}
