/*
 * A single file entry that sorts by name when used as its own Comparator. Only name, size and
 * subtitle go into a Parcel, so file, absolutePath, iconType and selected are lost after
 * unparcelling.
 */
package com.lorsatix.mthink.common.explore;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Comparator;

public class FileItem implements Explorable, Parcelable, Comparator<FileItem> {

	public File file = null;
	public String name = null;
	public long size = 0;
	public int iconType = 0;
	public boolean selected = false;
	public String subtitle = null;
	public String absolutePath = null;

	/**
	 * A null item counts as an empty name and sorts before every named item.
	 */
	@Override
	public int compare(FileItem soup1, FileItem soup2) {
		String name1 = "";
		String name2 = "";
		if (soup1 != null)
			name1 = soup1.name;
		if (soup2 != null)
			name2 = soup2.name;
		return name1.compareTo(name2);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match the reads in the Parcel constructor below.
		parcel.writeString(name);
		parcel.writeLong(size);
		parcel.writeString(subtitle);
	}

	public FileItem(Parcel parcel) {
		name = parcel.readString();
		size = parcel.readLong();
		subtitle = parcel.readString();
	}

	public FileItem() {
		super();
	}

	 public static final Parcelable.Creator<FileItem> CREATOR = new FileItemCreator();

}
