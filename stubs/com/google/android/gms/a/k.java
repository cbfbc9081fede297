// Stand-in for the analytics service's tracker, kept under the name the app uses; it sends nothing.
package com.google.android.gms.a;

public class k {
}
