/*
 * Recreates PaneOneLayout.SavedState from a Parcel and builds arrays of it, as Android needs to
 * restore the layout's saved view state.
 */
package com.lorsatix.mthink.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds PaneOneLayout's saved state back from a parcel.
 */
class SavedStateCreator implements Parcelable.Creator<PaneOneLayout.SavedState> {

    @Override
    public PaneOneLayout.SavedState createFromParcel(Parcel in) {
        return new PaneOneLayout.SavedState(in);
    }

    @Override
    public PaneOneLayout.SavedState[] newArray(int size) {
        // Elements start as null.
        return new PaneOneLayout.SavedState[size];
    }
}
