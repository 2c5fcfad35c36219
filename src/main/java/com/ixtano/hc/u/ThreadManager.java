/*
 * Keeps one lazily created, process-wide pair of executors: a three-thread pool for work that may
 * run side by side, and a single-thread executor that runs tasks one at a time in submission
 * order.
 */
package com.ixtano.hc.u;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 后台线程池：固定线程池（心跳等常驻任务）与单线程池（请求队列）
 */
public class ThreadManager {
    private static volatile ThreadManager mInstance;
    /**
     * At most three tasks run at once; later ones wait in the pool's unbounded queue.
     */
    private final ExecutorService mFixedPool = Executors.newFixedThreadPool(3);
    private final ExecutorService mSinglePool = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadManager.class) {
                if (mInstance == null) {
                    mInstance = new ThreadManager();
                }
            }
        }
        return mInstance;
    }

    public ExecutorService getFixedPoolThread() {
        return mFixedPool;
    }

    public ExecutorService getSinglePoolThread() {
        return mSinglePool;
    }
}
