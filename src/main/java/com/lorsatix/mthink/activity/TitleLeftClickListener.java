/*
 * Handles the ringtone screen's left title button by reporting to the selection callback. If a row
 * was tapped and its selected item still resolves, the item's path is reported as the choice.
 * Otherwise only onRingtoneFocused is called.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class TitleLeftClickListener implements View.OnClickListener
{
    final RingtoneSettingsFragment owner;

    TitleLeftClickListener(RingtoneSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if( v.getId() == R.id.title_left_button )
        {
            // User Select Another RingTone
            final RingtoneSettingsFragment.RingtoneSelectionCallback callback = owner.callback;
            // With no callback set, the button does nothing.
            if( callback != null )
            {
                // If no row was tapped, or findItem returns null for the selected id, the flow
                // falls through to onRingtoneFocused.
                if( owner.playing )
                {
                    final RingtoneSettingsFragment.RingtoneItem item = owner.findItem(owner.selectedId);
                    if( item != null )
                    {
                        callback.onRingtoneSelected(owner, item.path);
                        return;
                    }
                }
                callback.onRingtoneFocused(owner);
            }
        }
    }
}
