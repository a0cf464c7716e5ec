/*
 * Static helpers for an Android game SDK: AES encryption and decryption of Base64 text keyed by a
 * string seed, MD5 hex digests and parameter signing, device and network probes, screen metrics, a
 * private preferences store named "quickgame" and one reused toast. signData sorts the parameters
 * by key, joins them as key=value pairs with '&', appends the key and hashes the result through
 * getMD5Str. deviceUniqueId folds build fields, telephony IDs, the Android ID and the serial
 * property into one string and returns its uppercase MD5 hex. Shared static state is the cached
 * Bluetooth address and the single Toast; saveString and getString read and write the same
 * preferences file.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class QGSdkUtils {
    /**
     * One toast kept for the process, so a new message replaces the text of the one on screen
     * instead of queueing another.
     */
    private static Toast toast;
    private static final String prefsName = "quickgame";


    /**
     * Cache for getBluetoothAddress; once set, either to an address or to the two-single-quote
     * text, later calls return it without asking the adapter again.
     */
    public static String bluetoothAddress = null;


    /**
     * Base64-decodes, then decrypts with AES/ECB/PKCS5Padding using the raw seed bytes as the key,
     * so the seed must give 16, 24 or 32 bytes. Any failure (bad key length, bad Base64, wrong key
     * or padding) is printed and yields null. Plaintext bytes are read with the platform default
     * charset.
     */
    public static String decryptAES(String encryptedData, String seed) {
        byte[] decrypted = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(seed.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            decrypted = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }

        return new String(decrypted);
    }


    public static String deviceUniqueId(Context context) {
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        // Only the length of the model name goes in, not the name itself.
        String m_szDevIDShort = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.HOST
                + Build.ID + Build.MANUFACTURER + Build.MODEL.length() + Build.PRODUCT;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        String simSerialNum = tm.getSimSerialNumber();
        String imsi = tm.getSubscriberId();
        String androidid = android.provider.Settings.Secure.getString(
                context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String serial = null;
        try {
            // Reads the ro.serialno system property through reflection; any failure leaves serial
            // null, which the next step turns into the text "null".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception ignored) {

        }

        // Each missing or empty ID becomes the literal text "null", so the string still has a
        // value in every slot.
        String m_szLongID = m_szDevIDShort + (TextUtils.isEmpty(imei) ? "null" : imei)
                + (TextUtils.isEmpty(simSerialNum) ? "null" : simSerialNum)
                + (TextUtils.isEmpty(imsi) ? "null" : imsi)
                + (TextUtils.isEmpty(androidid) ? "null" : androidid)
                + (TextUtils.isEmpty(serial) ? "null" : serial);

        msgDigest.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte[] m_szUniqueID = msgDigest.digest();

        String tryEncodeStr = "";

        for (int i = 0; i < m_szUniqueID.length; i++) {

            // Masks the byte to 0..255; values up to 0xF get a leading zero so every byte gives
            // two hex digits, e.g. 0x0A gives "0a", later "0A", and the 16 digest bytes give 32
            // characters.
            int v = m_szUniqueID[i] & 0xFF;
            if (v <= 0xF) {

                tryEncodeStr += "0";
            }
            tryEncodeStr += Integer.toHexString(v);
        }

        return tryEncodeStr.toUpperCase();
    }


    /**
     * Inverse of decryptAES: AES/ECB/PKCS5Padding over the default-charset bytes of data, then
     * Base64 with DEFAULT flags, which adds line breaks to the output. Failures print and return
     * null.
     */
    public static String encryptAES(String data, String seed) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(seed.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            encrypted = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }


    public static String getBluetoothAddress(Context context) {

        // Returns the cached value even if Bluetooth has since been turned off.
        if (bluetoothAddress != null) {
            return bluetoothAddress;
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

            // An enabled adapter with an empty address caches the two-single-quote text; a missing
            // or disabled adapter returns that text without caching, so a later call tries again.
            if (!TextUtils.isEmpty(mBluetoothAdapter.getAddress()))
                bluetoothAddress = mBluetoothAdapter.getAddress();
            else {
                bluetoothAddress = "''";
                return bluetoothAddress;
            }

        } else return "''";

        return bluetoothAddress;
    }


    /**
     * The two-single-quote text only comes back when the service is missing; otherwise the SIM ISO
     * code is returned as is, possibly empty.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) return "''";

        return telManager.getSimCountryIso();
    }


    /**
     * A missing service gives the two-single-quote text, while a null or empty device ID gives an
     * empty string.
     */
    public static String getImei(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) return "''";

        String s = telManager.getDeviceId();
        if (TextUtils.isEmpty(s))
            s = "";
        return s;
    }

    /**
     * A null or empty subscriber ID, like a missing service, gives the two-single-quote text.
     */
    public static String getImsi(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) return "''";
        return TextUtils.isEmpty(telManager.getSubscriberId()) ? "''" : telManager.getSubscriberId();
    }


    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }


    /**
     * MD5 of the UTF-8 bytes as lowercase hex with two digits per byte, e.g. a byte 0x05 becomes
     * "05"; signData relies on this format.
     */
    public static String getMD5Str(String key) {

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(key.getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }

        return md5StrBuff.toString();
    }


    /**
     * Codes: 0 when there is no active network or the SIM operator matches none of the listed
     * codes, 1 for a GPRS subtype, 2 to 4 by SIM operator code. The subtype is checked first, and
     * the operator check runs for any other active connection, including Wi-Fi.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();

        if (info == null) {
            return 0;
        } else {
            int type = info.getSubtype();
            if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
                return 1;
            } else {
                // Judge for Mobile network
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperator = tManager.getSimOperator();
                if ("46002".equals(networkOperator) || "46000".equals(networkOperator)) {
                    return 2;
                } else if ("46001".equals(networkOperator)) {
                    return 3;
                } else if ("46003".equals(networkOperator)) {
                    return 4;
                } else {
                    return 0;
                }
            }
        }
    }


    /**
     * Expects a dotted name such as "R.layout.main": the second part is the resource type and the
     * third its name, giving getIdentifier("main", "layout", package). Fewer than three parts
     * throws ArrayIndexOutOfBoundsException; an unknown resource gives 0.
     */
    public static int getResId(Context context, String rString) {
        String[] rStrings = rString.split("\\.");
        return context.getResources().getIdentifier(rStrings[2], rStrings[1],
                context.getPackageName());
    }


    public static int[] getScreenCfg(Context context) {
        // Filled as width in pixels, height in pixels, density in dpi.
        int[] params = new int[3];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        params[0] = metrics.widthPixels;
        params[1] = metrics.heightPixels;
        params[2] = metrics.densityDpi;

        return params;
    }


    /**
     * Returns "" when the key was never saved.
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }


    public static String getWifiAddress(Context context) {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // wifiInfo is null only when wifiMgr is, so the check on wifiMgr below also covers
        // wifiInfo.
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
                .getConnectionInfo());

        if (null != wifiMgr)
            macAddress = TextUtils.isEmpty(wifiInfo.getMacAddress()) ? "" : wifiInfo.getMacAddress();
        return macAddress;
    }


    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a getString right after already sees the new
        // value in memory.
        editor.apply();
    }


    public static void showToast(Context context, String string) {
        if (toast == null) {
            // The application context from the first call is kept for every later toast.
            toast = Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT);
        } else {
            toast.setText(string);
        }
        toast.show();
    }


    /**
     * Signs with the fixed key text given here.
     */
    public static String signData(HashMap<String, Object> params) {
        return QGSdkUtils.signData(params, "YOUR_SIGN_KEY");
    }

    /**
     * A null or empty map gives null. The TreeMap orders keys by natural String order, e.g. {b=2,
     * a=1} with key K hashes "a=1&b=2&K"; a null value is written as "null".
     */
    public static String signData(HashMap<String, Object> params, String channelKey) {
        if (params == null || params.size() == 0)
            return null;

        TreeMap<String, Object> retMap = new TreeMap<>();
        retMap.putAll(params);
        Iterator<String> iterator = retMap.keySet().iterator();
        StringBuffer strBuff = new StringBuffer();

        String key = "";
        while (iterator.hasNext()) {
            key = iterator.next();
            strBuff.append(key).append("=").append(retMap.get(key)).append("&");
        }
        strBuff.append(channelKey);
        return QGSdkUtils.getMD5Str(strBuff.toString());
    }

}
