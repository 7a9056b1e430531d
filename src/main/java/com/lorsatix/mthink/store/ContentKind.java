/*
 * Five content kind constants, with ordinals in declaration order starting from NONE.
 */
package com.lorsatix.mthink.store;

public enum ContentKind {
    /**
     * 종류 없음.
     */
    NONE,
    PROFILE,
    GROUP,
    FEED,
	CHATT
    ;
}
