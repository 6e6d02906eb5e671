/*
 * Native game screen whose creation first hands the activity to w.c, then runs the platform's own
 * onCreate.
 */
package com.game;

import android.app.NativeActivity;
import android.os.Bundle;

import com.zenbevio.lifecycle.w;

public class GameActivity extends NativeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        w.c(this);
        super.onCreate(savedInstanceState);
    }
}
