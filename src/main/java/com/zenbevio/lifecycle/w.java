/*
 * Static hook that accepts a Context and returns at once, since its body is empty.
 */
package com.zenbevio.lifecycle;

import android.content.Context;

public class w {
    public static void c(Context context) {}
}
