/*
 * Stores photos through the MediaStore images collection on the primary external volume, filing
 * each entry under DCIM/Camera as a JPEG. It can create an empty entry for a camera app to fill,
 * save an entry with given bytes, or delete an entry if it still exists.
 */
package com.lanronia.firemonkey.medialibrary;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

/**
 * API 29 implementation of {@link PhotoStorage}.
 */
final class PhotoStorageApi29Impl extends PhotoStorage {

    PhotoStorageApi29Impl(final Context context) {

        super(context);
    }

    /**
     * Null content inserts an empty entry and returns its URI. With content, the entry is inserted
     * as pending, written, then marked not pending. If the write or the update throws an
     * IOException, the entry is deleted and the exception is rethrown.
     */
    private Uri createFile(final String displayName, final byte[] content) throws IOException {

        final var values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        if (content != null) {
            // Prevent other apps from accessing the file until the content is completely written:
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        final var resolver = getContext().getContentResolver();
        final var uri =
                resolver.insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        values);

        if (uri == null) {

            // insert returns null when the provider did not create the row.
            throw new FileNotCreatedException(displayName);
        }

        if (content != null) {

            try {

                try (final var writer = resolver.openOutputStream(uri)) {

                    if (writer == null) {

                        throw new FileNotFoundException(uri.toString());
                    }

                    writer.write(content);
                }

                // Clearing first means the update changes only the pending flag and leaves the
                // name, path and type alone.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);

                resolver.update(uri, values, null, null);

            } catch (final IOException e) {

                resolver.delete(uri, null, null);

                throw e;
            }
        }

        return uri;
    }

    @Override
    protected Uri createFile(final String displayName) throws IOException {
        // Creates an entry without content:
        return createFile(displayName, null);
    }

    @Override
    void deleteFile(final Uri uri) {

        Objects.requireNonNull(uri, "uri");

        final var resolver = getContext().getContentResolver();

        // Queries only the ID to check that the entry still exists, and deletes it only when at
        // least one row comes back. A null cursor counts as absent.
        try (final var cursor = resolver.query(
                uri,
                new String[] { MediaStore.MediaColumns._ID },
                null,
                null,
                null)) {

            if (cursor != null && cursor.getCount() > 0) {

                resolver.delete(uri, null, null);
            }

        }
    }

    @Override
    protected Uri saveFile(final String displayName, final byte[] content) throws IOException {
        return createFile(displayName, content);
    }
}
