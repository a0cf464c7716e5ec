/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.ex;

import android.util.Log;

/** Collects the plug-in's errors; the framework would upload them, this stand-in logs them. */
public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("QuickSDK", "error reported at " + node, throwable);
    }
}
