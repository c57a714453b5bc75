package com.syvitia.wrapper.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background executors of the wrapper.
 */
public class IGGExcutor {

    /**
     * One worker thread, so tasks run one after another in the order they were given.
     */
    public static class TaskExecutor {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public static TaskExecutor instance() {
            return INSTANCE;
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
