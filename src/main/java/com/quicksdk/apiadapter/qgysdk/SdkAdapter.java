/*
 * Initializes the channel: init reads the bundled ysdkconf.ini to decide on debug mode, marks the
 * adapter inited, reports to the QuickSDK init notifier and then starts a separate handshake that
 * posts device details to an HTTP endpoint. It also serves as the YSDK bugly listener registered
 * in ActivityAdapter.onCreate, answering crash callbacks with no extra data. The Activity given to
 * init is kept for getActivity, and exit only reports success to the exit notifier.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.tencent.util.Constant;
import com.quicksdk.apiadapter.tencent.util.DataManager;
import com.quicksdk.apiadapter.tencent.util.HttpRequest;
import com.quicksdk.apiadapter.tencent.util.QGParameter;
import com.quicksdk.apiadapter.tencent.util.QGSdkUtils;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkAdapter implements ISdkAdapter, BuglyListener {

    /**
     * Becomes true only after the config file has been read without an exception and is never
     * reset.
     */
    private boolean inited=false;
    Activity activity;
    public static int platform = ePlatform.None.val();
    /**
     * Same snapshot of ActivityAdapter.tag as in ExtendAdapter, fixed when this class loads.
     */
    static final String TAG = ActivityAdapter.tag;
    AlertDialog dialog;

    private static class AdapterHolder {
        private static SdkAdapter instance = new SdkAdapter();

        private AdapterHolder() {
        }
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.3.6";
    }

    @Override
    public String getSdkSubVersion() {
        return "52";
    }

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
        // A null Activity reports failure and returns early, leaving inited false and the stored
        // Activity unchanged.
        if(null == activity){
            Log.e(TAG, "init error, context is null");
            if (QuickSDK.getInstance().getInitNotifier() != null) {
                QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
            }
            return;
        }
        this.activity = activity;
        try {
            // Any exception here, including a missing asset, takes the catch branch, which reports
            // init failure and leaves inited false.
            InputStream iniStream = activity.getAssets().open("ysdkconf.ini");
            InputStreamReader inputreader = new InputStreamReader(iniStream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";

            // 配置指向测试环境时打开调试模式
            while ((line = buffreader.readLine()) != null) {
                // Lines starting with ';' are ini comments and are skipped.
                if (line.startsWith(";"))
                    continue;
                if ("YSDK_URL=https://ysdktest.qq.com".equalsIgnoreCase(line)) {
                    Log.d(TAG, "init setDebugMode true");
                    AppConfig.getInstance().setDebugMode(true);
                    break;
                }
            }
            buffreader.close();
        } catch (Exception e) {
            Log.e(TAG, "init Exception");
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.INIT);
            if (QuickSDK.getInstance().getInitNotifier() != null) {
                QuickSDK.getInstance().getInitNotifier().onFailed("context is null", "");
            }
            return;
        }
        // The flag is set even without a notifier, but initQG only runs when an init notifier is
        // registered.
        inited = true;
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            Log.d(TAG, "init successed");
            QuickSDK.getInstance().getInitNotifier().onSuccess();
            initQG(activity);
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        try {
            // Exit only notifies success; isShowExitDialog below returns false.
            if(QuickSDK.getInstance().getExitNotifier()!=null) {
                Log.d(TAG, "exit successed");
                QuickSDK.getInstance().getExitNotifier().onSuccess();
            }
        } catch (Exception e) {
            Log.e(TAG, "exit Exception");
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.EXIT);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Both crash callbacks return null, so no extra message or data is attached to crash reports.
     */
    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }


    /**
     * Fills the static Constant fields: the given app id, the version code and name from this
     * package's info, and a fixed channel of "default". If the package lookup fails, the version
     * fields keep their earlier values but the channel is still set.
     */
    private static void initConstants(Context context, String channelAppId){
        Constant.channelAppId = channelAppId;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if(info != null){
                Constant.versionCode = info.versionCode;
                Constant.versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Constant.channel = "default";
    }

    public void initQG(Activity activity){
        // The configured productCode serves as the channel app id.
        SdkAdapter.initConstants(activity, AppConfig.getInstance().getConfigValue("productCode"));
        // DataManager is initialized before the request is submitted through it under the key
        // "initData".
        DataManager.getInstance().init(activity);
        // The request carries the encoded init parameters and the endpoint URL; its outcome is
        // only logged, and nothing else in this code waits on it.
        HttpRequest request = new HttpRequest<String>() {
            @Override
            public void onFailed(String errMsg) {
                Log.e(TAG, "QG init Failed" + errMsg);
            }

            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "QG init Success");
            }
        }.addParameter(SdkAdapter.getInstance().getInitParameter(activity)).post().setUrl("https://203.0.113.10/v1/system/init");
        DataManager.getInstance().requestHttp(request, "initData");

    }
    /**
     * Collects device details into a QGParameter and returns its create() result as the request
     * payload.
     */
    public String getInitParameter(Context context){
        QGParameter parameter = new QGParameter(context);
        parameter.addParameter("deviceName", Build.MODEL);
        String imei = QGSdkUtils.getImei(context);

        // "1" when an IMEI was found, "0" otherwise; TextUtils.isEmpty treats null as empty too.
        String isMobileDevice = "0";
        if(TextUtils.isEmpty(imei)){
            isMobileDevice = "0";
        }else{
            isMobileDevice = "1";
        }
        parameter.addParameter("ismobiledevice", isMobileDevice);

        // Indexes 0, 1 and 2 are read as width, height and dpi, so the returned array must have at
        // least three entries.
        int[] screenCfg = QGSdkUtils.getScreenCfg(context);
        // Several values are fixed: isjailbroken, longitude and latitude are "0", and some fields
        // are blank. osVersion is the API level, for example 30 becomes "30".
        parameter.addParameter("isjailbroken", "0")
                .addParameter("productCode", AppConfig.getInstance().getConfigValue("productCode"))
                .addParameter("pushToken","")
                .addParameter("imei", imei)
                .addParameter("flashversion", "")
                .addParameter("countryCode", QGSdkUtils.getCountryCode(context))
                .addParameter("bluetoothMac", QGSdkUtils.getBluetoothAddress(context))
                .addParameter("osVersion", Build.VERSION.SDK_INT + "")
                .addParameter("javasupport", "1")
                .addParameter("osName", "android")
                .addParameter("wifimac", QGSdkUtils.getWifiAddress(context))
                .addParameter("defaultbrowser", "")
                .addParameter("osLanguage", QGSdkUtils.getLanguage())
                .addParameter("screenWidth", screenCfg[0] +"")
                .addParameter("screenHeight", screenCfg[1] +"")
                .addParameter("dpi", screenCfg[2]+"")
                .addParameter("imsi", QGSdkUtils.getImsi(context))
                .addParameter("netType", QGSdkUtils.getNetworkType(context) + "")
                .addParameter("longitude", "0")
                .addParameter("latitude", "0")
        ;

        return parameter.create();
    }

    /**
     * Logs and returns the flag that init sets once the config has been read.
     */
    public boolean isInited() {
        Log.d(TAG, "=>isInited = " + inited);
        return inited;
    }
}
