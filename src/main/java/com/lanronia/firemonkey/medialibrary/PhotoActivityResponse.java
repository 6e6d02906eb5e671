/*
 * Immutable result handed to a PhotoActivityResponseListener, tagged with the kind of request it
 * answers. Only code in this package can build one, through the three factories. Each factory
 * fixes which of bitmap and exception is non-null, so listeners tell outcomes apart by null
 * checks.
 */
package com.lanronia.firemonkey.medialibrary;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * A success holds the bitmap, a failure its exception, and a cancellation neither.
 */
public final class PhotoActivityResponse {

    /**
     * Set for every outcome, cancellation included, so one listener serving both picks and
     * captures can route each response.
     */
    private final PhotoActivityRequestKind requestKind;
    private final Bitmap bitmap;
    private final IOException exception;

    private PhotoActivityResponse(
            final PhotoActivityRequestKind requestKind,
            final Bitmap bitmap,
            final IOException exception) {

        this.requestKind = requestKind;
        this.bitmap = bitmap;
        this.exception = exception;
    }

    static PhotoActivityResponse forSuccess(final PhotoActivityRequestKind kind, final Bitmap bitmap) {
        return new PhotoActivityResponse(kind, bitmap, null);
    }

    static PhotoActivityResponse forFailure(final PhotoActivityRequestKind kind, final IOException e) {
        return new PhotoActivityResponse(kind, null, e);
    }

    static PhotoActivityResponse forCancellation(final PhotoActivityRequestKind kind) {
        return new PhotoActivityResponse(kind, null, null);
    }

    public PhotoActivityRequestKind getRequestKind() {
        return requestKind;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public IOException getException() {
        return exception;
    }
}
