/*
 * Parcelable creator for MemberPopActivity.BundleChattRead: each instance is rebuilt by passing
 * the parcel to its Parcel constructor, and arrays are allocated at the requested size.
 */
package com.lorsatix.mthink.activity;

import android.os.Parcel;
import android.os.Parcelable;

final class BundleChattReadCreator implements Parcelable.Creator<MemberPopActivity.BundleChattRead> {
    BundleChattReadCreator() {
    }

    @Override
    public MemberPopActivity.BundleChattRead createFromParcel(Parcel source) {
        return new MemberPopActivity.BundleChattRead(source);
    }

    @Override
    public MemberPopActivity.BundleChattRead[] newArray(int size) {
        return new MemberPopActivity.BundleChattRead[size];
    }
}
