/*
 * Sends trace messages to the Android log at info level. All three methods use the same tag, so
 * they differ only in the name the caller uses.
 */
package com.hc.tommyshage.intellicode.utility;

import android.util.Log;

/**
 * This class will handle the uniform logger  tags
 */
public class Logger {

    private static final String Tag = "AAA";

    public static void trace(String value) {
        Log.i(Tag, value);
    }

    public static void traceM(String value) {
        Log.i(Tag, value);
    }

    public static void traceHttp(String value) {
        Log.i(Tag, value);
    }

}
