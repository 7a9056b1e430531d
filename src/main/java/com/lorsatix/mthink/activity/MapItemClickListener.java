/*
 * When a place in the list is tapped, it requests that place's details with a
 * ReverseGeocodeCallback. If the place list is showing, it also switches the left title button to
 * its close look and clears the search.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

class MapItemClickListener implements AdapterView.OnItemClickListener
{
	final MapActivity activity;

	MapItemClickListener(MapActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onItemClick(final AdapterView<?> adapter, View view, int position, long arg3)
	{
		TTTalkContent.Place place = (TTTalkContent.Place) adapter.getItemAtPosition(position);
		// A null item at the tapped position is ignored and no request is made.
		if (place != null)
		{
			ServerApi.requestPlaceDetails(
				activity,
				0,
				place.mPlaceId,
				new ReverseGeocodeCallback(MapItemClickListener.this));

			if (activity.isPlaceListVisible())
			{
				activity.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
				activity.clearSearch();
			}
		}
	}

}
