/*
 * Parcelable creator that rebuilds a FileLoader.FileImage through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.lorsatix.mthink.common;

import android.os.Parcel;
import android.os.Parcelable;

final class FileImageCreator implements Parcelable.Creator<FileLoader.FileImage> {

	@Override
	public FileLoader.FileImage createFromParcel(Parcel source) {
		return new FileLoader.FileImage(source);
	}

	@Override
	public FileLoader.FileImage[] newArray(int size) {
		return new FileLoader.FileImage[size];
	}
}
