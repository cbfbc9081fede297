/*
 * Holds a lazily made tracker for the app and returns it to callers.
 */
package com.minevan.htconeflashlight;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.a.c;
import com.google.android.gms.a.k;

public class MyApplication extends Application {

    /**
     * Made once and kept for the application's lifetime.
     */
    private k tracker;

    // Creates the tracker from R.xml.tracker on first use.
    synchronized k getOrCreateTracker() {
        // synchronized, so concurrent first calls create only one instance.
        if (tracker == null) {
            c analytics = c.a((Context) this);
            analytics.a(this);
            tracker = analytics.a(R.xml.tracker);
        }
        return tracker;
    }

    public k getTracker() {
        return getOrCreateTracker();
    }
}
