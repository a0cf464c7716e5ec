/*
 * Forwards the host Activity's lifecycle callbacks to the YSDK API and keeps the most recent
 * non-null Activity so resources can be looked up through it later. onApplicationInit has to run
 * first: it builds the shared log tag and stores the application context that getResId depends on.
 * onCreate registers SdkAdapter as the bugly listener and a YsdkCallback as the user listener.
 * onActivityResult also turns results for request code 22 into PayAdapter success or failure
 * calls.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkCallback;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

public class ActivityAdapter implements IActivityAdapter {

    private Activity activity;
    // adapter的tag名称，用来区分渠道，方便调试输出log
    public static String tag = "";
    /**
     * Stays null until onApplicationInit runs, so getResId depends on that call having happened
     * first.
     */
    private static Context appContext;

    /**
     * Holder idiom: the singleton is built when getInstance first loads AdapterHolder, and the
     * JVM's class initialization makes that creation thread-safe.
     */
    private static class AdapterHolder {
        private static ActivityAdapter instance = new ActivityAdapter();

        private AdapterHolder() {
        }
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.instance;
    }

    /**
     * Resolves a resource id by name and type in the application's package, for example
     * getResId("icon", "drawable"); getIdentifier yields 0 when no such resource exists.
     */
    public static int getResId(String imgName, String type) {
        Resources resources = appContext.getResources();
        return resources.getIdentifier(imgName, type, appContext.getPackageName());
    }

    public Activity getCtx() {
        return activity;
    }

    /**
     * Same lookup through the stored Activity, but the argument order is (type, name), the reverse
     * of getResId.
     */
    public int getResource(String type, String name) {
        Resources resources = activity.getResources();
        return resources.getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult ");
        // A null argument keeps the previously stored Activity rather than clearing it.
        if (null != activity)
            this.activity = activity;
        YSDKApi.onActivityResult(requestCode, resultCode, data);
        // 如果是支付回调
        if (requestCode == 22) {
            Log.e("adp", String.valueOf(resultCode));
            // For request 22 the mapping is: -1 gives payFailed("Code=-1"), 0 gives
            // paySuccessed(), and any other code, for example 1, gives payFailed("Code=3").
            switch (resultCode) {
                case -1: // 支付失败
                    PayAdapter.getInstance().payFailed("Code=" + resultCode);
                    break;
                case 0: // 支付成功
                    PayAdapter.getInstance().paySuccessed();
                    break;
                default:
                    PayAdapter.getInstance().payFailed("Code=3");
                    break;
            }
        }
    }

    @Override
    public void onApplicationInit(Context applicationContext) {
        // ExtendAdapter and SdkAdapter copy this field into their own static final TAG when their
        // classes initialize, so they only see this value if they load after this line.
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        appContext = applicationContext;
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        YSDKApi.onCreate(activity);
        // Passes the launch intent to YSDK, so an Activity started by an intent gets it handled on
        // creation.
        YSDKApi.handleIntent(activity.getIntent());

        // 设置bugly上报监听器，有需要的可自行处理
        YSDKApi.setBuglyListener(SdkAdapter.getInstance());

        YSDKApi.setUserListener(new YsdkCallback(activity));

        if (null != activity)
            this.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        if (null != activity)
            this.activity = activity;
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
        // Unlike the other callbacks, this one does not touch the stored Activity.
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        if (null != activity)
            this.activity = activity;
        YSDKApi.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
        if (null != activity)
            this.activity = activity;
        YSDKApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");
        if (null != activity)
            this.activity = activity;
        YSDKApi.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");
        // Only records the Activity; no YSDK call is made on start.
        if (null != activity)
            this.activity = activity;
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
        if (null != activity)
            this.activity = activity;
        YSDKApi.onStop(activity);
    }
}
