/*
 * Decides on each call whether to ask the user to rate the app, keeping a launch counter, a
 * first-launch time and a stop flag in the "apprater" preferences. maybeShowRatePrompt counts the
 * call as a launch and shows the dialog once the fifth launch is reached or seven days have passed
 * since the first. The dialog's three button listeners get the same editor and write their choice
 * through it after maybeShowRatePrompt has already committed.
 */
package com.minevan.htconeflashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class AppRater {

    public static void maybeShowRatePrompt(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "apprater", Context.MODE_PRIVATE);
        // Once a button has set this flag, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        final long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get(store if it hasn't been set) date firstLaunch was launched
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means the time was never stored or was reset by the "Maybe Later" button.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Show after 5 launches or 7 days since the first launch
        if (launch_count >= 5
                || System.currentTimeMillis() >= date_firstLaunch + (7 * DateUtils.DAY_IN_MILLIS)) {
            // The count includes this call, so the fifth call prompts (5 >= 5), as does any call
            // eight days after the first. Until a button is pressed, each later call prompts
            // again.
            showRatePrompt(context, editor);
        }

        // show() does not wait for a button, so this commit runs first and the listeners commit
        // their own changes later.
        editor.commit();
    }

    /**
     * Shows prompt used to determine if user would rate the app
     */
    public static void showRatePrompt(Context context, final SharedPreferences.Editor editor) {
        // Not cancelable, so the dialog closes only through one of its three buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please rate the HTC One LED Flashlight in the Google Play store. Thanks for your support!")
                .setTitle("HTC One LED Flashlight")
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton("Okay, Rate Now",
                        new RateNowListener(editor, context))
                .setNeutralButton("Maybe Later", new ResetRateListener(editor))
                .setNegativeButton("No Thanks", new DontShowAgainListener(editor));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
