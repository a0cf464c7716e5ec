/* Stand-in for the YSDK sign-in and billing library (com.tencent.ysdk), which no registry serves.
 * It keeps one signed-in account per platform and the game coins of each account, logs the lifecycle calls it
 * gets, and answers on the main thread as the library does. Its recharge answers unpaid unless a test's own call
 * sets it to pay. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDK";
    /** Extras of an intent that wakes the game up from QQ or WeChat with an account. */
    public static final String EXTRA_WAKEUP_PLATFORM = "ysdk.wakeup.platform";
    public static final String EXTRA_WAKEUP_OPEN_ID = "ysdk.wakeup.open_id";

    private static UserListener userListener;
    private static final Map<Integer, UserLoginRet> accounts = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static UserLoginRet current;
    private static UserLoginRet wakeup;
    private static int nextLoginFlag;
    private static boolean rechargePays;

    /**
     * This and the other lifecycle calls only log, while YSDK itself starts up in onCreate.
     */
    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.d(TAG, "setBuglyListener " + listener.getClass().getSimpleName());
    }

    public static void setUserListener(UserListener listener) {
        Log.d(TAG, "setUserListener " + listener.getClass().getSimpleName());
        userListener = listener;
    }

    /** A wake-up with an account other than the signed-in one is kept for switchUser and reported. */
    public static synchronized void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent);
        if (intent == null || !intent.hasExtra(EXTRA_WAKEUP_OPEN_ID)) {
            return;
        }
        final WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra(EXTRA_WAKEUP_PLATFORM, ePlatform.QQ.val());
        ret.open_id = intent.getStringExtra(EXTRA_WAKEUP_OPEN_ID);
        if (current != null && !current.open_id.equals(ret.open_id)) {
            ret.flag = WakeupRet.FLAG_DIFF_ACCOUNT;
            wakeup = newAccount(ret.platform, ret.open_id);
        }
        post(() -> userListener.OnWakeupNotify(ret));
    }

    /** Signs the platform's account in (made on its first login) and tells the user listener. */
    public static synchronized void login(ePlatform platform) {
        // Signs in at once with no QQ or WeChat authorization screen, unlike YSDK, whose login
        // asks the user in that app first.
        UserLoginRet ret = new UserLoginRet();
        if (nextLoginFlag != 0) {
            ret.ret = 1;
            ret.flag = nextLoginFlag;
            ret.platform = platform.val();
            ret.msg = "login failed, flag " + nextLoginFlag;
            nextLoginFlag = 0;
        } else {
            if (!accounts.containsKey(platform.val())) {
                accounts.put(platform.val(), newAccount(platform.val(), platform.name().toLowerCase() + "_" + token()));
            }
            current = accounts.get(platform.val());
            copy(current, ret);
        }
        notifyLogin(ret);
    }

    public static synchronized void getLoginRecord(UserLoginRet ret) {
        if (current == null) {
            ret.ret = 1;
            ret.flag = UserLoginRet.FLAG_NOT_LOGGED_IN;
            ret.msg = "not logged in";
            return;
        }
        copy(current, ret);
    }

    public static synchronized String getPf() {
        return current == null ? "" : current.pf;
    }

    public static synchronized void logout() {
        Log.d(TAG, "logout");
        current = null;
    }

    /** After a wake-up with another account: true switches to it, false keeps the local one; false back when none is pending. */
    public static synchronized boolean switchUser(boolean useWakeupAccount) {
        if (wakeup == null || current == null) {
            return false;
        }
        if (useWakeupAccount) {
            accounts.put(wakeup.platform, wakeup);
            current = wakeup;
        }
        wakeup = null;
        UserLoginRet ret = new UserLoginRet();
        copy(current, ret);
        notifyLogin(ret);
        return true;
    }

    /** Buys saveValue game coins for the signed-in account: unpaid unless a test has called setRechargePays(true). */
    public static synchronized void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                             String ysdkExt, final PayListener listener) {
        // zoneId, isCanChange, resData and ysdkExt are ignored, and no pay screen opens, unlike
        // YSDK, which shows its own payment screen.
        final PayRet ret = new PayRet();
        if (rechargePays && current != null) {
            balances.put(current.open_id, getBalance(current.open_id) + Integer.parseInt(saveValue));
            ret.payState = PayRet.PAYSTATE_PAYSUCC;
        } else {
            ret.ret = 1;
            ret.payState = PayRet.PAYSTATE_PAYERROR;
            ret.msg = "unpaid";
        }
        post(() -> listener.OnPayNotify(ret));
    }

    /** A test's own call: recharges are paid from now on, or no longer. */
    public static synchronized void setRechargePays(boolean pays) {
        rechargePays = pays;
    }

    /** A test's own call: the next login fails with this flag (1004: QQ is not installed, ...). */
    public static synchronized void setNextLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /** For the game server stand-in: whether the token is the signed-in account's access or pay token. */
    public static synchronized boolean isTokenValid(String openId, String token) {
        return current != null && current.open_id.equals(openId)
                && (current.accessToken.equals(token) || current.payToken.equals(token));
    }

    public static synchronized int getBalance(String openId) {
        Integer balance = balances.get(openId);
        return balance == null ? 0 : balance;
    }

    public static synchronized boolean spend(String openId, int coins) {
        if (getBalance(openId) < coins) {
            return false;
        }
        balances.put(openId, getBalance(openId) - coins);
        return true;
    }

    private static UserLoginRet newAccount(int platform, String openId) {
        UserLoginRet account = new UserLoginRet();
        account.platform = platform;
        account.open_id = openId;
        account.pf = "stub_" + platform;
        account.pf_key = token();
        account.accessToken = token();
        account.payToken = token();
        return account;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.ret = 0;
        to.flag = 0;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.accessToken = from.accessToken;
        to.payToken = from.payToken;
    }

    private static void notifyLogin(final UserLoginRet ret) {
        post(() -> userListener.OnLoginNotify(ret));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
