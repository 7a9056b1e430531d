/*
 * Records one attachment's progress and reports the combined percentage to the sender's listeners.
 */
package com.lorsatix.mthink.common;

class UploadProgressUpdater implements Runnable {

	final AttachmentPostCallback sender;
	final int index;
	final float progress;

	UploadProgressUpdater(AttachmentPostCallback sender, int index, float progress) {
		this.sender = sender;
		this.index = index;
		this.progress = progress;
	}

	@Override
	public void run() {
		synchronized (sender.sender.listeners) {
			sender.progress[index] = progress;
			float total = 0.0f;
			for (float f : sender.progress) total += f;
			// Gives the percent of the whole: three files at 100, 50 and 0 sum to 150 over a total
			// of 300, which gives 50.
			int pc = (int) ((total / sender.total) * 100.0f);
			for (FeedPostSender.FeedPostListener l : sender.sender.listeners) {
				l.onUploadProgress(sender.feed, pc);
			}
		}
	}

}
