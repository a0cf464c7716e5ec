/*
 * Exposes extra channel features by numeric code: 101 and 999 each trigger a YSDK immersive-icon
 * feature, and isFunctionSupported reports exactly those two codes as available. callFunction
 * returns an empty result once it has dispatched a feature and an error text for unknown codes, so
 * the result says nothing about whether the feature itself worked.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * A snapshot of ActivityAdapter.tag taken when this class loads; later changes to the tag are
     * not seen here.
     */
    private static final String TAG = ActivityAdapter.tag;

    private static class AdapterHolder {
        private static ExtendAdapter instance = new ExtendAdapter();

        private AdapterHolder() {
        }
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        String result = "";
        Log.d(TAG, "callFunction, funcType = " + funcType);
        switch (funcType) {
            case 101:
                // Code 101 is posted to the UI thread, while 999 below runs directly on the
                // caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }
                });
                break;
            case 999:
                ImmersiveIconApi.getInstance().performFeature("vplayer");
                break;
            default:
                result = "Failed, no such function";
                break;
        }
        return result;
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(TAG, "isFunctionSupported funcType = " + funcType);
        switch (funcType) {
            case 101:
            case 999:
                return true;
        }
        Log.d(TAG, "isFunctionSupported return false");
        return false;
    }
}
