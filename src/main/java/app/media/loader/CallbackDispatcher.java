package app.media.loader;

/**
 * Runnable responsible for completing the callback across threads.
 */
public class CallbackDispatcher implements Runnable {
    /**
     * Callback parent
     */
    public final LoadRunnable task;

    /**
     * Holder for result
     */
    public final MediaBucketStore result;

    public CallbackDispatcher(LoadRunnable task, MediaBucketStore result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Reads the manager's current listener on the handler thread. A null listener drops the
        // result.
        PickerCallback callback = task.manager.listener;

        if (callback != null) {
            callback.onScanned(result);
        }
    }
}
