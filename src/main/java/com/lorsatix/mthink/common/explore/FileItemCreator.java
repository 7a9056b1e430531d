/*
 * Rebuilds FileItem objects through its Parcel constructor, and makes typed arrays, for
 * FileItem.CREATOR.
 */
package com.lorsatix.mthink.common.explore;

import android.os.Parcel;
import android.os.Parcelable;

final class FileItemCreator implements Parcelable.Creator<FileItem> {
	@Override
	public FileItem createFromParcel(Parcel parcel) {
		return new FileItem(parcel);
	}

	@Override
	public FileItem[] newArray(int size) {
		return new FileItem[size];
	}
}
