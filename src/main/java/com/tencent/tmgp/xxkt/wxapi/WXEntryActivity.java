/*
 * Lets the WeChat SDK deliver its callbacks to YSDK's WeChat entry handling, unchanged.
 */
package com.tencent.tmgp.xxkt.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {

}
