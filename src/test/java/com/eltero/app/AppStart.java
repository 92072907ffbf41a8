/*
 * Starts the app under Robolectric the way a launcher would. It asks the package manager for the
 * launch intent and builds that activity class through its whole start-up with that intent. It
 * then waits a second so that the content site's answer can arrive, runs the main looper so the
 * callbacks fill the screen, and prints every text shown.
 */
package com.eltero.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. It launches the manifest's launcher activity, lets the
 * content site answer, and prints the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Null if the manifest declares no launcher activity for the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eltero");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Gives the request on the IO thread time to finish. Its result is posted to the main
        // looper and only runs on the idle below.
        Thread.sleep(1000);
        // Under Robolectric, posted main-thread tasks run only when the looper is told to run
        // them.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        System.out.print(ScreenTestBase.texts(activity.getWindow().getDecorView()));
    }
}
