package com.quicksdk.apiadapter.tencent.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fields of a QG server request, with the device's id, signed with QGSdkUtils.signData.
 */
public class QGParameter {
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public QGParameter(Context context) {
        // Every request carries deviceId, so deviceId is also part of what signData signs.
        params.put("deviceId", QGSdkUtils.deviceUniqueId(context));
    }

    public QGParameter addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The signed form body that the server reads.
     */
    public String create() {
        return build(true, QGSdkUtils.signData(params));
    }

    /**
     * The signed query string, its values URL-encoded when encode is set. signType 1 is MD5, the one
     * sign that signData makes.
     */
    public String create(boolean encode, String signKey, int signType) {
        return build(encode, QGSdkUtils.signData(params, signKey));
    }

    private String build(boolean encode, String sign) {
        StringBuilder query = new StringBuilder();
        try {
            // The TreeMap sorts the keys so the order is stable. {productCode=X, deviceId=d} gives
            // "deviceId=d&productCode=X&sign=...".
            for (Map.Entry<String, Object> param : new TreeMap<String, Object>(params).entrySet()) {
                String value = String.valueOf(param.getValue());
                query.append(param.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        // The sign always comes last and is never URL-encoded.
        return query.append("sign=").append(sign).toString();
    }
}
