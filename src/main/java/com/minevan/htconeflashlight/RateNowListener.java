/*
 * Handles "Okay, Rate Now" by storing the stop flag and opening the app's store page.
 */
package com.minevan.htconeflashlight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

final class RateNowListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;
    final Context context;

    RateNowListener(SharedPreferences.Editor editor, Context context) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved before the store is opened, so the prompt stops even if starting the activity
        // fails.
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        final Uri marketUri = Uri
                .parse("market://details?id=com.minevan.htconeflashlight");
        // The market scheme is handled by the store app.
        context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        dialog.dismiss();
    }
}
