/*
 * Reports a delayed order's success: PayAdapter.onDelayPaymentSuccess posts this to the adapter's
 * main-looper handler, and run passes the task's order ID, CP order ID and extras to the adapter's
 * TenPayNotify.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.util.Log;

import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;

 class DelayPaymentSuccessRunnable implements Runnable {
	final PayAdapter adapter;
	  private final DelayPaymentTask task;

	  DelayPaymentSuccessRunnable(PayAdapter adapter, DelayPaymentTask task) {
		  this.adapter = adapter;
		  this.task = task;
		  }

	  @Override
	  public void run() {
		  Log.d(PayAdapter.TAG, "onDelayPaymentSuccess run");
		  // payNotify.onSuccess does not call the SDK here; it moves to the UI thread again
		  // through the adapter's activity.
		  this.adapter.payNotify.onSuccess(
				  task.getOrderId(), task.getOrderInfo()
						  .getCpOrderID(),
				  task.getOrderInfo().getExtrasParams());
		  }
	  }
