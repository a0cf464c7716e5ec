/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.bugly;

/** Asked for extra text and data to attach to a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
