// Stands in for com.crashlytics.sdk.android:crashlytics (Crashlytics), not served here: exceptions are only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
