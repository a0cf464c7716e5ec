package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONObject;

/**
 * Buys the order with game coins and tells PayAdapter: what 12, arg1 21 paid, 23 failed or 24 no
 * answer. An order that can't be completed yet ("buy") goes on as a delayed payment instead.
 */
public class TencentBuypropsTask implements Runnable {
    private static final String TAG = ActivityAdapter.tag;
    private final Activity activity;
    private final PaymentInfo paymentInfo;

    public TencentBuypropsTask(Activity activity, PaymentInfo paymentInfo) {
        this.activity = activity;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void run() {
        JSONObject result = QuickHttpHelper.tencentPay(activity, paymentInfo.getOrderId());
        Log.d(TAG, "TencentBuypropsTask result = " + result);
        // The default is 24 (no answer), which also covers an "net" error. Any other error gives
        // 23.
        int code = 24;
        if (result != null && result.optBoolean("result")) {
            code = 21;
        } else if (result != null && "buy".equals(result.optString("error"))) {
            // Here no message 12 is sent. The outcome comes later from DelayPaymentManager.
            PayAdapter.getInstance().onNewDelayOrder(new DelayPaymentTask(activity, paymentInfo));
            return;
        } else if (result != null && !"net".equals(result.optString("error"))) {
            code = 23;
        }
        PayAdapter.getInstance().getHandler().obtainMessage(12, code, 0).sendToTarget();
    }
}
