/*
 * Holds the Context whose ContentResolver BitmapDecoder opens, and the bounding size it scales
 * down to. The Builder takes the context first and the size later, and build copies both into an
 * immutable instance.
 */
package com.lanronia.firemonkey.decode;

import android.content.Context;
import android.util.Size;

/**
 * The context whose ContentResolver reads the image, and the size it is scaled down to fit.
 */
public final class BitmapDecodeRequestParams {

    private final Context context;
    private final Size maximumSize;

    private BitmapDecodeRequestParams(final Context context, final Size maximumSize) {

        this.context = context;
        this.maximumSize = maximumSize;
    }

    public static Builder newBuilder(final Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public Size getMaximumSize() {
        return maximumSize;
    }

    public static final class Builder {

        private final Context context;
        /**
         * Stays null unless setMaximumSize is called, and BitmapDecoder reads its width and height
         * unchecked, so callers must set it before decoding.
         */
        private Size maximumSize;

        private Builder(final Context context) {
            this.context = context;
        }

        /**
         * Returns the same builder, so calls chain as
         * newBuilder(context).setMaximumSize(size).build().
         */
        public Builder setMaximumSize(final Size maximumSize) {

            this.maximumSize = maximumSize;

            return this;
        }

        public BitmapDecodeRequestParams build() {
            return new BitmapDecodeRequestParams(context, maximumSize);
        }
    }
}
