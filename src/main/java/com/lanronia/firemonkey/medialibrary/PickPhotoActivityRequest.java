/*
 * Pending pick request that also remembers which picker was shown, so the result can still be
 * parsed after the activity is re-created. CREATOR rebuilds it from a Parcel in the order
 * writeToParcel wrote it: the base's size first, then the presentation's constant name.
 */
package com.lanronia.firemonkey.medialibrary;

import android.os.Parcel;
import android.util.Size;

final class PickPhotoActivityRequest extends PhotoActivityRequest {

    public static final Creator<PickPhotoActivityRequest> CREATOR = new Creator<>() {

        @Override
        public PickPhotoActivityRequest createFromParcel(final Parcel in) {
            return new PickPhotoActivityRequest(in);
        }

        @Override
        public PickPhotoActivityRequest[] newArray(final int size) {
            return new PickPhotoActivityRequest[size];
        }
    };

    private final PickerPresentation pickerPresentation;

    PickPhotoActivityRequest(final Size maximumSize, final PickerPresentation pickerPresentation) {

        super(maximumSize);

        this.pickerPresentation = pickerPresentation;
    }

    private PickPhotoActivityRequest(final Parcel in) {

        super(in);

        // valueOf needs the exact constant name written in writeToParcel. An unknown name, such as
        // one from a renamed constant, throws IllegalArgumentException while restoring.
        pickerPresentation = PickerPresentation.valueOf(in.readString());
    }

    PickerPresentation getPickerPresentation() {
        return pickerPresentation;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(pickerPresentation.name());
    }
}
