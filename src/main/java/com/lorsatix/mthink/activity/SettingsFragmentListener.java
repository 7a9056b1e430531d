/*
 * Links the settings group list to the settings activity. Selecting backs out of the page, and
 * naming a group pushes a notification settings page for that group name.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class SettingsFragmentListener implements SettingsGroupListFragment.GroupListListener {
    final SettingsActivity activity;
    
    SettingsFragmentListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupSelected(SettingsGroupListFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onGroupNamed(SettingsGroupListFragment fragment, String name) {
        SettingsNotificationFragment listFragment = SettingsNotificationFragment.newGroupInstance(name);
        // The new page reports to the activity's groupListener, not to this object.
        listFragment.setListener(activity.groupListener);

        activity.pageContainer.push(listFragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }
}
