/*
 * Stand-in for androidx.core's ContextCompat, which no registry reached here serves: only the
 * member this project calls.
 */
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextCompat {

    private ContextCompat() {
    }

    // API 28+.
    public static Executor getMainExecutor(final Context context) {

        // Always calls Context.getMainExecutor, while androidx wraps a main-looper Handler below
        // API 28.
        return context.getMainExecutor();
    }
}
