/*
 * Timer task that plays the click-up sound for a press that was too short.
 */
package com.minevan.htconeflashlight;

import java.util.TimerTask;

class FlashDelayTask extends TimerTask {

    final FlashTouchListener touchListener;

    FlashDelayTask(FlashTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, not the UI thread.
        touchListener.activity.playClickUp();
    }
}
