package app.media.loader;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single-thread executor that loads the media buckets from a {@link MediaScanRequest}.
 */
public class MediaLoaderManager implements MediaComponent {
    /**
     * Shared instance.
     */
    public static MediaLoaderManager instance = null;

    /**
     * Bound to the looper of the thread that constructs the manager, which is where callbacks run.
     */
    public final Handler handler = new Handler();

    /**
     * Executor instance.
     */
    public ExecutorService executor;

    /**
     * Context instance.
     */
    public Context context;


    /** The source of the media buckets. */
    public MediaScanRequest source;

    /** Holds the listener. */
    public PickerCallback listener;


    /**
     * @return the {@link MediaLoaderManager} instance.
     */
    public static MediaLoaderManager getInstance() {
        return instance;
    }

    public static Handler getHandler(MediaLoaderManager manager) {
        return manager.handler;
    }

    /**
     * Release the {@link MediaLoaderManager}.
     */
    public static void release() {
        // Shutdown lets already submitted loads finish. instance is cleared either way.
        if (instance != null) {
            instance.shutdownExecutor();
        }

        instance = null;
    }

    /**
     * Inits the media group loader.
     *
     * @param context
     *            the (application) context
     */
    public MediaLoaderManager(Context context, MediaScanRequest source ) {
        this.context = context;
        this.source = source;
    }

    /**
     * Starts the thread pool executor.
     */
    public void startExecutor() {
        // Restarting shuts down the old executor. Its queued loads still run.
        if (executor != null) {
            shutdownExecutor();
        }

        // One thread, so loads run one at a time in submission order.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Shutdown thread pool executor.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }

        context = null;
    }

    /**
     * Inits the instance with application context.
     *
     * @param context
     *            the (application) context.
     */
    public static void init(Context context, MediaScanRequest source) {
        // Only the first call creates the instance. Later calls keep its source, restart the
        // executor and give it this call's context, which the restart cleared.
        if (instance == null) {
            instance = new MediaLoaderManager(context, source);
        }

        instance.startExecutor();
        instance.context = context;
    }

    /**
     * Sets the listener.
     *
     * @param listener
     *            the new listener
     */
    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    /**
     * Load.
     */
    public void load() {
        // startExecutor must have run first. After shutdownExecutor, submit throws
        // RejectedExecutionException.
        executor.submit(new LoadRunnable(this));
    }
}
