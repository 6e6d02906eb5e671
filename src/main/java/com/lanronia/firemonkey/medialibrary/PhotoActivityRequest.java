/*
 * Base of the pending pick and take requests, holding the maximum decode size. It writes the size
 * to a Parcel first, so each subclass must call super in both its Parcel constructor and
 * writeToParcel before touching its own fields.
 */
package com.lanronia.firemonkey.medialibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

/**
 * A pending request; Parcelable, so it survives activity re-creation.
 */
abstract class PhotoActivityRequest implements Parcelable {

    private final Size maximumSize;

    PhotoActivityRequest(final Size maximumSize) {

        this.maximumSize = maximumSize;
    }

    PhotoActivityRequest(final Parcel in) {

        maximumSize = in.readSize();
    }

    Size getMaximumSize() {
        return maximumSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeSize(maximumSize);
    }
}
