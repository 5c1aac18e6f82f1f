/*
 * Holds one process-wide scanner that runs media scans on a single-thread executor and posts each
 * MediaIndex back through its handler to the listener. init must come before loadAsync, because
 * only resetExecutor creates the executor. loadAsync submits a LoadRunnable, which scans with the
 * current context and source and posts a NotifyRunnable. release shuts the executor down, clears
 * the context and drops the instance, so getInstance returns null until init runs again.
 */
package app.gallery;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ScanSource;

public class GalleryManager implements ScanSource {
    /**
     * Bound to the Looper of the thread that first constructs the manager; init reuses the
     * instance, so later inits keep that handler.
     */
    public final Handler handler = new Handler();
    public ScanResultListener listener;
    public Context context;
    public ExecutorService executor;
    public MediaDbScanner source;
    /**
     * Null until init and again after release.
     */
    public static GalleryManager instance;

    public static GalleryManager getInstance() {
        return instance;
    }

    public static Handler getHandler(GalleryManager manager) {
        return manager.handler;
    }

    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    /**
     * Reuses an existing instance, giving it this call's context and source; every call replaces
     * the executor.
     */
    public static void init(Context context, MediaDbScanner source) {
        if (instance == null) {
            instance = new GalleryManager(context, source);
        }
        instance.resetExecutor();
        instance.context = context;
        instance.source = source;
    }

    public GalleryManager(Context context, MediaDbScanner loader) {
        this.context = context;
        source = loader;
    }

    public void loadAsync() {
        executor.submit(new LoadRunnable(this));
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    public void resetExecutor() {
        if (executor != null) {
            // shutdown also nulls context, and init sets it again right after this returns.
            shutdown();
        }
        // With one thread, scans submitted by loadAsync run one after another in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
    }

}
