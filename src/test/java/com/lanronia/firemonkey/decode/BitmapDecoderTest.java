/*
 * Writes a 40x20 JPEG to the cache directory and decodes it through a file uri with a 100x100
 * bound, checking that the size is unchanged. NATIVE graphics mode runs the real Android image
 * code, so compress and decodeStream keep real dimensions.
 */
package com.lanronia.firemonkey.decode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// Scaling down and undecodable data are checked through PhotoActivityClientTest's pick.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDecoderTest {

    @Test
    public void smallImageIsNotEnlarged() throws Exception {

        final var context = RuntimeEnvironment.getApplication();
        // A file-scheme uri works because ContentResolver.openInputStream opens such uris
        // directly.
        final var file = new File(context.getCacheDir(), "small.jpg");

        try (final var out = new FileOutputStream(file)) {
            // JPEG loses pixel detail but keeps the 40x20 size, and only the size is checked.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The scale is min(100/40, 100/20) = 2.5, which is at least 1, so decode returns the
        // bitmap without scaling.
        final var params =
                BitmapDecodeRequestParams.newBuilder(context).setMaximumSize(new Size(100, 100)).build();
        final var bitmap =
                BitmapDecoder.decode(BitmapDecodeRequest.create(Uri.fromFile(file), params));

        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }
}
