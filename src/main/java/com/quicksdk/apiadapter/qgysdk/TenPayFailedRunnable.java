/*
 * Delivers a failure to the SDK pay notifier on the UI thread, where TenPayNotify.onFailed
 * schedules it. It carries the CP order ID, a message and a detail string (PayAdapter passes the
 * query type there), and returns quietly when no notifier is set.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.util.Log;

import com.quicksdk.QuickSDK;

class TenPayFailedRunnable implements Runnable {
	final TenPayNotify notify;
	private final String cpOrderId;
	private final String message;
	private final String detail;

	TenPayFailedRunnable(TenPayNotify notify, String cpOrderId, String message, String detail) {
		this.notify = notify;
		this.cpOrderId = cpOrderId;
		this.message = message;
		this.detail = detail;
		}

	@Override
	public void run() {
		if (QuickSDK.getInstance().getPayNotifier() == null) return;
		Log.d(PayAdapter.TAG, "pay failed");
		QuickSDK.getInstance().getPayNotifier().onFailed(this.cpOrderId,
				this.message, this.detail);
		}

	}
