/*
 * Previews a ringtone when a list row is tapped. It records the row's item id as the selection and
 * redraws the list. When the item has a URI, it releases any current player and creates a new one
 * that plays the URI once. Failures while creating or starting playback are logged.
 */
package com.lorsatix.mthink.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener
{
    final RingtoneSettingsFragment owner;

    RingtoneItemClickListener(RingtoneSettingsFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The flag is set before the holder check, so even a tap on a row with no holder sets
        // playing. TitleLeftClickListener reads this flag.
        owner.playing = true;
        final RingtoneSettingsFragment.RingtoneViewHolder holder = (RingtoneSettingsFragment.RingtoneViewHolder)view.getTag();
        if( holder == null )
            return;

        final RingtoneSettingsFragment.RingtoneItem item = holder.item;
        owner.selectedId = item.id;
        owner.adapter.notifyDataSetChanged();

        // An item without a URI is selected but not played.
        if( item.uri != null )
        {
            try
            {
                if( owner.mediaPlayer != null )
                {
                    // The previous player is reset and released before it is replaced, so only one
                    // player is held at a time.
                    owner.mediaPlayer.reset();
                    owner.mediaPlayer.release();
                }
                // MediaPlayer.create returns null when it fails. The calls that follow then throw
                // and end in the catch below.
                owner.mediaPlayer = MediaPlayer.create(owner.activity, Uri.parse(item.uri));
                owner.mediaPlayer.setLooping(false);
                owner.mediaPlayer.start();
            }
            catch( Exception exception )
            {
                try
                {
                    throw new Exception("item.mRingToneUri is NULL");
                }
                catch( Exception ex )
                {
                    AppLog.warn("SettingsRingToneFragment", "onItemClick - Exception=" + exception.getMessage(), exception);
                }
            }
        }
    }
}
