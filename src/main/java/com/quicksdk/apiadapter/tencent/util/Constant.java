package com.quicksdk.apiadapter.tencent.util;

/**
 * Set by SdkAdapter.initConstants before the QG init request.
 */
public class Constant {
    /** The channel's app id (productCode). */
    public static String K;
    /** The app's versionCode. */
    public static int L;
    /** The app's versionName. */
    public static String M;
    /** The channel. */
    public static String N;
}
