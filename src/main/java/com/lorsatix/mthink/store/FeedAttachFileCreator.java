/*
 * Parcelable creator for TTTalkContent.FeedAttachFile: createFromParcel hands the Parcel to the
 * FeedAttachFile constructor to rebuild one object, and newArray returns an empty array of the
 * given length.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedAttachFileCreator implements Parcelable.Creator<TTTalkContent.FeedAttachFile> {

    @Override
    public TTTalkContent.FeedAttachFile createFromParcel(Parcel source) {
        return new TTTalkContent.FeedAttachFile(source);
    }

    @Override
    public TTTalkContent.FeedAttachFile[] newArray(int size) {
        return new TTTalkContent.FeedAttachFile[size];
    }
}
