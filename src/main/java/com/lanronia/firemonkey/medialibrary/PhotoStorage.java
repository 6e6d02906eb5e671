/*
 * Base for creating, writing, deleting and scanning gallery entries through a Context. create
 * returns the one MediaStore-backed subclass, which supplies the abstract operations. This base
 * names camera files and sends scan broadcasts.
 */
package com.lanronia.firemonkey.medialibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The gallery's photo entries.
 */
abstract class PhotoStorage {

    private final Context context;

    PhotoStorage(final Context context) {

        this.context = context;
    }

    static PhotoStorage create(final Context context) {

        // minSdk is 33, so the MediaStore's relative paths and pending entries are always there.
        return new PhotoStorageApi29Impl(context);
    }

    Context getContext() {
        return context;
    }

    // An empty entry named after the current time, for the camera to write to.
    Uri createFile() throws IOException {

        // Locale.US keeps the digits ASCII whatever the device locale. Names have one-second
        // resolution, so two calls within one second ask for the same display name.
        final var timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

        return createFile("IMG_" + timeStamp + ".jpg");
    }

    protected abstract Uri createFile(String displayName) throws IOException;

    abstract void deleteFile(Uri uri);

    /**
     * The tests expect the bytes to be readable, and the entry to be published with IS_PENDING 0,
     * once this returns.
     */
    protected abstract Uri saveFile(String displayName, byte[] content) throws IOException;

    void scanFile(final Uri uri) {

        // The tests match exactly this action-and-uri intent after a persistent capture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    // The uri the camera writes through: a MediaStore content uri is already shareable.
    Uri createShareableUri(final Uri uri) {
        return uri;
    }
}
