/*
 * Opens the request's uri through the context's ContentResolver, decodes the whole stream with
 * BitmapFactory, and then shrinks the result evenly to fit the maximum size.
 */
package com.lanronia.firemonkey.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Scales the uri's image down to fit the maximum size, keeping its aspect ratio.
     */
    public static Bitmap decode(final BitmapDecodeRequest request) throws IOException {

        final var params = request.getParams();
        final var uri = request.getUri();

        final Bitmap bitmap;

        // try-with-resources closes the stream before any scaling, and a null stream from the
        // resolver becomes FileNotFoundException.
        try (final var in = params.getContext().getContentResolver().openInputStream(uri)) {

            if (in == null) {

                throw new FileNotFoundException(uri.toString());
            }

            bitmap = BitmapFactory.decodeStream(in);
        }

        // BitmapFactory returns null rather than throwing for data it cannot decode.
        if (bitmap == null) {

            throw new IOException("Not an image: " + uri);
        }

        final var maximumSize = params.getMaximumSize();
        // The smaller ratio makes both sides fit: 400x200 into 100x100 gives min(0.25, 0.5) =
        // 0.25, so 100x50; a ratio of 1 or more returns the bitmap unscaled.
        final var scale = Math.min(
                (double) maximumSize.getWidth() / bitmap.getWidth(),
                (double) maximumSize.getHeight() / bitmap.getHeight());

        if (scale >= 1) {

            return bitmap;
        }

        // At least one pixel each way, so a very long, thin image still scales.
        return Bitmap.createScaledBitmap(
                bitmap,
                Math.max(1, (int) Math.round(bitmap.getWidth() * scale)),
                Math.max(1, (int) Math.round(bitmap.getHeight() * scale)),
                true);
    }
}
