/*
 * Drives the rate prompt by launching LightActivity repeatedly under Robolectric. It checks that
 * the prompt shows on the fifth launch, or seven days after the first one, and what each of its
 * three buttons does to later launches. launch() clears the dialog record before each start, so
 * the dialog it returns belongs to that launch alone. fifthLaunch() also asserts that the four
 * launches before the prompt stay silent. The tests read the launch count and first-launch time
 * from the "apprater" preferences file.
 */
package com.minevan.htconeflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

    /** Starts the app once and returns the rate dialog it showed, or null. */
    private static AlertDialog launch() {
        // Without this reset, a dialog shown by an earlier launch would be returned as if this
        // launch had shown it.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(LightActivity.class).setup();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog fifthLaunch() {
        for (int i = 1; i <= 4; i++) {
            assertNull("launch " + i, launch());
        }
        return launch();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the button's handler posted to the main looper, such as the store activity
        // start, before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateNowOpensTheStoreAndStopsThePrompt() {
        AlertDialog dialog = fifthLaunch();
        assertNotNull(dialog);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.minevan.htconeflashlight", intent.getDataString());
        // Once the user has rated, a sixth launch shows no prompt.
        assertNull(launch());
    }

    @Test
    public void maybeLaterRestartsTheCount() {
        click(fifthLaunch(), AlertDialog.BUTTON_NEUTRAL);
        // Launches six to nine must show nothing, and the tenth must prompt again, because the
        // count started over.
        assertNotNull(fifthLaunch());
    }

    @Test
    public void noThanksEndsThePrompt() {
        click(fifthLaunch(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(launch());
        // The sixth launch after declining left the count at 5, so launches are no longer counted
        // once the user has declined.
        assertEquals(5, prefs.getLong("launch_count", 0));
    }

    @Test
    public void promptsSevenDaysAfterTheFirstLaunch() {
        assertNull(launch());
        // Moves the first launch 604,800,000 ms into the past, so the second launch prompts even
        // though the count is only 2.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 7 * 86400000L).commit();
        assertNotNull(launch());
    }
}
