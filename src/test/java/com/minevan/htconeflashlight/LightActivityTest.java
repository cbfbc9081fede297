/*
 * Tests LightActivity's torch, sound toggle, click sounds, toasts and ad banner under Robolectric.
 * start() sets the camera-flash feature flag and the supported flash modes before it builds and
 * resumes the activity, so the activity sees them when it opens the camera. The helpers read the
 * private fields "camera" and "soundPool" by reflection, count SoundPool playbacks per sound
 * resource, and send synthetic touches at a chosen x on the light button.
 */
package com.minevan.htconeflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LightActivity> start(boolean flash, String... flashModes) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        // This camera is opened only to set its supported modes; the test relies on the setting
        // outliving release() and reaching the camera that the activity opens.
        Camera camera = Camera.open();
        shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
        camera.release();
        return Robolectric.buildActivity(LightActivity.class).setup();
    }

    private static String flashMode(LightActivity activity) {
        // Looked up by name at runtime, so renaming the activity's field breaks this only when the
        // test runs, not when it compiles.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera.getParameters().getFlashMode();
    }

    private static ToggleButton light(LightActivity activity) {
        return activity.findViewById(R.id.button);
    }

    private static int plays(LightActivity activity, int sound) {
        SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
        // Counts plays per resource id, so a sound played under another id is not counted here.
        return shadowOf(pool).getResourcePlaybacks(sound).size();
    }

    private static void touch(LightActivity activity, int action, float x) {
        ToggleButton button = light(activity);
        long now = SystemClock.uptimeMillis();
        // A y at half the button's height keeps the point inside vertically, so only x decides
        // whether the touch is on or off the button.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, button.getHeight() / 2f, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void startOpensTheScreen() {
        LightActivity activity = start(true, Parameters.FLASH_MODE_TORCH).get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertNotNull(light(activity));
        assertNotNull(activity.findViewById(R.id.volButton));
        assertNotNull(activity.findViewById(R.id.surfaceview));
        assertNotNull(activity.findViewById(R.id.adView));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The tracker comes from the stub c.a(int), which opens the tracker XML resource, so a
        // missing resource fails this test.
        assertNotNull(((MyApplication) activity.getApplication()).getTracker());
    }

    @Test
    public void resumeTurnsTheTorchOn() {
        LightActivity activity = start(true, Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH).get();
        // The torch is lit by resume alone, without any click, and no toast appears when torch
        // mode is supported.
        assertTrue(light(activity).isChecked());
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(activity));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void missingFlashShowsOneToastPerActivity() {
        LightActivity activity = start(false).get();
        // Without the flash feature, one toast appears at start, and the two clicks after it add
        // none.
        assertEquals("LED Flashlight Not Detected", ShadowToast.getTextOfLatestToast());
        light(activity).performClick();
        light(activity).performClick();
        assertEquals(1, ShadowToast.shownToastCount());

        // A new activity with flash but only the OFF mode shows its own toast, so the once-only
        // limit is counted per activity.
        start(true, Parameters.FLASH_MODE_OFF);
        assertEquals("LED Flashlight Not Supported", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void lightButtonTogglesTheTorch() {
        LightActivity activity = start(true, Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH).get();
        light(activity).performClick();
        assertFalse(light(activity).isChecked());
        assertEquals(Parameters.FLASH_MODE_OFF, flashMode(activity));
        light(activity).performClick();
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(activity));
    }

    @Test
    public void soundButtonSwitchesSilentModeAndIsRestored() {
        LightActivity activity = start(true).get();
        ToggleButton sound = activity.findViewById(R.id.volButton);
        assertTrue(sound.isChecked());
        sound.performClick();
        // Silent mode is saved as "silentMode" in the "_settings" preferences file, which is how
        // the next activity learns of it.
        assertTrue(app.getSharedPreferences("_settings", 0).getBoolean("silentMode", false));
        touch(activity, MotionEvent.ACTION_DOWN, 1);
        assertEquals(0, plays(activity, R.raw.click_down));

        LightActivity next = start(true).get();
        // The second activity restores the saved setting: its toggle starts unchecked and it stays
        // silent.
        assertFalse(((ToggleButton) next.findViewById(R.id.volButton)).isChecked());
        touch(next, MotionEvent.ACTION_DOWN, 1);
        assertEquals(0, plays(next, R.raw.click_down));
    }

    @Test
    public void pressAndReleasePlayClicks() throws InterruptedException {
        ActivityController<LightActivity> controller = start(true);
        LightActivity activity = controller.get();
        touch(activity, MotionEvent.ACTION_DOWN, 1);
        assertEquals(1, plays(activity, R.raw.click_down));
        touch(activity, MotionEvent.ACTION_UP, 1);
        // The release click is held back when the press was short and plays about 300 ms later.
        assertEquals(0, plays(activity, R.raw.click_up));
        Thread.sleep(300);
        assertEquals(1, plays(activity, R.raw.click_up));

        touch(activity, MotionEvent.ACTION_DOWN, 1);
        // A 150 ms hold is already long enough for the release click to play at once, with no
        // sleep before the check.
        Thread.sleep(150);
        touch(activity, MotionEvent.ACTION_UP, 1);
        assertEquals(2, plays(activity, R.raw.click_up));

        Throwable[] thrown = new Throwable[1];
        // The held-back click fires off the test thread after pause() has released the sound pool;
        // any exception there would reach this handler, not the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        touch(activity, MotionEvent.ACTION_DOWN, 1);
        touch(activity, MotionEvent.ACTION_UP, 1);
        controller.pause();
        Thread.sleep(300);
        // Restoring the default handler keeps it from catching errors in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(thrown[0]);
    }

    @Test
    public void slidingOffPlaysClickUpOnce() throws InterruptedException {
        LightActivity activity = start(true).get();
        // A point 10 px past the button's right edge.
        float outside = light(activity).getWidth() + 10;
        touch(activity, MotionEvent.ACTION_DOWN, 1);
        touch(activity, MotionEvent.ACTION_MOVE, outside);
        touch(activity, MotionEvent.ACTION_MOVE, outside);
        // Sliding off plays click_up at once, and the second move outside adds no second play.
        assertEquals(1, plays(activity, R.raw.click_up));
        touch(activity, MotionEvent.ACTION_UP, 1);
        Thread.sleep(300);
        // Releasing after the slide-off plays nothing more, even after the delay.
        assertEquals(1, plays(activity, R.raw.click_up));
    }

    @Test
    public void pauseReleasesAndResumeRelights() {
        ActivityController<LightActivity> controller = start(true, Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH);
        LightActivity activity = controller.get();
        // Captured before pause so the released instance can still be inspected; after resume the
        // field is read again.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        controller.pause();
        assertFalse(light(activity).isChecked());
        assertEquals(Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // Pause turns the torch off, releases the camera and drops the sound pool; resume must
        // rebuild them and relight the torch.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(activity, "soundPool"));
        controller.resume();
        assertTrue(light(activity).isChecked());
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(activity));
    }

    @Test
    public void bannerLoadsAndIsDestroyed() {
        ActivityController<LightActivity> controller = start(true);
        ViewGroup banner = controller.get().findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        controller.pause().stop().destroy();
        // The stub AdView.destroy() removes nothing, so this empty banner comes from the
        // activity's own teardown.
        assertEquals(0, banner.getChildCount());
    }
}
