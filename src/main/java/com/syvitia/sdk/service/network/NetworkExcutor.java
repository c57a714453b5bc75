/*
 * One process-wide cached thread pool runs network work; execute hands a task to the pool without
 * waiting for it.
 */
package com.syvitia.sdk.service.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that network requests run on.
 */
public class NetworkExcutor {

    private static final NetworkExcutor INSTANCE = new NetworkExcutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkExcutor instance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
