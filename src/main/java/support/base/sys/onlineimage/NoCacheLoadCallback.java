/*
 * Takes ImageLoader callback results on the main thread for one ImageViewOnlineNoCache. A decoded
 * bitmap replaces the view's image, and then an optional listener hears that loading finished.
 */
package support.base.sys.onlineimage;

import android.graphics.Bitmap;

import org.ixvoro.sys.onlineImage.ImageViewOnlineNoCache;

/**
 * Shows a downloaded bitmap in its ImageViewOnlineNoCache, releasing the old one, and tells the
 * listener.
 */
public class NoCacheLoadCallback implements ImageLoader.ImageCallback {
    public final ImageViewOnlineNoCache view;
    public final ImageViewOnlineNoCache.LoadListener listener;

    public NoCacheLoadCallback(ImageViewOnlineNoCache view, ImageViewOnlineNoCache.LoadListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // A null bitmap means the download or decoding failed. The view keeps its old image and
        // the listener is not told.
        if (bitmap == null) {
            return;
        }
        view.resetImage();
        view.setImageBitmap(ImageViewOnlineNoCache.setBitmap(view, bitmap));
        // The listener may be null, in which case only the view is updated.
        if (listener != null) {
            listener.onLoadFinished();
        }
    }
}
