/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry.
 * It also stands in for the game server behind it: a plain in-process order book that checks YSDK tokens
 * and spends the game coins that the YSDK stand-in holds. */
package com.quicksdk.net;

import android.app.Activity;
import android.util.Base64;

import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Connect {
    private static final Connect instance = new Connect();
    /** Booked orders: order id to price in game coins. */
    private final Map<String, Integer> orders = new HashMap<>();
    private int lastOrder;

    public static Connect getInstance() {
        return instance;
    }

    /** The host's part before it calls pay: the game server books the order and gives back its id. */
    public synchronized String createOrder(OrderInfo orderInfo) {
        int rate = Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_rate"));
        String orderId = "QO" + (++lastOrder);
        orders.put(orderId, (int) (orderInfo.getAmount() * rate));
        return orderId;
    }

    /** Checks the login token (Base64 of JSON with pf, access_token, pf_key and platform qq or wx) with YSDK. */
    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        try {
            JSONObject token = new JSONObject(new String(Base64.decode(userInfo.getToken(), Base64.NO_WRAP), "UTF-8"));
            String platform = token.getString("platform");
            if (token.has("pf") && token.has("pf_key") && ("qq".equals(platform) || "wx".equals(platform))
                    && YSDKApi.isTokenValid(userInfo.getUID(), token.getString("access_token"))) {
                notifier.onSuccess(userInfo);
                return;
            }
            notifier.onFailed("token check failed", "");
        } catch (Exception e) {
            notifier.onFailed("token check failed: " + e.getMessage(), "");
        }
    }

    /** /v2/order/ysdkCoins answers the account's balance; /v2/order/ysdkPays spends an order's price or answers 20216. */
    public synchronized ApiResult<JSONObject> extramsNetApi(Activity activity, String path, HashMap<String, Object> params) {
        try {
            String openId = String.valueOf(params.get("openid"));
            if (!YSDKApi.isTokenValid(openId, (String) params.get("openkey"))) {
                return failure(1001, "not signed in");
            }
            if ("/v2/order/ysdkCoins".equals(path)) {
                return success(new JSONObject().put("ret", 0).put("balance", YSDKApi.getBalance(openId)));
            }
            if (!"/v2/order/ysdkPays".equals(path)) {
                return failure(404, "no such api " + path);
            }
            Integer price = orders.get(params.get("order_id"));
            if (price == null) {
                return failure(1002, "no such order");
            }
            if (!YSDKApi.spend(openId, price)) {
                return failure(20216, "not enough game coins");
            }
            orders.remove(params.get("order_id"));
            return success(new JSONObject().put("ret", 0).put("balance", YSDKApi.getBalance(openId)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ApiResult<JSONObject> success(JSONObject data) throws JSONException {
        return new ApiResult<>(true, new JSONObject().put("result", true).put("data", data), null);
    }

    private static ApiResult<JSONObject> failure(int id, String message) throws JSONException {
        JSONObject error = new JSONObject().put("id", id).put("message", message);
        return new ApiResult<>(false, new JSONObject().put("result", false).put("message", message), error);
    }
}
