/*
 * Restarts or rewinds playback on the player reached through the host chain.
 */
package com.lorsatix.mthink.activity;

class PlaybackRetryRunnable implements Runnable {
	
	PlaybackRetryRunnable(GroupMenuClickListener2 host) {
		playerHost = host;
	}

	@Override
	public void run() {
		// Retry counts 0 to 9 replay the source from offset 0; at 10 or more it only seeks back to
		// the start.
		if (playerHost.host.player.getRetryCount() < 10) {
			playerHost.host.player.play(playerHost.host.source, null, 0);
		} else {
			playerHost.host.player.seekTo(0);
		}
	}

	final GroupMenuClickListener2 playerHost;
}
