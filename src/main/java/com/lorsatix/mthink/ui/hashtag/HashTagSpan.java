package com.lorsatix.mthink.ui.hashtag;

/**
 * Marks a typed #tag. Kind 0 makes getTagText emit thing:hash, and getLabel returns the tag text.
 */
public class HashTagSpan extends BadgeSpan {

	private final String tag;

	public HashTagSpan(String tag) {
		this.tag = tag;
	}

	@Override
	public String getLabel() {
		return tag;
	}

	@Override
	public int getKind() {
		return 0;
	}

}
