/*
 * Runs submitted tasks on a fixed pool of 30 threads behind the TaskExecutor interface.
 * getInstance builds one shared pool lazily.
 */
package com.symedor.util.android.util.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool implements TaskExecutor {
    private static ThreadPool instance = null;
    private static final int POOL_SIZE = 30;

    private final ExecutorService executor;

    public ThreadPool() {
        Log.d(getClass().getName(), "..................." + getClass().getName() + ".................");
        this.executor = Executors.newFixedThreadPool(POOL_SIZE);
        Log.i(getClass().getName(), "Thread pool init. threadPoolSize = " + POOL_SIZE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a pool. The first call
     * creates the pool.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        // Tasks that arrive while all 30 threads are busy wait in the pool's queue.
        this.executor.execute(runnable);
    }
}
