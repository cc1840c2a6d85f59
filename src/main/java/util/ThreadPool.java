/*
 * Runs submitted tasks on one shared cached pool that starts threads as needed and reuses idle
 * ones.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared pool for background work. */
public class ThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void run(Runnable r) {
        POOL.execute(r);
    }
}
