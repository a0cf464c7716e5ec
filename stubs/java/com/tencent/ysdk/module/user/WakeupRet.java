/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.user;

/** A wake-up from QQ or WeChat: the account it carries, and whether that differs from the signed-in one. */
public class WakeupRet {
    public static final int FLAG_DIFF_ACCOUNT = 1;

    public int flag;
    public int platform;
    public String open_id = "";
}
