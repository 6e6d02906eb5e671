/*
 * Tells which call a response answers: a pick or a camera capture.
 */
package com.lanronia.firemonkey.medialibrary;

public enum PhotoActivityRequestKind {
    PICK,
    TAKE
}
