package app.media.loader;

/**
 * Runnable responsible for loading the media buckets.
 */
public class LoadRunnable implements Runnable {
    /**
     * Related Manager object
     */
    public final MediaLoaderManager manager;

    public LoadRunnable(MediaLoaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Runs on the executor thread and hands the result to the manager's handler.
        MediaBucketStore groups = manager.source.loadBuckets(manager.context);
        MediaLoaderManager.getHandler(manager).post(new CallbackDispatcher(this, groups));
    }
}
