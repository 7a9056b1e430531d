/*
 * Parcelable creator for TTTalkContent.FeedRecipient: createFromParcel rebuilds one recipient by
 * passing the Parcel to its constructor, and newArray returns a null-filled array of the requested
 * size.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedRecipientCreator implements Parcelable.Creator<TTTalkContent.FeedRecipient> {

    @Override
    public TTTalkContent.FeedRecipient createFromParcel(Parcel source) {
        return new TTTalkContent.FeedRecipient(source);
    }

    @Override
    public TTTalkContent.FeedRecipient[] newArray(int size) {
        return new TTTalkContent.FeedRecipient[size];
    }

}
