/*
 * Plays click sounds for the flash button on touch. Down plays click-down at once; release inside
 * the button plays click-up, held back so it starts at least 100 ms after the down. Moving off the
 * button plays click-up once and suppresses it on release. Press time and button bounds are kept
 * on the activity.
 */
package com.minevan.htconeflashlight;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

class FlashTouchListener implements View.OnTouchListener {

    final LightActivity activity;
    /**
     * Keeps one move-off from playing click-up for each move event outside the button.
     */
    boolean clickUpPlayed = false;
    /**
     * Stops release from playing a second click-up after a move-off already played one.
     */
    boolean movedOff = false;
    // One Timer, made at the first short press, serves every later one.
    Timer flashDelay;

    FlashTouchListener(LightActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // User touches the button.
                activity.touchDownTime = System.nanoTime();
                // Bounds are in the parent's coordinates.
                activity.lightBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                activity.playClickDown();
                break;

            case MotionEvent.ACTION_UP:
                // Event coordinates are relative to the view, so adding its left and top makes
                // them comparable with lightBounds.
                if (activity.lightBounds.contains(view.getLeft() + (int) e.getX(), view.getTop() + (int) e.getY()) && !movedOff) {
                    // Nanoseconds to milliseconds.
                    activity.pressDuration = (System.nanoTime() - activity.touchDownTime) / 1000000;
                    if (activity.pressDuration >= 100) {
                        activity.playClickUp();
                    }
                    else
                    {
                        // Needs to run after delay using TimerTask
                        if (flashDelay == null) {
                            flashDelay = new Timer();
                        }
                        // A 30 ms press waits 70 ms, so click-up is heard 100 ms after click-down.
                        flashDelay.schedule(new FlashDelayTask(this), 100 - activity.pressDuration);
                    }
                }
                // Both flags are reset on every release so the next press starts clean.
                clickUpPlayed = false;
                movedOff = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!activity.lightBounds.contains(view.getLeft() + (int) e.getX(), view.getTop() + (int) e.getY())) {
                    movedOff = true;
                    if (!clickUpPlayed) {
                        activity.playClickUp();
                        clickUpPlayed = true;
                    }
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the button still handles it itself.
        return false;
    }
}
