/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: small working helpers. */
package com.quickjoy.lib.utility;

import android.util.Log;

public class LogHelper {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
