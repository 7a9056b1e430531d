/*
 * Parcelable creator for TTTalkContent.Poll: createFromParcel passes the Parcel to the Poll
 * constructor, and newArray returns a null-filled array of that size.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class PollCreator implements Parcelable.Creator<TTTalkContent.Poll> {

    @Override
    public TTTalkContent.Poll createFromParcel(Parcel source) {
        return new TTTalkContent.Poll(source);
    }

    @Override
    public TTTalkContent.Poll[] newArray(int size) {
        return new TTTalkContent.Poll[size];
    }
}
