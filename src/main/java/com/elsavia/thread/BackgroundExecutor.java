/*
 * Runs tasks on a cached pool: idle threads are reused, and new ones, named gism-bg-1, gism-bg-2
 * and so on, start when all are busy.
 */
package com.elsavia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the SDK's short background jobs (device id look-ups) on daemon threads. */
public final class BackgroundExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gism-bg-" + COUNT.incrementAndGet());
        // A daemon thread, so a running job doesn't keep the VM alive.
        t.setDaemon(true);
        return t;
    });

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
