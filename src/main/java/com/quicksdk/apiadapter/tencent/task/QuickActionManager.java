package com.quicksdk.apiadapter.tencent.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the payment tasks one after another, off the main thread.
 */
public class QuickActionManager {
    private static final QuickActionManager manager = new QuickActionManager();
    /**
     * Tasks run one after another on a single thread, in the order they were added.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static QuickActionManager getManager() {
        return manager;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
