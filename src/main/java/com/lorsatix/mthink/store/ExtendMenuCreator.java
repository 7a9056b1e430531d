/*
 * Parcelable creator for TTTalkContent.ExtendMenu: each createFromParcel call reads one menu
 * through its Parcel constructor, and newArray returns a null-filled array of the given size.
 */
package com.lorsatix.mthink.store;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtendMenuCreator implements Parcelable.Creator<TTTalkContent.ExtendMenu> {

    @Override
    public TTTalkContent.ExtendMenu createFromParcel(Parcel source) {
        return new TTTalkContent.ExtendMenu(source);
    }

    @Override
    public TTTalkContent.ExtendMenu[] newArray(int size) {
        return new TTTalkContent.ExtendMenu[size];
    }
}
