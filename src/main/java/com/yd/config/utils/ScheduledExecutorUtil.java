/*
 * Holds one process-wide pool of four daemon threads, created when the class loads and handed out
 * through getScheduler.
 */
package com.yd.config.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's background threads (network requests and reports).
 */
public class ScheduledExecutorUtil {

    private static final ScheduledExecutorUtil sInstance = new ScheduledExecutorUtil();

    /**
     * Core size 4: tasks beyond four running ones wait in the pool's queue.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every worker gets the same name, so log lines cannot tell the threads apart by name.
            Thread thread = new Thread(r, "YdSDK-worker");
            // Daemon threads do not keep the process alive, so queued tasks may never run when it
            // exits.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ScheduledExecutorUtil getInstance() {
        return sInstance;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
