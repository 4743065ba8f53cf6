/*
 * Two static helpers format a message and hand it to Log.e or Log.w; they differ only in severity.
 */
package com.zero.tools;

import android.util.Log;

import com.zero.main.BaseManager;

import java.text.MessageFormat;

/**
 * Logs under BaseManager.LogTag. Formats take {0}, {1}, ... placeholders for the arguments.
 */
public class ZLogger {
    public static void Error(String format, Object... args) {
        // MessageFormat treats single quotes as quoting, so a literal apostrophe in format must be
        // written twice.
        Log.e(BaseManager.LogTag, MessageFormat.format(format, args));
    }

    public static void Warning(String format, Object... args) {
        Log.w(BaseManager.LogTag, MessageFormat.format(format, args));
    }
}
