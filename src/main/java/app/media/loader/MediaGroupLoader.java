/*
 * Loads media buckets from a MediaScanRequest on a new thread for each startLoading call, then
 * posts the store to its handler. There a ResultDeliverer hands the store to the listener. The
 * listener is read only when that delivery runs, so a listener set before then still receives the
 * result, and a null listener drops it.
 */
package app.media.loader;

import android.content.Context;
import android.os.Handler;

public class MediaGroupLoader implements MediaComponent {

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this loader, so that
     * thread needs a looper and is where results arrive.
     */
    public final Handler handler = new Handler();

    public Context context;

    public MediaScanRequest source = null;

    public PickerCallback listener;

    public MediaGroupLoader(Context context, MediaScanRequest source) {
        this.context = context;
        this.source = source;
    }

    static class GroupThread extends Thread {

        public MediaGroupLoader loader;

        public GroupThread(MediaGroupLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            loadAsync(this.loader);
        }

    }

    public static void loadAsync(MediaGroupLoader loader) {
        loader.loadGroups();
    }

    public final void loadGroups() {
        MediaBucketStore bucketStore = source.loadBuckets(context);
        handler.post(new ResultDeliverer(this, bucketStore));
    }

    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    public void startLoading() {
        GroupThread thread = new GroupThread(this);
        thread.start();
    }
}
