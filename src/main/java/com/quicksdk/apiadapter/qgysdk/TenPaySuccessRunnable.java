/*
 * Delivers a success to the SDK pay notifier with the order ID, CP order ID and extras.
 * TenPayNotify.onSuccess runs this on the UI thread.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPaySuccessRunnable implements Runnable {
	final TenPayNotify notify;
	private final String cpOrderId;
	private final String extrasParams;
	private final String orderId;

	TenPaySuccessRunnable(TenPayNotify notify, String orderId, String cpOrderId, String extrasParams) {
		this.notify = notify;
		this.orderId = orderId;
		this.cpOrderId = cpOrderId;
		this.extrasParams = extrasParams;
		}

	@Override
	public void run() {
		// The notifier is checked when the runnable runs, not when it is posted, so a notifier
		// removed in between gets no call.
		if (QuickSDK.getInstance().getPayNotifier() == null) return;
		Log.d(PayAdapter.TAG, "pay successed");
		QuickSDK.getInstance().getPayNotifier().onSuccess(
				orderId, cpOrderId,
				extrasParams);
		}
	}
