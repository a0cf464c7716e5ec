/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.pay;

/** A recharge's answer. */
public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int ret;
    public int payState;
    public String msg = "";
}
