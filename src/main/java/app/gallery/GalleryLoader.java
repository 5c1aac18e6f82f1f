/*
 * Runs one media scan on a new thread and hands the resulting MediaIndex back on the thread whose
 * Looper the handler was built with. start() makes a LoadThread, which calls runLoad and so
 * load(). load() scans through MediaDbScanner and posts a NotifyTask, which gives the result to
 * whatever listener is set when the task runs.
 */
package app.gallery;

import android.content.Context;
import android.os.Handler;

import app.core.ScanSource;

public class GalleryLoader implements ScanSource {
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so that thread must have
     * one.
     */
    public final Handler handler = new Handler();
    public MediaDbScanner source = null;
    public Context context;
    public ScanResultListener listener;

    public GalleryLoader(Context context, MediaDbScanner source) {
        this.context = context;
        this.source = source;
    }

    public static void runLoad(GalleryLoader loader) {
        loader.load();
    }

    // Scans on the calling thread and delivers the result on the handler's thread
    public final void load() {
        MediaIndex data = source.scanMedia(context);
        handler.post(new NotifyTask(this, data));
    }

    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a separate thread and a separate scan.
     */
    public void start() {
        LoadThread thread = new LoadThread(this);
        thread.start();
    }

    static class LoadThread extends Thread {
        public GalleryLoader owner;

        public LoadThread(GalleryLoader data) {
            this.owner = data;
        }

        @Override
        public void run() {
            GalleryLoader.runLoad(owner);
        }
    }
}
