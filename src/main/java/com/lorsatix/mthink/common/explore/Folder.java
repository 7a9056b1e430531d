/*
 * A directory entry that is also the list of its own children. It sorts by name, case-sensitively,
 * when used as its own Comparator, and FileExplorer uses this to order folders.
 */
package com.lorsatix.mthink.common.explore;

import java.util.ArrayList;
import java.util.Comparator;

public class Folder extends ArrayList<Explorable> implements Explorable, Comparator<Folder> {

	public String name = null;
	public String path = null;
	public int count = 0;

	@Override
	public int compare(Folder d1, Folder d2) {
		String n1 = "";
		String n2 = "";
		if (d1 != null)
			n1 = d1.name;
		if (d2 != null)
			n2 = d2.name;
		return n1.compareTo(n2);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return 0;
	}
}
