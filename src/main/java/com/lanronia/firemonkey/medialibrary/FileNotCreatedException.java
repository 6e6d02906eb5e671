/*
 * IOException naming the display name of a gallery entry that could not be created.
 */
package com.lanronia.firemonkey.medialibrary;

import java.io.IOException;

public final class FileNotCreatedException extends IOException {

    public FileNotCreatedException(final String displayName) {

        super("File not created: " + displayName);
    }
}
