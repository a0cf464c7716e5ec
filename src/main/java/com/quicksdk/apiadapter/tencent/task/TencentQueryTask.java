package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.PayAdapter;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONObject;

/**
 * Queries the game coin balance and tells PayAdapter: what 10, arg1 the query type, arg2 21 with the
 * balance, 23 with the error text, or 24 when no answer came.
 */
public class TencentQueryTask implements Runnable {
    private static final String TAG = ActivityAdapter.tag;
    private final Activity activity;
    private final int type;

    public TencentQueryTask(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        JSONObject response = QuickHttpHelper.tencentQuery(activity);
        // arg2 starts at 24, so a missing response is reported as no answer.
        Message msg = PayAdapter.getInstance().getHandler().obtainMessage(10, type, 24);
        // A missing balance defaults to -1 and counts as an error. A balance of 0 is a valid
        // answer.
        if (response != null && response.optInt("balance", -1) >= 0) {
            msg.arg2 = 21;
            // obj is the balance as an Integer.
            msg.obj = response.optInt("balance");
        } else if (response != null) {
            msg.arg2 = 23;
            msg.obj = response.optString("message", "query failed");
        }
        Log.d(TAG, "TencentQueryTask type = " + type + ", result = " + msg.arg2);
        msg.sendToTarget();
    }
}
