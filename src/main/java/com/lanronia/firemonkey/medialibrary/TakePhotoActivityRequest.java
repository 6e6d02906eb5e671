/*
 * Pending camera request that carries the gallery entry the camera writes to and whether that
 * entry is kept, beside the base's maximum size. Its Parcel layout is size, then uri, then the
 * boolean, and the private Parcel constructor must read them back in that same order.
 */
package com.lanronia.firemonkey.medialibrary;

import android.net.Uri;
import android.os.Parcel;
import android.util.Size;

final class TakePhotoActivityRequest extends PhotoActivityRequest {

    public static final Creator<TakePhotoActivityRequest> CREATOR = new Creator<>() {

        @Override
        public TakePhotoActivityRequest createFromParcel(final Parcel in) {
            return new TakePhotoActivityRequest(in);
        }

        @Override
        public TakePhotoActivityRequest[] newArray(final int size) {
            return new TakePhotoActivityRequest[size];
        }
    };

    private final Uri uri;
    private final boolean persistent;

    TakePhotoActivityRequest(final Size maximumSize, final Uri uri, final boolean persistent) {

        super(maximumSize);

        this.uri = uri;
        this.persistent = persistent;
    }

    private TakePhotoActivityRequest(final Parcel in) {

        super(in);

        // Pairs with the static Uri.writeToParcel below, which also writes a null uri as a marker
        // that reads back as null.
        uri = Uri.CREATOR.createFromParcel(in);
        persistent = in.readBoolean();
    }

    Uri getUri() {
        return uri;
    }

    boolean isPersistent() {
        return persistent;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        super.writeToParcel(dest, flags);

        Uri.writeToParcel(dest, uri);
        dest.writeBoolean(persistent);
    }
}
