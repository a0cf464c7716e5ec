/* Replacement for the maker's helper library (com.quickjoy.lib), which no registry serves: small working helpers. */
package com.quickjoy.lib.utility;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/** The device fields, read from Android. */
public class DeviceInfo {
    private final Context context;
    private final TelephonyManager telephony;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /** Stable for the device: the MD5 of the build fingerprint and the Android id. */
    public String getDeviceID() {
        return Utils.md5(Build.FINGERPRINT + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getImei() {
        try {
            String imei = telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getOsName() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getOsLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountryCode() {
        return telephony.getSimCountryIso();
    }

    public boolean isMobile() {
        return telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public String getWifiMac() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public int getDpi() {
        return metrics().densityDpi;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
