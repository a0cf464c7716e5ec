/*
 * Builds and sends signed, encrypted ad-tracking requests. buildAdParameters gathers device and
 * app details from the shared AdTrackingManager singleton, adds caller-supplied fields, then
 * returns two form fields: the AES-encrypted JSON of all entries and an MD5 signature over their
 * sorted query string plus the app key. sendAdTracking posts such a Parameter to a path under the
 * tracking API. AdTrackingManager must already hold a context, product code, network type and app
 * key before parameters are built.
 */
package unnamed;

import android.provider.Settings;
import android.text.TextUtils;

import com.quickjoy.lib.jkhttp.HttpClient;
import com.quickjoy.lib.jkhttp.Parameter;
import com.quickjoy.lib.jkhttp.Request;
import com.quickjoy.lib.jkhttp.Response;
import com.quickjoy.lib.utility.CryptUtils;
import com.quickjoy.lib.utility.DeviceInfo;
import com.quickjoy.lib.utility.LogHelper;
import com.quickjoy.lib.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AdTrackingHelper {

	/**
	 * Appends path to the API base and posts param with 5-second connect and read timeouts;
	 * network and HTTP errors propagate to the caller.
	 */
	static Response sendAdTracking(String path, Parameter param)
			throws Exception {

		HttpClient client = new HttpClient.Builder().connectTimeout(5 * 1000)
				.readTimeout(5 * 1000).build();

		Request request = new Request.Builder().url("https://adtracking.quicksdk.net/api" + path).parameter(param).post()
				.build();

		return client.newCall(request).excute();
	}

	/**
	 * Sorts keys so the signature does not depend on HashMap order, e.g. {b=2, a=1} gives
	 * "a=1&b=2"; an empty map gives "".
	 */
	public static String buildQueryString(HashMap<String, Object> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		String queryString = "";
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key).toString();
			if (i == (keys.size() - 1)) {
				queryString += (key + "=" + value);
			} else {
				queryString += (key + "=" + value + "&");
			}
		}
		return queryString;
	}

	public static Parameter buildAdParameters(HashMap<String, Object> pam) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		DeviceInfo deviceInfo = DeviceInfo.getInstance(AdTrackingManager.getInstance().context);
		params.put("productCode", AdTrackingManager.getInstance().productCode);
		params.put("platform", "1");
		params.put("sdkVersion", "1.0.0");

		// These lookups share one try, so the first failure skips every later device field while
		// the rest of the method still runs.
		try {
			params.put("deviceId", deviceInfo.getDeviceID());
			params.put("idfa", !TextUtils.isEmpty(deviceInfo
					.getImei()) ? deviceInfo.getImei() : "null");
			params.put("device_os", deviceInfo.getOsName());
			params.put("device_os_v", deviceInfo.getOsVersion());
			params.put("deviceName", deviceInfo.getDeviceName());
			params.put("os_language", deviceInfo.getOsLanguage());
			params.put("country_code", deviceInfo.getCountryCode());
			params.put("ismobiledevice", deviceInfo.isMobile() ? "1" : "0");
			params.put("imei", deviceInfo.getImei());
			params.put("imsi", "0");
			params.put("wifimac", deviceInfo.getWifiMac());
			params.put("screen_height", String.valueOf(deviceInfo
					.getScreenHeight()));
			params.put("screen_width", String.valueOf(deviceInfo
					.getScreenWidth()));
			params.put("dpi", String.valueOf(deviceInfo.getDpi()));
			params.put("mobileNo", "0");
			params.put("android_id",Settings.Secure.getString(AdTrackingManager.getInstance().context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
			LogHelper.e("ADP ", params.toString());
		} catch (Exception e) {
			LogHelper.w("ADP ", "error,but can be ignor.", e);
		}

		// Kept in its own try so a package lookup failure does not discard the device fields
		// above.
		try {
			params.put("gameVersion",AdTrackingManager
						.getInstance().context
						.getPackageManager()
						.getPackageInfo(AdTrackingManager.getInstance().context.getPackageName(), 0).versionName);
			params.put("package_name", AdTrackingManager.getInstance().context.getPackageName());
		} catch (Exception e) {
			LogHelper.w("ADP ", "error,but can be ignor.", e);
		}

		params.put("net_type", AdTrackingManager.getInstance().netType);
		// Milliseconds since the epoch; since it is part of both payload and signature, repeated
		// calls produce different signs.
		params.put("time", System.currentTimeMillis());

		// Caller entries go in last, so they replace any default with the same key.
		if (pam != null) {
			Iterator<String> iter = pam.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();

				params.put(key, pam.get(key));
			}
		}

		JSONObject paramBuilder = new JSONObject();
		Iterator<String> keySet = params.keySet().iterator();
		while (keySet.hasNext()) {
			String key = keySet.next();
			try {
				paramBuilder.put(key, params.get(key));
			} catch (Exception e) {
				LogHelper.w("ADP ", "param to json error", e);
			}
		}
		String data = "";
		try {
			data = paramBuilder.toString();
			// The app key from AdTrackingManager serves both as the AES key here and as the
			// signing suffix below.
			data = CryptUtils.encryptAES(data, AdTrackingManager.getInstance().getAppKey());
			if (data == null || TextUtils.isEmpty(data)) {
				LogHelper.e("ADP ", "encrypt api jsonData error:result is null or empty.");
			}
		} catch (Exception e) {
			LogHelper.w("ADP ", "encrypt api data error", e);
		}

		// Signs the plain sorted entries, not the encrypted JSON: for entries {a=1, b=2} and key K
		// the input is "a=1&b=2&K", then lowercased MD5.
		String signStr = buildQueryString(params) + "&" + AdTrackingManager.getInstance().getAppKey();
		String sign = Utils.md5(signStr).toLowerCase(Locale.ENGLISH);
		if (sign == null || TextUtils.isEmpty(sign)) {
			LogHelper.e("ADP ", "getSing error:result is null or empty.");
		}
		return new Parameter.Builder().addParameter("data", data)
				.addParameter("sign", sign).build();
	}

}
