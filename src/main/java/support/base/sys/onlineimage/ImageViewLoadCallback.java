/*
 * Takes ImageLoader results on the main thread for one ImageViewOnline. It swaps the decoded
 * bitmap into the view and then notifies an optional listener.
 */
package support.base.sys.onlineimage;

import android.graphics.Bitmap;

import org.ixvoro.sys.onlineImage.ImageViewOnline;

/**
 * Shows a downloaded bitmap in its ImageViewOnline, releasing the old one, and tells the listener.
 */
public class ImageViewLoadCallback implements ImageLoader.ImageCallback {
    public final ImageViewOnline view;
    public final ImageViewOnline.LoadListener listener;

    public ImageViewLoadCallback(ImageViewOnline view, ImageViewOnline.LoadListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // On failure nothing changes and the listener is not called, so it only hears about
        // successful loads.
        if (bitmap == null) {
            return;
        }
        view.resetImage();
        view.setImageBitmap(ImageViewOnline.setBitmap(view, bitmap));
        // The listener may be null.
        if (listener != null) {
            listener.onLoadFinished();
        }
    }
}
