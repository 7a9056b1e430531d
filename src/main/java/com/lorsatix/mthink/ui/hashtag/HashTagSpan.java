package com.lorsatix.mthink.ui.hashtag;

/**
 * Marks a typed #tag. Width 0 makes getTagText emit thing:hash, and getType returns the tag text.
 */
public class HashTagSpan extends BadgeSpan {

	private final String tag;

	public HashTagSpan(String tag) {
		this.tag = tag;
	}

	@Override
	public String getType() {
		return tag;
	}

	@Override
	public int getTextWidth() {
		return 0;
	}

}
