/*
 * Turns YSDK's user notifications into UserAdapter steps. A login notice always closes the login
 * view first, then goes on with the login only when both ret and flag are 0, and otherwise hands
 * the whole result to the error dialog. A wake-up notice acts only on the different-account flag.
 * The activity is used only to reach the UI thread.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.UserAdapter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * YSDK's user listener: hands its login and wake-up answers to UserAdapter on the UI thread.
 */
public class YsdkCallback implements UserListener {
    private static final String TAG = ActivityAdapter.tag;
    private final Activity activity;

    public YsdkCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void OnLoginNotify(final UserLoginRet ret) {
        Log.d(TAG, "OnLoginNotify ret = " + ret.ret + ", flag = " + ret.flag);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserAdapter.getInstance().dismissLoginView();
                // Both fields must be 0: a result with ret 0 but any non-zero flag still goes to
                // the error dialog.
                if (ret.ret == 0 && ret.flag == 0) {
                    UserAdapter.getInstance().letUserLogin();
                } else {
                    UserAdapter.getInstance().showLoginErrorDialog(ret);
                }
            }
        });
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(TAG, "OnWakeupNotify flag = " + ret.flag);
        // Every other wake-up flag is only logged; unlike a login notice, this one is not moved to
        // the UI thread and runs on the caller's thread.
        if (ret.flag == WakeupRet.FLAG_DIFF_ACCOUNT) {
            UserAdapter.getInstance().showDiffLogin();
        }
    }
}
