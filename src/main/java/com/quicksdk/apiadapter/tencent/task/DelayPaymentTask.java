package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;

import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;

/**
 * An order bought with game coins that could not be completed yet.
 */
public class DelayPaymentTask {
    /**
     * The activity and paymentInfo are kept for each retry.
     */
    private final Activity activity;
    private final PaymentInfo paymentInfo;

    public DelayPaymentTask(Activity activity, PaymentInfo paymentInfo) {
        this.activity = activity;
        this.paymentInfo = paymentInfo;
    }

    public String getOrderId() {
        return paymentInfo.getOrderId();
    }

    public OrderInfo getOrderInfo() {
        return paymentInfo.getOrderInfo();
    }

    /**
     * Tries to complete the order; true when it went through.
     */
    boolean pay() {
        // This is the same request TencentBuypropsTask makes for the first try.
        JSONObject result = QuickHttpHelper.tencentPay(activity, getOrderId());
        // A missing answer or a missing "result" counts as not gone through.
        return result != null && result.optBoolean("result");
    }
}
