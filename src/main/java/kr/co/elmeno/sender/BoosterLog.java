/*
 * Sends the ad client's info, warning and error messages to the Android log under one fixed tag,
 * so all of them can be filtered together.
 */
package kr.co.elmeno.sender;

import android.util.Log;

/**
 * The ad client's log, under one tag.
 */
public final class BoosterLog
{
    private static final String TAG = "Booster";

    public static void e(final String msg) {
        Log.e(TAG, msg);
    }

    public static void i(final String msg) {
        Log.i(TAG, msg);
    }

    public static void w(final String msg) {
        Log.w(TAG, msg);
    }
}
