package com.quicksdk.apiadapter.tencent.util;

/**
 * Set by SdkAdapter.initConstants before the QG init request.
 */
public class Constant {
    /** The channel's app id (productCode). */
    public static String channelAppId;
    /** The app's versionCode. */
    public static int versionCode;
    /** The app's versionName. */
    public static String versionName;
    /** The channel. */
    public static String channel;
}
