/*
 * Builds the dialogs of a game-coin payment and turns their buttons into payment steps. The
 * balance dialog either queues a coin purchase on QuickActionManager's single worker or asks
 * PayAdapter to recharge the shortfall. The refresh dialog queues a new balance query. Both cancel
 * buttons report onCancel with the game's order id. Neither of these two dialogs can be cancelled
 * by back or an outside touch, so the player must pick a button.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;

/**
 * The dialogs of a payment with YSDK game coins.
 */
public class QuickUIHelper {
    private static final String TAG = ActivityAdapter.tag;

    /**
     * Shows the balance and the order's price in coins. Going on buys with the coins when they suffice,
     * and recharges the shortfall otherwise.
     */
    public static void showQueryResultView(final Activity activity, final PaymentInfo paymentInfo, final int balance, int type) {
        // The amount is multiplied by PayAdapter.payRate and truncated to an int. Example: an
        // amount of 6 at a rate of 10 gives 60, and 6 at 10.5 gives 63.
        final int price = (int) (paymentInfo.getOrderInfo().getAmount() * PayAdapter.payRate);
        Log.d(TAG, "showQueryResultView balance = " + balance + ", price = " + price);
        new AlertDialog.Builder(activity)
                .setTitle("游戏币支付")
                .setMessage("当前余额：" + balance + " 游戏币\n本次需要：" + price + " 游戏币")
                .setCancelable(false)
                .setPositiveButton(balance >= price ? "支付" : "充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (balance >= price) {
                            QuickActionManager.getManager().addTask(new TencentBuypropsTask(activity, paymentInfo));
                        } else {
                            PayAdapter.getInstance().buyGameCoin(paymentInfo, activity, price - balance);
                        }
                    }
                })
                .setNegativeButton("取消", cancelPay(paymentInfo))
                .show();
    }

    /**
     * The recharged coins are not there yet: refresh queries the balance again.
     */
    public static void showCoinRefreshDialog(final Activity activity, PaymentInfo paymentInfo, int balance) {
        Log.d(TAG, "showCoinRefreshDialog balance = " + balance);
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("游戏币尚未到账（当前余额：" + balance + " 游戏币），请稍后刷新")
                .setCancelable(false)
                .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 11 comes back as arg1 of the what-10 message that TencentQueryTask
                        // sends to PayAdapter's handler.
                        QuickActionManager.getManager().addTask(new TencentQueryTask(activity, 11));
                    }
                })
                .setNegativeButton("取消", cancelPay(paymentInfo))
                .show();
    }

    /**
     * The success note; closing it calls the listener.
     */
    public static void showPayResultDial(Activity activity, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("支付成功")
                .setPositiveButton("确定", null)
                .create();
        // The listener runs on any dismissal, not just the button: the dialog stays cancellable by
        // default, so back also calls it.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * Shared by both dialogs' negative buttons.
     */
    private static DialogInterface.OnClickListener cancelPay(final PaymentInfo paymentInfo) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The notifier gets the game's cp order id, not the host's order id kept in
                // paymentInfo.
                PayAdapter.getInstance().getPayNotify().onCancel(paymentInfo.getOrderInfo().getCpOrderID());
            }
        };
    }
}
