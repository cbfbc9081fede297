/*
 * Turns the camera LED on as a torch while the activity is in the foreground and lets a toggle
 * button switch it. onResume opens the camera, starts a preview on the surface and turns the torch
 * on. onPause turns it off and releases the camera and sound pool. A second button turns click
 * sounds on or off, saved as "silentMode" in "_settings". FlashTouchListener plays sounds and
 * reads or writes the touch fields.
 */
package com.minevan.htconeflashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class LightActivity extends Activity implements SurfaceHolder.Callback {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	/**
	 * Set even when the torch cannot be turned on, so the toggle alternates states anyway.
	 */
	private boolean flashOn;
	private ToggleButton button;
    private SoundPool soundPool;
    private int clickDownSoundId;
    private int clickUpSoundId;
	private AdView adView;
	private ToggleButton volumeButton;
    private boolean silentMode;
    private SharedPreferences preferences;
    /**
     * Written and read by FlashTouchListener; package-private for that reason.
     */
    Rect lightBounds;
    long touchDownTime;
    long pressDuration;
    /**
     * Per activity instance, so a new instance can show the toast again.
     */
    private boolean toastShown = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light);
        // Volume keys then adjust the stream the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		button = findViewById(R.id.button);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scales relative to a 540 px wide screen: on 1080 px the button is drawn at 2.0.
		float buttonScale = metrics.widthPixels / 540.0F;
		button.setScaleX(buttonScale);
        button.setScaleY(buttonScale);
		volumeButton = findViewById(R.id.volButton);

		surfaceView = findViewById(R.id.surfaceview);
		surfaceView.setBackgroundColor(Color.argb(255, 13, 13, 13));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		keepScreenOn();

		// Each activity creation counts as one launch for the rating prompt.
		AppRater.maybeShowRatePrompt(this);
        ((MyApplication) getApplication()).getTracker();
        preferences = getSharedPreferences("_settings", MODE_PRIVATE);
        silentMode = preferences.getBoolean("silentMode", false);
        if (!silentMode) {
            enableTouchSound();
        }
        else
        {
            disableTouchSound();
        }

		// Checked means sound on, the opposite of silentMode.
		volumeButton.setChecked(!silentMode);
	}

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        adView = null;
        finish();
        super.onDestroy();
    }

    @Override
	public void onPause() {
        if (adView != null) {
            adView.pause();
        }
		super.onPause();
		if (flashOn) {
			button.setChecked(false);
            turnOffFlash();
		}

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The callback is empty, so this call has no effect.
		surfaceDestroyed(surfaceHolder);
        // The pool is recreated in onResume. playClickDown needs it to be non-null; playClickUp
        // skips the click while it is null.
        soundPool.release();
        soundPool = null;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

    @Override
	public void onResume() {
        super.onResume();
		// Pool allows four streams at once; the sounds are loaded again on every resume.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		clickDownSoundId = soundPool.load(this, R.raw.click_down, 1);
		clickUpSoundId = soundPool.load(this, R.raw.click_up, 1);
		// If opening or previewing the camera throws, the flash is not turned on. The error is only
		// printed.
		try {
			camera = Camera.open();
			camera.startPreview();
			// Calls the callback by hand to attach the preview to the surface.
			surfaceCreated(surfaceHolder);
			// Keeps the button showing on, matching the torch that is about to be turned on.
			if (!button.isChecked()) {
				button.setChecked(true);
			}
            turnOnFlash();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        if (adView != null) {
            adView.resume();
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any exception, including one from a null camera after a failed open, is only
			// printed.
			camera.setPreviewDisplay(holder);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

    private void enableTouchSound() {
        // A new listener each time, so its Timer and flags start fresh.
        button.setOnTouchListener(new FlashTouchListener(this));
    }

    /**
     * Displays a toast message, only the first time it is called.
     */
    private void showToast(CharSequence toastMessage) {
        if (!toastShown) {
            Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
            toast.show();

            toastShown = true;
        }
    }

    private void disableTouchSound() {
        // Without a touch listener no click sounds play.
        button.setOnTouchListener(null);
    }

    final void playClickDown() {
        soundPool.play(clickDownSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    final void playClickUp() {
        // A delayed click-up can run on the Timer thread after onPause has released the pool.
        SoundPool pool = soundPool;
        if (pool != null) {
            pool.play(clickUpSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Torch needs both the flash feature and the torch mode; otherwise the user gets a toast
     * instead.
     */
    private void turnOnFlash() {
        flashOn = true;
        if (hasFlash() && camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            List<String> flashModes = parameters.getSupportedFlashModes();
            // getSupportedFlashModes can return null when the camera has no flash, hence the
            // check.
            if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
            else {
                // If the LED flashlight is not supported on the device, display a message to the user.
                showToast("LED Flashlight Not Supported");
            }
        }
        else
        {
            // If the LED flashlight is not detected on the device, display a message to the user.
            showToast("LED Flashlight Not Detected");
        }
    }
    /**
     * Does not check the supported modes, unlike turnOnFlash.
     */
    private void turnOffFlash() {
        flashOn = false;
        if (hasFlash() && camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    private boolean hasFlash() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void toggleLight() {
        if (flashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    /**
     * Flips the setting, swaps the touch listener and saves the new value at once.
     */
    private void toggleSound() {
        silentMode = !silentMode;
        if (!silentMode) {
            enableTouchSound();
        }
        else
        {
            disableTouchSound();
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("silentMode", silentMode);
        editor.commit();
    }
    /**
     * The view argument is ignored; it delegates to the private toggle.
     */
    public void toggleLight(View view) {
        toggleLight();
    }

    public void toggleSound(View view) {
        toggleSound();
    }
}
