/*
 * Keeps one static thread pool shared by the whole process, and callers submit tasks to it through
 * execute. The private constructor means the class is used only through its static method.
 */
package com.yg.AnsynHttpRequestThreadPool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    /**
     * Core size grows with the CPU count, for example 4 processors give 4*3+2 = 14 core threads.
     */
    private static int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 3 + 2;
    private static int MAX_POOL_SIZE = 100;
    /**
     * Passed with TimeUnit.SECONDS below, so idle non-core threads are kept for 10000 seconds.
     */
    private static int KEEP_ALIVE_TIME = 10 * 1000;
    /**
     * Once all core threads are busy, up to 10 tasks wait here, then extra threads up to
     * MAX_POOL_SIZE start, and beyond that execute throws RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
            // This replaces the counted name given in the constructor, so every pool thread gets
            // the same name.
            thread.setName("Sample_ThreadFactory");
            return thread;
        }
    };
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,MAX_POOL_SIZE,KEEP_ALIVE_TIME, TimeUnit.SECONDS,workQueue,threadFactory);
    private ThreadPoolUtils()
    {

    }
    public static void execute(Runnable runnable)
    {
            threadPool.execute(runnable);
    }
}
