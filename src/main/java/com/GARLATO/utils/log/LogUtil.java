package com.GARLATO.utils.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
