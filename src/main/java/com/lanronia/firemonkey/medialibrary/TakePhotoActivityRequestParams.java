/*
 * Options passed to PhotoActivityClient.takePhoto. The tests show that a persistent entry is also
 * sent to the media scanner, and that a cancelled capture's entry is deleted either way.
 */
package com.lanronia.firemonkey.medialibrary;

import android.util.Size;

/**
 * A persistent photo stays in the gallery; otherwise its entry is deleted once decoded.
 */
public final class TakePhotoActivityRequestParams {

    private final Size maximumSize;
    private final boolean persistent;

    public TakePhotoActivityRequestParams(final Size maximumSize, final boolean persistent) {

        this.maximumSize = maximumSize;
        this.persistent = persistent;
    }

    public Size getMaximumSize() {
        return maximumSize;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
