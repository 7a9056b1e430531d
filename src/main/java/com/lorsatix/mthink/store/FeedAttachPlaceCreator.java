/*
 * Parcelable creator for TTTalkContent.FeedAttachPlace: createFromParcel restores one place by
 * passing the Parcel to its constructor, and newArray allocates a null-filled array holding the
 * requested number of slots.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedAttachPlaceCreator implements Parcelable.Creator<TTTalkContent.FeedAttachPlace> {

    @Override
    public TTTalkContent.FeedAttachPlace createFromParcel(Parcel source) {
        return new TTTalkContent.FeedAttachPlace(source);
    }

    @Override
    public TTTalkContent.FeedAttachPlace[] newArray(int size) {
        return new TTTalkContent.FeedAttachPlace[size];
    }

}
