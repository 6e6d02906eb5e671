/*
 * Finds the launcher intent for the app's package, builds the activity class it names, and drives
 * it to resumed under Robolectric, expecting a GameActivity.
 */
package com.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void launcherStartsGameActivity() throws Exception {

        final var app = RuntimeEnvironment.getApplication();
        final var intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class named by the manifest tests what really launches; asSubclass fails at
        // once if it is not an Activity.
        final var activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        try (final var controller = Robolectric.buildActivity(activityClass, intent)) {

            final var activity = controller.create().start().resume().get();

            assertTrue(activity instanceof GameActivity);
            assertTrue(activity.isResumed());
        }
    }
}
