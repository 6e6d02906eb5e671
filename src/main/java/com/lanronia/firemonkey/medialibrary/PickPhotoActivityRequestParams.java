/*
 * Options passed to PhotoActivityClient.pickPhoto: the bounding size the chosen image is scaled
 * down to fit, and which picker is shown.
 */
package com.lanronia.firemonkey.medialibrary;

import android.util.Size;

public final class PickPhotoActivityRequestParams {

    private final Size maximumSize;
    private final PickerPresentation pickerPresentation;

    public PickPhotoActivityRequestParams(
            final Size maximumSize,
            final PickerPresentation pickerPresentation) {

        this.maximumSize = maximumSize;
        this.pickerPresentation = pickerPresentation;
    }

    public Size getMaximumSize() {
        return maximumSize;
    }

    public PickerPresentation getPickerPresentation() {
        return pickerPresentation;
    }
}
