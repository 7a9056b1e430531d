/*
 * When run, asks the map activity's GoogleMap for a snapshot and hands the bitmap to a
 * PlaceImageCallback that can read the address text kept here.
 */
package com.lorsatix.mthink.activity;

class MapImageRunnable implements Runnable {
	final MapClickListener host;
	final String text;

	MapImageRunnable(MapClickListener listener, String address) {
		host = listener;
		text = address;
	}

	public void run() {
		host.activity.googleMap.snapshot(new PlaceImageCallback(this));
	}
}
