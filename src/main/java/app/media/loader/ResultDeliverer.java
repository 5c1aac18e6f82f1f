package app.media.loader;

/**
 * Runnable responsible for completing the callback across threads.
 */
public class ResultDeliverer implements Runnable {
    /**
     * Callback parent
     */
    public final MediaGroupLoader loader;

    /**
     * Holder for result
     */
    public final MediaBucketStore result;

    public ResultDeliverer(MediaGroupLoader loader, MediaBucketStore result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        // The listener is read when this runs, not when the load started. A null listener drops
        // the result.
        PickerCallback callback = loader.listener;

        if (callback != null) {
            callback.onScanned(result);
        }
    }
}
