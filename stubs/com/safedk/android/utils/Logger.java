/*
 * Stand-in for SafeDK's logger, which the host app's ad SDK monitoring brings and no registry here
 * serves. It holds the one member that awt calls and logs through android.util.Log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
