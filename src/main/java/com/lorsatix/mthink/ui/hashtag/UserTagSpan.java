package com.lorsatix.mthink.ui.hashtag;

/**
 * Kind 1 makes appendTagged cast to this class and emit thing:refs with getUserId().
 */
public class UserTagSpan extends BadgeSpan {

	private final String userId;
	private final String userName;

	public UserTagSpan(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public String getLabel() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public int getKind() {
		return 1;
	}

}
