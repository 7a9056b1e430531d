/*
 * Reacts to the profile fragment inside the settings activity. A profile change or a cancel backs
 * out of the current page, while onSave opens the password settings page.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

class SettingsDialogListener implements MyProfileFragment.OnProfileChangeListener {
    final SettingsActivity activity;

    SettingsDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProfileChanged(MyProfileFragment fragment, TTTalkContent.UserInfo userInfo) {
        activity.onBackPressed();
    }

    @Override
    public void onCancel(MyProfileFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onSave(MyProfileFragment fragment) {
        // 패스워드 변경 페이지 표시
        PasswordSettingsFragment fragmentPassword = PasswordSettingsFragment.newInstance();
        // The password page reports back through BackPressListener4, which wraps this listener.
        // The page is then pushed onto the activity's page container with slide animations.
        fragmentPassword.setPasswordChangeListener(new BackPressListener4(this));
        activity.pageContainer.push(fragmentPassword, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }
}
