/*
 * Builds the activity intent for a picker presentation and reads the chosen uri back out of the
 * activity's result.
 */
package com.lanronia.firemonkey.medialibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class PhotoIntentResolver {

    Intent createIntent(final Context context, final PickerPresentation pickerPresentation) {

        switch (pickerPresentation) {

            // CATEGORY_OPENABLE limits choices to documents that can be opened as a stream, which
            // BitmapDecoder needs.
            case DOCUMENT_PICKER:
                return new Intent(Intent.ACTION_OPEN_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("image/*");

            // PHOTO_PICKER, and any other value, opens the system photo picker; both branches
            // accept any image type.
            default:
                return new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*");
        }
    }

    // Null when nothing was picked.
    Uri parseResult(
            final int resultCode,
            final Intent data,
            final PickerPresentation pickerPresentation) {

        // Any result code other than RESULT_OK, RESULT_CANCELED included, gives null even when
        // data is present.
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}
