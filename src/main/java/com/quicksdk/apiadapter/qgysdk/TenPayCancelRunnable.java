/*
 * Delivers a cancel for one CP order ID to the SDK pay notifier. TenPayNotify.onCancel runs this
 * on the UI thread, and it does nothing when no notifier is registered.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPayCancelRunnable implements Runnable {
	final TenPayNotify notify;
	private final String cpOrderId;

	TenPayCancelRunnable(TenPayNotify notify, String cpOrderId) {
		this.notify = notify;
		this.cpOrderId = cpOrderId;
		}

	@Override
	public void run() {
		if (QuickSDK.getInstance().getPayNotifier() == null) return;
		Log.d(PayAdapter.TAG, "pay cancel");
		QuickSDK.getInstance().getPayNotifier().onCancel(
				cpOrderId);
		}
	}
