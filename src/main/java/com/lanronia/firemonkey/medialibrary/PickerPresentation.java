/*
 * In PhotoIntentResolver, DOCUMENT_PICKER opens ACTION_OPEN_DOCUMENT and any other value opens
 * ACTION_PICK_IMAGES.
 */
package com.lanronia.firemonkey.medialibrary;

/**
 * How the picker is shown: the photo picker or the document picker.
 */
public enum PickerPresentation {
    PHOTO_PICKER,
    DOCUMENT_PICKER
}
