/*
 * Makes every pay outcome from PayAdapter reach the SDK notifier on the UI thread. Each method
 * wraps its arguments in a runnable and hands it to the adapter activity's runOnUiThread. That
 * activity must already be set by PayAdapter.pay, or these calls throw.
 */
package com.quicksdk.apiadapter.qgysdk;

import com.quicksdk.notifier.PayNotifier;

public class TenPayNotify implements PayNotifier {
	final PayAdapter adapter;

	public TenPayNotify(PayAdapter adapter) {
		this.adapter = adapter;
		}

	@Override
	public void onCancel(String cpOrderId) {
		this.adapter.activity.runOnUiThread(new TenPayCancelRunnable(
				this, cpOrderId));
		}

	@Override
	public void onFailed(String cpOrderId, String message,
	             String detail) {
		this.adapter.activity.runOnUiThread(new TenPayFailedRunnable(this,
				cpOrderId, message, detail));
		}

	@Override
	public void onSuccess(String orderId, String cpOrderId,
	              String extrasParams) {
		this.adapter.activity.runOnUiThread(new TenPaySuccessRunnable(
				this, orderId, cpOrderId, extrasParams));
		}

}
