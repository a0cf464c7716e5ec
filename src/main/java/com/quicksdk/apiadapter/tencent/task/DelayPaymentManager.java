/*
 * Retries one order at a time on a single scheduler thread. Each try waits two seconds, including
 * the first, and the next try is scheduled only after the current one has finished. The try count
 * travels with the rescheduled runnable, so the manager keeps no per-order state. A try that goes
 * through is passed to PayAdapter. After the fifth failure, the failure is reported with the
 * game's order id.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.util.Log;

import com.quicksdk.apiadapter.qgysdk.ActivityAdapter;
import com.quicksdk.apiadapter.qgysdk.PayAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tries delayed orders again every few seconds. One that goes through is reported to PayAdapter; when
 * the tries run out, the pay notifier is told it failed.
 */
public class DelayPaymentManager {
    private static final String TAG = ActivityAdapter.tag;
    /**
     * Counts the first try, so an order is tried at most five times in all.
     */
    static final int MAX_TRIES = 5;
    static final long RETRY_SECONDS = 2;
    private static final DelayPaymentManager instance = new DelayPaymentManager();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static DelayPaymentManager getInstance() {
        return instance;
    }

    public void addTask(DelayPaymentTask task) {
        schedule(task, 1);
    }

    /**
     * Worked run: tries start about 2, 4, 6, 8 and 10 seconds after addTask, plus each try's own
     * run time. When try 5 fails, attempt equals MAX_TRIES, so nothing more is scheduled.
     */
    private void schedule(final DelayPaymentTask task, final int attempt) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "delayed order " + task.getOrderId() + ", try " + attempt);
                if (task.pay()) {
                    PayAdapter.getInstance().onDelayPaymentSuccess(task);
                } else if (attempt < MAX_TRIES) {
                    schedule(task, attempt + 1);
                } else {
                    PayAdapter.getInstance().getPayNotify().onFailed(task.getOrderInfo().getCpOrderID(), "delayed payment failed", "");
                }
            }
        }, RETRY_SECONDS, TimeUnit.SECONDS);
    }
}
