/*
 * Handles the reply to the pay-type HTTP request that PayAdapter sends. A request failure or JSON
 * the code cannot parse is reported through PayAdapter.payFailed. On success, an empty
 * otherPayType or the value 4 opens the H5 pay center in SwitchThirdActivity, with a query string
 * built from the order and role. Any other value queues a type-10 balance query, which continues
 * in PayAdapter.handleQueryMessage.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;
import com.quicksdk.apiadapter.tencent.util.HttpRequest;
import com.quicksdk.apiadapter.tencent.util.QGParameter;
import com.quicksdk.apiadapter.tencent.util.QGSdkUtils;
import com.quicksdk.apiadapter.ui.SwitchThirdActivity;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

class PayTypeRequest extends HttpRequest<String> {
	final PayAdapter owner;
	private final Activity activity;
	private final OrderInfo orderInfo;
	private final String cpOrderNo;
	private final GameRoleInfo roleInfo;

	PayTypeRequest(PayAdapter owner, Activity activity, OrderInfo orderInfo, String cpOrderNo,GameRoleInfo roleInfo) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.cpOrderNo = cpOrderNo;
		this.roleInfo = roleInfo;

	}

	@Override
	public void onFailed(String error) {
		Log.e(PayAdapter.TAG, "Failed" + error);
		this.owner.payFailed(error);
	}

	@Override
	public void onSuccess(String result) {
		Log.e(PayAdapter.TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws JSONException when the key is missing, and the catch below turns
			// that into payFailed.
			String otherPayType = jsonObject.getString("otherPayType");
			// 支付方式为空或为4时走h5支付中心
			if (otherPayType.isEmpty() || Integer.valueOf(otherPayType) == 4) {
				// Stored on the adapter. The pay center path is appended with no separator, so the
				// base URL must carry its own trailing slash.
				this.owner.h5Url = jsonObject.getString("sfzfh5Api");
				Log.e(PayAdapter.TAG, this.owner.h5Url);
				String url = this.owner.h5Url + "payH5/payCenter";
				String data = "";
				QGParameter nParameters = new QGParameter(activity);
				// The "" + prefix turns a null getter result into the text "null" instead of
				// throwing.
				nParameters.addParameter("goodsName", "" + this.orderInfo.getGoodsName());
				nParameters.addParameter("productCode", AppConfig.getInstance().getConfigValue("productCode"));
				nParameters.addParameter("amount", "" + this.orderInfo.getAmount());
				nParameters.addParameter("channelCode", "" + AppConfig.getInstance().getChannelType());
				nParameters.addParameter("uid", "" + UserAdapter.qgUid);
				nParameters.addParameter("cpOrderNo", "" + this.cpOrderNo);
				nParameters.addParameter("orderSubject", "" + this.orderInfo.getGoodsDesc());
				nParameters.addParameter("roleName", "" + this.roleInfo.getGameRoleName());
				nParameters.addParameter("roleLevel", "" + this.roleInfo.getGameRoleLevel());
				nParameters.addParameter("serverName", "" + this.roleInfo.getServerName());
				// extraParams repeats cpOrderNo, which PayAdapter.pay fills with its username
				// argument.
				nParameters.addParameter("extraParams", "" + cpOrderNo);
				nParameters.addParameter("callbackUrl", "" +this. orderInfo.getCallbackUrl());
				nParameters.addParameter("deviceId", QGSdkUtils.deviceUniqueId(this.activity));
				data = nParameters.create(false, "YOUR_SIGN_KEY", 1);

				url = url + "?" + data;
				Intent payCenter = new Intent(this.activity, SwitchThirdActivity.class);
				Log.e(PayAdapter.TAG, url);
				payCenter.putExtra("url", url);
				// Request code 22 identifies this launch when the result returns to the activity's
				// onActivityResult.
				this.activity.startActivityForResult(payCenter, 22);
			} else {
				try {
					// Type 10 is the value handleQueryMessage treats as the pre-purchase query. If
					// queuing the task fails, the error is logged and sent to ExCollector.
					QuickActionManager.getManager().addTask(new TencentQueryTask(this.activity, 10));
				} catch (Exception e) {
					Log.e(PayAdapter.TAG, "pay Exception");
					ExUtils.printThrowableInfo(e);
					ExCollector.reportError(e, ExNode.PAY);
				}

			}
		} catch (JSONException e) {
			Log.e(PayAdapter.TAG, "Erro" + e.toString());
			e.printStackTrace();
			this.owner.payFailed(e.getMessage());
		}
	}
}
