/*
 * Turns a YSDK pay result into a message for PayAdapter's handler, with YSDK's ret.msg as the
 * message object. A success needs both ret 0 and the paid state. A cancel depends on the pay state
 * alone, whatever ret is.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * YSDK's answer to a game coin recharge, handed to PayAdapter: what 11, arg1 21 paid, 22 cancelled,
 * 23 failed with the error text.
 */
public class YsdkPayCallback implements PayListener {
    private static final String TAG = ActivityAdapter.tag;
    private final PaymentInfo paymentInfo;

    public YsdkPayCallback(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d(TAG, "OnPayNotify order " + paymentInfo.getOrderId() + ", ret = " + ret.ret + ", payState = " + ret.payState);
        // 23 is the fallback: for example, ret 0 with a pay state that is neither paid nor
        // cancelled is reported as failed.
        int result = 23;
        if (ret.ret == 0 && ret.payState == PayRet.PAYSTATE_PAYSUCC) {
            result = 21;
        } else if (ret.payState == PayRet.PAYSTATE_PAYCANCEL) {
            result = 22;
        }
        // obtainMessage ties the message to PayAdapter's handler, so sendToTarget runs the result
        // on that handler's thread and not on YSDK's calling thread.
        PayAdapter.getInstance().getHandler().obtainMessage(11, result, 0, ret.msg).sendToTarget();
    }
}
