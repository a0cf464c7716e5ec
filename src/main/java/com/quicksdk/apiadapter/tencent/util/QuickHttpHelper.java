/*
 * Two server calls for the signed-in YSDK user: paying an order and querying the coin balance.
 * Each reads the current login record, sends the pay token with user type "1" when the platform is
 * 1 and the access token with "2" otherwise, and posts openid, key, pf, pfkey and zone "1" through
 * Connect.extramsNetApi to its server path. tencentPay turns the ApiResult into a small JSON
 * object with "result" and an "error" tag, while tencentQuery returns the server's own JSON with a
 * "balance" field added.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickHttpHelper {

    private static final String logTag = ActivityAdapter.tag;

    /**
     * Returns null for an empty orderId or a failed call without an error object; otherwise
     * {"result":true}, or result false with error "buy", "default error" or "net".
     */
    public static JSONObject tencentPay(Activity activity, String orderId) {

        Log.d(logTag, "=>tencentPay");

        if (TextUtils.isEmpty(orderId)) {
            Log.d(logTag, "=>tencentPay orderId is empty, return");
            return null;
        }

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String openid = ret.open_id;
        String openKey = "";
        String userType = "";
        String pf = ret.pf;
        String pfKey = ret.pf_key;
        // The platform value chooses both the token sent as openkey and the usertype, so the
        // server can tell which token it received.
        if (ret.platform == 1) {
            openKey = ret.getPayToken();
            userType = "1";
        } else {
            openKey = ret.getAccessToken();
            userType = "2";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("order_id", orderId);
            params.put("openid", openid);
            params.put("openkey", openKey);
            params.put("pf", pf);
            params.put("pfkey", pfKey);
            params.put("zoneid", "1");
            params.put("usertype", userType);

            // Runs on the calling thread, so this method must not be called from the UI thread if
            // the request is synchronous.
            ApiResult<JSONObject> apiResult = Connect.getInstance().extramsNetApi(activity, "/v2/order/ysdkPays", params);

            if (apiResult.getResult()) {
                JSONObject response = apiResult.getData();
                if (response != null) {
                    Log.d(logTag, "=>tencentPay response = " + response.toString());
                }
                jsonObject.put("result", true);
            } else {
                JSONObject err = apiResult.getError();
                if (err == null) {
                    Log.d(logTag, "=>tencentPay  error is null, return");
                    return null;
                }
                Log.d(logTag, "=>tencentPay  error = " + err.toString());

                // Error id 20216 maps to "buy". Other ids set "default error" only when a pay
                // notifier is registered and the message is non-empty; otherwise nothing is set
                // here and the check below fills in "net".
                switch (err.getInt("id")) {
                    case 20216:

                        jsonObject.put("result", false);
                        jsonObject.put("error", "buy");

                        break;
                    default:

                        if (QuickSDK.getInstance().getPayNotifier() != null &&
                                err.has("message") && !TextUtils.isEmpty(err.getString("message"))) {
                            jsonObject.put("result", false);
                            jsonObject.put("error", "default error");
                        }
                        break;
                }
            }
            // Guarantees a "result" key whenever the try block runs to its end.
            if (!jsonObject.has("result")) {
                jsonObject.put("result", false);
                jsonObject.put("error", "net");
            }
        } catch (Exception e) {
            Log.d(logTag, "=>tencentPay ex = " + e.getMessage());
            e.printStackTrace();
            // With no pay notifier the object is returned as it stood when the exception hit,
            // which may lack a "result" key.
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                try {
                    jsonObject.put("result", false);
                    jsonObject.put("error", "net");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return jsonObject;
    }

    /**
     * Returns the server JSON, or null when it sent no data. When the call succeeds and result is
     * true, data.ret of 0 copies data.balance into "balance" and returns at once; any other ret
     * sets balance to -1. Exceptions such as a missing key are logged, and whatever response
     * already held is returned.
     */
    public static JSONObject tencentQuery(Activity activity) {
        Log.d(logTag, "=>tencentQuery");
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String openid = ret.open_id;
        String openKey = "";
        String userType = "";
        if (ret.platform == 1) {
            openKey = ret.getPayToken();
            userType = "1";
        } else {
            openKey = ret.getAccessToken();
            userType = "2";
        }

        String appId = AppConfig.getInstance().getConfigValue("channel_qq_appid");
        // Current time in milliseconds, sent as text.
        String ts = "" + System.currentTimeMillis();
        String pf = ret.pf;
        String pfKey = ret.pf_key;

        JSONObject response = null;

        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("openid", openid);
            params.put("openkey", openKey);
            // pay_token is sent as an explicit null; the token itself travels as openkey.
            params.put("pay_token", null);
            params.put("appid", appId);
            params.put("ts", ts);
            params.put("pf", pf);
            params.put("pfkey", pfKey);
            params.put("zoneid", "1");
            params.put("usertype", userType);

            ApiResult<JSONObject> apiResult = Connect.getInstance().extramsNetApi(activity, "/v2/order/ysdkCoins", params);

            response = apiResult.getData();

            if (apiResult.getResult() && response.has("result") && response.getBoolean("result")) {

                JSONObject dataObject = response.getJSONObject("data");
                if (dataObject.getInt("ret") == 0) {

                    response.put("balance", dataObject.getInt("balance"));
                    return response;
                } else {
                    response.put("balance", -1);
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "=>tencentQuery ex = " + e.getMessage());
            e.printStackTrace();
        }

        // Logging only; the response goes back unchanged.
        if (response != null) {
            Log.d(logTag, "<=tencentQuery response = " + response.toString());
        }
        return response;
    }
}
