/*
 * Each call starts a new thread that runs FilterRenderer.renderBitmap, then posts the result
 * through a Handler on the main looper.
 */
package app.util.filter.render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import app.util.filter.listener.FilterResultCallback;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * Filters a bitmap on a worker thread and hands the result to the callback on the main thread.
 */
public class FilterRunner {

    public static void runFilter(final Bitmap bitmap, final GPUImageFilter filter, final FilterResultCallback callback) {
        // The Handler is bound to the main looper rather than the caller's, so runFilter can be
        // called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = FilterRenderer.renderBitmap(bitmap, filter);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final Bitmap filtered = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked only here, so rendering runs even when no
                        // callback is given.
                        if (callback != null) {
                            callback.onFilterResult(filtered);
                        }
                    }
                });
            }
        }).start();
    }
}
