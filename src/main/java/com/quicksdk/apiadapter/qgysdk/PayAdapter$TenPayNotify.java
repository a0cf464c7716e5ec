package com.quicksdk.apiadapter.qgysdk;

import com.quicksdk.notifier.PayNotifier;

public class PayAdapter$TenPayNotify implements PayNotifier {
	final PayAdapter adapter;

	public PayAdapter$TenPayNotify(PayAdapter adapter) {
		this.adapter = adapter;
		}

	@Override
	public void onCancel(String cpOrderId) {
		this.adapter.activity.runOnUiThread(new PayAdapter$TenPayNotify$2(
				this, cpOrderId));
		}

	@Override
	public void onFailed(String cpOrderId, String message,
	             String detail) {
		this.adapter.activity.runOnUiThread(new PayAdapter$TenPayNotify$3(this,
				cpOrderId, message, detail));
		}

	@Override
	public void onSuccess(String orderId, String cpOrderId,
	              String extrasParams) {
		this.adapter.activity.runOnUiThread(new PayAdapter$TenPayNotify$1(
				this, orderId, cpOrderId, extrasParams));
		}

}
