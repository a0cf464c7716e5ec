/*
 * Sends the success report for a goods purchase only after the result dialog from handlePayMessage
 * is dismissed. It reads the adapter's paymentInfo when the dialog closes and passes the order ID,
 * CP order ID and extras through payNotify.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.content.DialogInterface;
import android.util.Log;

 class PayResultDismissListener implements DialogInterface.OnDismissListener {
	final PayAdapter adapter;

	PayResultDismissListener(PayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d(PayAdapter.TAG, "handlerPayMessage...RESULT_SUCCESS...onDismiss");
		this.adapter.payNotify.onSuccess(this.adapter.paymentInfo
						.getOrderId(), this.adapter.paymentInfo
						.getOrderInfo().getCpOrderID(),
				this.adapter.paymentInfo.getOrderInfo()
						.getExtrasParams());
		}
	}
