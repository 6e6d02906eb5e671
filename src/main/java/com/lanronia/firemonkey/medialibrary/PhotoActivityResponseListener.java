/*
 * Callback that receives each PhotoActivityResponse; the tests collect them in a list.
 */
package com.lanronia.firemonkey.medialibrary;

public interface PhotoActivityResponseListener {

    void onResponse(PhotoActivityResponse response);
}
