/*
 * Parcelable creator for TTTalkContent.FeedAttachImage: createFromParcel delegates to the
 * FeedAttachImage Parcel constructor to restore one object, and newArray returns a null-filled
 * array of the requested size.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedAttachImageCreator implements Parcelable.Creator<TTTalkContent.FeedAttachImage> {

    @Override
    public TTTalkContent.FeedAttachImage createFromParcel(Parcel source) {
        return new TTTalkContent.FeedAttachImage(source);
    }

    @Override
    public TTTalkContent.FeedAttachImage[] newArray(int size) {
        return new TTTalkContent.FeedAttachImage[size];
    }
}
