/*
 * Parcelable creator for TTTalkContent.Channel: createFromParcel rebuilds an object through the
 * Channel Parcel constructor, and newArray allocates a null-filled array of the requested size.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelCreator implements Parcelable.Creator<TTTalkContent.Channel> {

    @Override
    public TTTalkContent.Channel createFromParcel(Parcel source) {
        return new TTTalkContent.Channel(source);
    }

    @Override
    public TTTalkContent.Channel[] newArray(int size) {
        return new TTTalkContent.Channel[size];
    }

}
