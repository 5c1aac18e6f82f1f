package app.video.recorder;

/**
 * Where a recording takes its frame size from.
 */
public interface PreviewSource {

    interface SizeCallback {
        void onSizeReady(int width, int height);

        void onFailed();
    }

    /**
     * Reports the size once it is known, or the failure to get one.
     */
    void requestSize(SizeCallback callback);
}
