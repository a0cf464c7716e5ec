/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves. */
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

/** Opens one of YSDK's own features (bbs, vplayer); the stand-in logs which. */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        Log.d("YSDK", "performFeature " + feature + " on " + Thread.currentThread().getName());
    }
}
