/*
 * Delivers a ThumbnailTask's result on the loader's handler. A non-null bitmap goes to
 * onBitmapLoaded and a null one to onLoadFailed. With no callback on the request, nothing happens.
 */
package app.media.loader;

import android.graphics.Bitmap;

/**
 * Runnable responsible for completing the callback across threads.
 */
public class BitmapDelivery implements Runnable {
    public final ThumbnailTask request;

    public final Bitmap bitmap;

    public BitmapDelivery(ThumbnailTask request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }


    @Override
    public void run() {
        ThumbnailLoader.ThumbnailCallback callback = request.callback;

        if (callback != null) {
            if (bitmap != null) {
                callback.onBitmapLoaded(request.item, bitmap);
            } else {
                callback.onLoadFailed(request.item);
            }
        }
    }
}
