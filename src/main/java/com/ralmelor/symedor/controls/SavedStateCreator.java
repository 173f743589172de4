/*
 * Rebuilds AutoScrollTextView.SavedState objects from a Parcel and creates typed arrays, which the
 * Parcelable mechanism needs.
 */
package com.ralmelor.symedor.controls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AutoScrollTextView保存的滚动状态的Parcelable.Creator
 */
class SavedStateCreator implements Parcelable.Creator<AutoScrollTextView.SavedState> {

    @Override
    public AutoScrollTextView.SavedState createFromParcel(Parcel in) {
        // The parcel is read by the SavedState constructor, which must read fields in the order
        // they were written.
        return new AutoScrollTextView.SavedState(in);
    }

    @Override
    public AutoScrollTextView.SavedState[] newArray(int size) {
        return new AutoScrollTextView.SavedState[size];
    }
}
