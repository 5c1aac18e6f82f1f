/*
 * Runnable that writes freshly decoded slide bitmaps into one directory as PNG through
 * ImageExporter, passing the recycle modes along. Any exception is only printed.
 */
package app.image.cache;

import android.graphics.Bitmap;

import java.util.Map;

public class CacheSaveTask implements Runnable {
    public final Map bitmaps;
    public final String directory;
    public final LoadTask loadTask;
    public final Map recycleModes;

    public CacheSaveTask(LoadTask loadTask, String directory, Map bitmaps, Map recycleModes) {
        this.loadTask = loadTask;
        this.directory = directory;
        this.bitmaps = bitmaps;
        this.recycleModes = recycleModes;
    }

    @Override
    public void run() {
        try {
            // LoadTask posts this to the loader's handler, so the write runs on that handler's
            // thread.
            ImageExporter.saveBitmaps(SlideImageLoader.getContext(loadTask.loader).getApplicationContext(), directory, bitmaps, Bitmap.CompressFormat.PNG, null, recycleModes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
