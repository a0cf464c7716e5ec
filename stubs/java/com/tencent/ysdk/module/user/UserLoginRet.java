/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.user;

/** A login record: ret 0 and flag 0 when signed in. */
public class UserLoginRet {
    /** The flag of a record when nobody is signed in. */
    public static final int FLAG_NOT_LOGGED_IN = 3000;

    public int ret;
    public int flag;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
