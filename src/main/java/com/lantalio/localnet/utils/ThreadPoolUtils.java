/*
 * Runs background tasks on one static thread pool: execute hands tasks to it, and the two instance
 * methods shut down that same shared pool for every caller.
 */
package com.lantalio.localnet.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    private static int KEEP_ALIVE_TIME = 10000;
    private static ThreadPoolExecutor threadPool;
    private static int CORE_POOL_SIZE = 25;
    private static int MAX_POOL_SIZE = 150;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 0 in creation order.
            return new Thread(r, "myThreadPool thread:" + this.counter.getAndIncrement());
        }
    };

    static {
        // With an unbounded LinkedBlockingQueue the pool never grows past 25 threads, because
        // extra tasks wait in the queue; MAX_POOL_SIZE and the keep-alive never take effect.
        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    }

    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * Running and queued tasks still finish, but any later execute call is rejected with
     * RejectedExecutionException.
     */
    public void stutdown() {
        if (!threadPool.isShutdown()) {
            threadPool.shutdown();
        }
    }

    /**
     * Interrupts running tasks and drops queued ones; it is skipped once the pool has terminated.
     */
    public void stutdownNow() {
        if (!threadPool.isTerminated()) {
            threadPool.shutdownNow();
        }
    }
}
