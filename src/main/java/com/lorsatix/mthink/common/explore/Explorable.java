/*
 * Common view of a browsable entry: Folder reports type 0 and FileItem reports type 1.
 */
package com.lorsatix.mthink.common.explore;

public interface Explorable {

	public int getType();
	public String getName();

}
