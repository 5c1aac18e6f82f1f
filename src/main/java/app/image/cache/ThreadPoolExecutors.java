/*
 * Lazily creates two shared executors: a fixed pool sized to the processor count for background
 * work, and a singleton that runs tasks on the main thread by posting them to its Handler. Both
 * are created with double-checked locking on a class lock.
 */
package app.image.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolExecutors {
    public static ExecutorService pool;

    public static class MainThreadExecutor implements Executor {
        public static MainThreadExecutor instance;
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static MainThreadExecutor getInstance() {
            if (instance == null) {
                synchronized (MainThreadExecutor.class) {
                    if (instance == null) {
                        instance = new MainThreadExecutor();
                    }
                }
            }
            return instance;
        }

        @Override
        public void execute(Runnable runnable) {
            // Tasks run later on the main looper, even when execute is called from the main
            // thread.
            this.mainHandler.post(runnable);
        }
    }

    public static Executor getExecutor() {
        if (pool == null) {
            synchronized (ThreadPoolExecutors.class) {
                if (pool == null) {
                    // The pool size equals the processor count, so an 8-core device gets 8
                    // threads.
                    pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() > 0 ? Runtime.getRuntime().availableProcessors() : 2);
                }
            }
        }
        return pool;
    }
}
