/*
 * Toggles a notice's checkbox when its row is tapped and keeps the fragment's set of selected
 * notice ids in step. The action buttons are shown with the first selection and hidden when the
 * last one is cleared.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.CheckBox;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class NoticeCheckListener implements View.OnClickListener {
    final NoticeListAdapter owner;
    final TTTalkContent.Notice notice;
    NoticeCheckListener(NoticeListAdapter owner, TTTalkContent.Notice notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry its CheckBox as the tag.
        CheckBox check = (CheckBox) v.getTag();
        // The check is flipped by hand, and the new state decides whether the id is added or
        // removed.
        check.setChecked(!check.isChecked());
        if (check.isChecked()) {
            owner.fragment.selectedIds.add(notice.noticeId);
            if (AppLog.fileLogEnabled) {
                AppLog.debug("NoticeListFragment", "onCheckedChanged - add noticeId=" + notice.noticeId);
            }
            if (!owner.fragment.isButtonsShown()) {
                owner.fragment.animateButtons(true);
            }
        } else {
            owner.fragment.selectedIds.remove(notice.noticeId);
            if (AppLog.fileLogEnabled) {
                AppLog.debug("NoticeListFragment", "onCheckedChanged - remove noticeId=" + notice.noticeId + ", size=" + owner.fragment.selectedIds.size());
            }
            // The buttons hide only once no id is left; for example, unchecking one of two
            // selections keeps them shown.
            if (owner.fragment.selectedIds.isEmpty() && owner.fragment.isButtonsShown()) {
                owner.fragment.animateButtons(false);
            }
        }
    }
}
