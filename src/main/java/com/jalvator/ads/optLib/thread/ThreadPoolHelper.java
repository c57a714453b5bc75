/*
 * Keeps one ThreadPoolExecutor per tag string and creates it on the first task for that tag.
 * Access to the map is synchronized on the singleton. exitThreadPool interrupts running tasks and
 * drops the pool, so a later addTask with the same tag builds a new pool.
 */
package com.jalvator.ads.optLib.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    public static final String THREAD_POOL_TAG_DEFAULT = "thread_pool_tag_default";
    private static volatile ThreadPoolHelper instance = null;
    private final Map<String, ThreadPoolExecutor> threadPoolMap = new HashMap<>();
    /**
     * With 8 processors the core size is 9 and the maximum is 17. Because the queue is bounded,
     * threads above the core size start only once 128 tasks are waiting; beyond that, execute
     * rejects the task.
     */
    private final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final long KEEP_ALIVE_TIME = 7;
    private final int QUEUE_SIZE = 128;

    private ThreadPoolHelper() {
    }

    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new ThreadPoolHelper();
                }
            }
        }
        return instance;
    }

    public void addTask(String tag, Runnable task) {
        ThreadPoolExecutor executor = getThreadPool(tag);
        executor.execute(task);
    }

    /**
     * Only tasks still waiting in the queue can be removed; a started task keeps running, and an
     * unknown tag does nothing.
     */
    public synchronized void removeTask(String tag, Runnable task) {
        ThreadPoolExecutor executor = threadPoolMap.get(tag);
        if (executor != null && executor.getQueue() != null) {
            executor.getQueue().remove(task);
        }
    }

    public synchronized void exitThreadPool(String tag) {
        ThreadPoolExecutor executor = threadPoolMap.get(tag);
        if (executor != null) {
            executor.shutdownNow();
            threadPoolMap.remove(tag);
        }
    }

    private synchronized ThreadPoolExecutor getThreadPool(String tag) {
        ThreadPoolExecutor executor = threadPoolMap.get(tag);
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_SIZE));
            // Idle threads, core ones included, end after 7 seconds, so a quiet pool holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
            threadPoolMap.put(tag, executor);
        }
        return executor;
    }

}
