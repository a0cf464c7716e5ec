/*
 * Runs this channel's payment flow from one process-wide instance. pay records the order, creates
 * a main-looper Handler with this object as its callback, reloads the exchange ratio and posts an
 * HTTP request. The PayTypeRequest reply opens either an H5 pay page or a balance query task.
 * Query, coin-purchase and goods-purchase results arrive as Handler messages; handleMessage routes
 * them to the three handle methods, which queue follow-up tasks, show dialogs or report through
 * payNotify. Those paths read the paymentInfo and activity that pay sets, so pay must run before
 * any message arrives.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkPayCallback;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentManager;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;
import com.quicksdk.apiadapter.tencent.util.DataManager;
import com.quicksdk.apiadapter.tencent.util.HttpRequest;
import com.quicksdk.apiadapter.tencent.util.QGParameter;
import com.quicksdk.apiadapter.tencent.util.QuickUIHelper;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PayAdapter implements Handler.Callback, IPayAdapter {
	/**
	 * Fallback exchange ratio, used when channel_rate is missing, not a number, or not positive.
	 */
	public static final int DEFAULT_PAY_RATE = 10;

	/**
	 * Static and rewritten by loadPayRate on every pay call; handleQueryMessage multiplies the
	 * order amount by it before comparing with the coin balance.
	 */
	public static int payRate = DEFAULT_PAY_RATE;
	static final String TAG = ActivityAdapter.tag;
	Activity activity;
	String h5Url;
	/**
	 * Created on the first pay call, so getHandler returns null and onDelayPaymentSuccess cannot
	 * post until pay has run.
	 */
	Handler handler;
	private OrderInfo orderInfo;// 得到pay提交的orderinfo参数
	String orderId = ""; // 得到pay提交的orderID，用于返回成功时回调
	public String payParams;
	/**
	 * Rebuilt by each pay call; the Handler callbacks, PayResultDismissListener and
	 * getCurrentPayInfo all read this latest order, so a second pay replaces the order already in
	 * progress.
	 */
	PaymentInfo paymentInfo;
	/**
	 * Its callbacks run through activity.runOnUiThread, so they need the activity that pay stores.
	 */
	TenPayNotify payNotify = new TenPayNotify(this);

	/**
	 * Holder idiom: the JVM creates the instance lazily and only once, the first time getInstance
	 * touches this class.
	 */
	private static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();

		private AdapterHolder() {}
	}

	// 请求http获取h5链接
	private void sendPayRequest(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo, final String cpOrderNo) {
		// Builds the same request as pay, but takes the order number as cpOrderNo directly; the
		// reply goes to PayTypeRequest.onSuccess or onFailed.
		HttpRequest<String> r = new PayTypeRequest(this, activity, orderInfo, cpOrderNo, roleInfo);
		QGParameter nParameters = new QGParameter(activity);
		nParameters.addParameter("productCode", AppConfig.getInstance().getConfigValue("productCode"));
		nParameters.addParameter("uid", UserAdapter.qgUid);
		nParameters.addParameter("amount", orderInfo.getAmount() + "");// 代表金额
		// create() joins the added parameters into one string, which becomes the request's single
		// parameter.
		String data = nParameters.create();
		r.addParameter(data);
		r.post();
		r.setUrl("https://203.0.113.10/v1/auth/jianchaLayLx");
		DataManager.getInstance().requestHttp(r);
	}

	private void handleBuyCoinsMessage(Message msg) {
		Log.d(PayAdapter.TAG, "handleBuyCoins"); // 充值结果回调
		// arg1 holds the coin purchase result: 21 takes the branch logged as success, 22 the one
		// logged as cancel, and any other value is treated as failure.
		int result = msg.arg1;
		if (result == 21) {
			Log.d(PayAdapter.TAG, "handleBuyCoins...if success");
			// Queues a balance query with type 11, the value handleQueryMessage treats as the
			// after-purchase case, where it either buys the goods or asks for more coins.
			TencentQueryTask task = new TencentQueryTask(
					activity,
					11);
			QuickActionManager.getManager().addTask(task);
		} else if (result == 22) {
			Log.d(PayAdapter.TAG, "handleBuyCoins...else if cancel");
			payNotify.onCancel(paymentInfo.getOrderInfo().getCpOrderID());
		} else {
			Log.d(PayAdapter.TAG, "handleBuyCoins...else failed");
			// msg.obj is cast to String and passed as both message and detail, so a sender must
			// put a String or null there.
			payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(), (String) msg.obj, (String) msg.obj);
		}
	}

	// 读取渠道兑换比例
	private static void loadPayRate() {
		// Example: channel_rate "0" or "-5" gives 10; "abc" or a missing value makes parseInt
		// throw, which also gives 10; "20" gives 20.
		int rate = 0;
		try {
			rate = Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_rate"));
			if (rate <= 0) {
				rate = PayAdapter.DEFAULT_PAY_RATE;
			}

		} catch (Exception e) {
			Log.e(PayAdapter.TAG, "setPayRate Exception");
			ExUtils.printThrowableInfo(e);
			rate = PayAdapter.DEFAULT_PAY_RATE;
		}
		PayAdapter.payRate = rate;
		Log.d(PayAdapter.TAG, "setPayRate payRate = " + payRate);
	}

	private void handleQueryMessage(Message msg) {
		Log.d(PayAdapter.TAG, "handleQueryMessage");
		// arg1 is the query type (10 is logged as TYPE_PREPAY and 11 as TYPE_AFTERPAY), and arg2
		// is the result code.
		int type = msg.arg1;
		int result = msg.arg2;
		Log.d(PayAdapter.TAG, "handleQueryMessage queryType = " + type + ", queryResult = " + result);
		if (result == 21) {
			Log.d(PayAdapter.TAG, "handleQueryMessage...if success");
			// On success msg.obj must be an Integer; unboxing null would throw here.
			int balance = (Integer) msg.obj;
			Log.d(PayAdapter.TAG, "handleQueryMessage...if success balance = " + balance);
			Log.d(PayAdapter.TAG, "handleQueryMessage...if success amount = " + paymentInfo.getOrderInfo().getAmount());
			if (type == 10) {
				Log.d(PayAdapter.TAG, "handleQueryMessage...if success TYPE_PREPAY...showQueryResultView");
				QuickUIHelper.showQueryResultView(
						activity,
						paymentInfo,
						balance,
						type);
			} else if (type == 11) {
				// Coins still missing: amount times payRate minus balance, truncated to int.
				// Example: amount 6, payRate 10 and balance 45 give 15, so the refresh dialog
				// appears; a balance of 60 gives -0 to 0 or less, so the goods purchase task runs.
				int needAmount = (int) (paymentInfo.getOrderInfo().getAmount() * PayAdapter.payRate - balance);
				Log.d(PayAdapter.TAG, "handleQueryMessage...if success TYPE_AFTERPAY actualAmount = " + needAmount);
				if (needAmount > 0) {
					Log.d(PayAdapter.TAG, "handleQueryMessage...if success TYPE_AFTERPAY...showCoinRefreshDialog");
					QuickUIHelper.showCoinRefreshDialog(activity,
							paymentInfo, balance);
				} else {
					Log.d(PayAdapter.TAG, "handleQueryMessage...if success TYPE_AFTERPAY...add TencentBuypropsTask");
					TencentBuypropsTask task = new TencentBuypropsTask(
							activity, paymentInfo);
					QuickActionManager.getManager().addTask(task);
				}
			} else {
				Log.d(PayAdapter.TAG, "handleQueryMessage...if success...else");
			}
		} else if (result == 23) {
			Log.d(PayAdapter.TAG, "handleQueryMessage...else if failed or net error");
			String errorMsg = (String) msg.obj;
			// Looks up the failure text by resource name in the host app's package at runtime.
			int errorMsgRes = activity.getResources().getIdentifier(
					"quick_tencent_query_failed", "string",
					activity.getPackageName());
			if (type == 10) {
				// The query type goes in as the detail string and is added to the toast, which
				// shows whether the pre-purchase or the after-purchase query failed.
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						errorMsg, "10");
				Toast.makeText(
						activity,
						activity.getString(errorMsgRes) + ":" + errorMsg
								+ ":10",
						Toast.LENGTH_LONG).show();
			} else if (type == 11) {
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						errorMsg, "11");
				Toast.makeText(
						activity,
						activity.getString(errorMsgRes) + ":" + errorMsg
								+ ":11",
						Toast.LENGTH_LONG).show();
			} else {
				Log.d(PayAdapter.TAG, "handleQueryMessage...else if failed or net error...else");
			}
		} else if (result == 24) {
			// Result 24 reports the failure and shows the toast for any query type, with the type
			// as the detail.
			payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
					"网络问题导致查询余额失败", "" + type);
			Toast.makeText(activity, "网络问题导致查询余额失败，请检查网络 ",
					Toast.LENGTH_LONG).show();
		} else {
			Log.d(PayAdapter.TAG, "handleQueryMessage...else");
		}

	}

	private void handlePayMessage(Message msg) {
		// 充值结果回调
		Log.d(PayAdapter.TAG, "handlerPayMessage");
		// arg1 holds the goods purchase result. On 21 the success report waits until the user
		// dismisses the result dialog (PayResultDismissListener). Results 23 and 24 report the
		// same failure, and 24 also shows a network toast.
		switch (msg.arg1) {
			case 21:
				Log.d(PayAdapter.TAG, "handlerPayMessage...RESULT_SUCCESS");
				QuickUIHelper.showPayResultDial(activity,
						new PayResultDismissListener(this));
				break;
			case 23:
				Log.d(PayAdapter.TAG, "handlerPayMessage...RESULT_FAILED");
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						"pay error", "");
				break;
			case 24:
				Log.d(PayAdapter.TAG, "handlerPayMessage...RESULT_NET_ERR");
				payNotify.onFailed(paymentInfo.getOrderInfo().getCpOrderID(),
						"pay error", "");
				Toast.makeText(activity, "连接网络失败，请稍后再试",
						Toast.LENGTH_LONG).show();
				break;
			default:
				Log.d(PayAdapter.TAG, "handlerPayMessage...default");
		}
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	/**
	 * 使用assets中的商品图片发起游戏币充值
	 */
	public void buyGameCoin(PaymentInfo info, Activity activity, int saveValue) {
		Log.d(PayAdapter.TAG, "buyGameCoin");
		YSDKApi.getLoginRecord(new UserLoginRet());
		String value = String.valueOf(saveValue);
		AssetManager assets = activity.getAssets();
		InputStream stream;
		try {
			// The product image comes from the app's assets; an empty or unreadable file ends the
			// purchase with an onFailed report and no recharge call.
			stream = assets.open("payment_good_q.png");
			if (stream.available() <= 0) {
				stream.close();
				if (QuickSDK.getInstance().getPayNotifier() != null) {
					QuickSDK.getInstance().getPayNotifier().onFailed(info.getOrderInfo().getCpOrderID(), "get png failed", "");
				}
				Log.d(PayAdapter.TAG, "buyGameCoin read assets/payment_good_q.png failed , please check it");
				return;
			}
		} catch (Exception e) {
			Log.e(PayAdapter.TAG, "buyGameCoin Exception = " + e.getMessage());
			e.printStackTrace();
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK.getInstance().getPayNotifier().onFailed(info.getOrderInfo().getCpOrderID(), "get png failed", "");
			}
			return;
		}
		// The image is decoded and then encoded again as PNG, so recharge receives the image as a
		// byte array.
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] imageData = output.toByteArray();
		Log.d(PayAdapter.TAG, "buyGameCoin...recharge saveValue = " + value);
		// saveValue is passed as a decimal string, and YsdkPayCallback receives this order's
		// PaymentInfo.
		YSDKApi.recharge("1", value, false, imageData, "ysdkExt", new YsdkPayCallback(info));
	}

	/**
	 * 获得当前的支付对象
	 */
	public PaymentInfo getCurrentPayInfo() {
		return paymentInfo;
	}

	public Handler getHandler() {
		return handler;
	}

	public TenPayNotify getPayNotify() {
		return payNotify;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	public boolean handleMessage(Message msg) {
		// msg.what picks the flow: 10 query, 11 coin purchase, 12 goods purchase, as the
		// TencentConstants names in the logs show. Returning false lets the Handler's own
		// handleMessage run afterwards.
		switch (msg.what) {
			case 10:
				Log.d(PayAdapter.TAG, "handleMessage TencentConstants.WHAT_QUERY");
				handleQueryMessage(msg);
				break;
			case 11:
				Log.d(PayAdapter.TAG, "handleMessage TencentConstants.WHAT_BUYCOINS");
				handleBuyCoinsMessage(msg);
				break;
			case 12:
				Log.d(PayAdapter.TAG, "handleMessage TencentConstants.WHAT_BUYGOODS");
				handlePayMessage(msg);
				break;
			default:
				Log.d(PayAdapter.TAG, "handleMessage default msg.what = " + msg.what);
				break;
		}
		return false;
	}

	public void onDelayPaymentSuccess(DelayPaymentTask task) {
		// Posting to the main-looper handler means the success report starts on the main thread.
		handler.post(new DelayPaymentSuccessRunnable(this, task));
	}

	public void onNewDelayOrder(DelayPaymentTask task) {
		Log.d(PayAdapter.TAG, "onNewDelayOrder");
		DelayPaymentManager.getInstance().addTask(task);
	}

	/**
	 * 发起支付请求
	 */
	public void pay(Activity activity, String username, String password, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(PayAdapter.TAG, "pay");
		// The username argument is stored as the order ID, and paySuccessed and the success
		// callbacks report it.
		this.orderInfo = orderInfo;
		this.orderId = username;

		paymentInfo = new PaymentInfo();
		paymentInfo.setOrderId(username);
		paymentInfo.setOrderInfo(orderInfo);
		this.activity = activity;
		// Created once and then reused; each activity's getMainLooper returns the same
		// process-wide main looper.
		if (this.handler == null) {
			this.handler = new Handler(activity.getMainLooper(), this);

		}
		// Read again on each pay, so a changed channel_rate applies to this order.
		PayAdapter.loadPayRate();
		// The PayTypeRequest reply decides the next step: the H5 pay center or a type-10 balance
		// query.
		HttpRequest<String> r = new PayTypeRequest(this, activity, orderInfo, username, roleInfo);
		QGParameter nParameters = new QGParameter(activity);
		nParameters.addParameter("productCode", AppConfig.getInstance().getConfigValue("productCode"));
		nParameters.addParameter("uid", UserAdapter.qgUid);
		nParameters.addParameter("amount", orderInfo.getAmount() + "");// 代表金额
		String data = nParameters.create();
		r.addParameter(data);
		r.post();
		r.setUrl("https://203.0.113.10/v1/auth/jianchaLayLx");
		DataManager.getInstance().requestHttp(r);

	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
	                   GameRoleInfo roleInfo) {

	}

	/**
	 * 支付失败
	 *
	 * @param errorMsg
	 */
	public void payFailed(String errorMsg) {
		// Reports directly to the SDK notifier on the calling thread, not through payNotify. A
		// null message becomes an empty string, and orderInfo must already be set by pay.
		Log.e(PayAdapter.TAG, "pay failed: " + errorMsg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo.getCpOrderID(), errorMsg == null ? "" : errorMsg, "");
		}
	}

	/**
	 * 支付成功
	 */
	public void paySuccessed() {
		// Reports directly on the calling thread, using orderId and orderInfo from the last pay
		// call.
		Log.d(PayAdapter.TAG, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(this.orderId, this.orderInfo.getCpOrderID(), this.orderInfo.getExtrasParams());
		}
	}

}
