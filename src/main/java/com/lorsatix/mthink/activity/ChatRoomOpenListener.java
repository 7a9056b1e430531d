/*
 * Handles callbacks from the settings group list. Selecting a group goes back one step, while
 * naming a group opens a notification settings page for that group on the settings activity's page
 * stack.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class ChatRoomOpenListener implements SettingsGroupListFragment.GroupListListener {
        final SettingsMenuListener owner;
        final SettingsFragment target;

        ChatRoomOpenListener(SettingsMenuListener owner, SettingsFragment target) {
            this.owner = owner;
            this.target = target;
        }

        @Override
        public void onGroupSelected(SettingsGroupListFragment fragment) {
            owner.settingsActivity.onBackPressed();
        }

        @Override
        public void onGroupNamed(SettingsGroupListFragment fragment, String group) {
            // The new page reports to the activity's shared group listener and is pushed over the
            // current page with the slide and zoom-out animations.
            SettingsNotificationFragment settings = SettingsNotificationFragment.newGroupInstance(group);
            settings.setListener(owner.settingsActivity.groupListener);
            owner.settingsActivity.pageContainer.push(settings, R.anim.slide_to_left, R.anim.slide_zoom_out);
        }
    }
