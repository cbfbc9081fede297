/*
 * Handles "Maybe Later" by zeroing the launch count and first-launch time, restarting both
 * thresholds.
 */
package com.minevan.htconeflashlight;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ResetRateListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

    ResetRateListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putLong("launch_count", 0);
        // Zero means unset, so the next maybeShowRatePrompt call stores a new first-launch time
        // and counts from 1.
        editor.putLong("date_firstlaunch", 0);
        editor.commit();
        dialog.dismiss();
    }
}
