/*
 * Writes log lines through android.util.Log under the single tag TAG, one static method per log
 * level; the Throwable variants also log the stack trace. logIntent builds on d to dump an
 * intent's action and extras.
 */
package net.lanbelix.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Static logging under one tag.
 */
public class L {

    private static final String TAG = "lanbelix";

    public static void d(String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String msg, Throwable tr) {
        Log.v(TAG, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        // tr must not be null, since getMessage is called on it; a null message is logged as
        // "null".
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    /**
     * Logs the action and every extra of the intent, one line each.
     */
    public static void logIntent(Intent intent) {
        if (intent == null) {
            d("intent: null");
            return;
        }
        d("intent: " + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Extras are indented under the action line; a null value prints as "null".
                d("  " + key + " = " + extras.get(key));
            }
        }
    }
}
