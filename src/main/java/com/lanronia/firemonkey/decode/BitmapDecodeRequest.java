/*
 * Pairs the uri of an image with the options used to decode it, so BitmapDecoder.decode takes a
 * single argument; both values are fixed once create builds the instance.
 */
package com.lanronia.firemonkey.decode;

import android.net.Uri;

/**
 * An image to be read from a uri by {@link BitmapDecoder}.
 */
public final class BitmapDecodeRequest {

    private final Uri uri;
    private final BitmapDecodeRequestParams params;

    private BitmapDecodeRequest(final Uri uri, final BitmapDecodeRequestParams params) {

        this.uri = uri;
        this.params = params;
    }

    /**
     * Nothing is checked here, so a null uri or null params fails only once decode uses it.
     */
    public static BitmapDecodeRequest create(final Uri uri, final BitmapDecodeRequestParams params) {
        return new BitmapDecodeRequest(uri, params);
    }

    public Uri getUri() {
        return uri;
    }

    public BitmapDecodeRequestParams getParams() {
        return params;
    }
}
