/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
