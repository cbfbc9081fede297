// Stand-in for the analytics service's entry point, kept under the name the app calls; the
// service is not rebuilt and nothing is sent.
package com.google.android.gms.a;

import android.app.Application;
import android.content.Context;

public class c {

    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    /** The analytics instance for the application. */
    public static c a(Context context) {
        return new c(context.getApplicationContext());
    }

    /** Activity reporting for the application: nothing is reported. */
    public void a(Application application) {
    }

    /** A tracker configured by the given XML resource, which must exist. */
    public k a(int configResId) {
        context.getResources().getXml(configResId).close();
        return new k();
    }
}
