/*
 * Receives ImageLoader's result on the main thread and puts the decoded bitmap into one
 * ImageButtonOnLine.
 */
package support.base.sys.onlineimage;

import android.graphics.Bitmap;

import org.ixvoro.sys.onlineImage.ImageButtonOnLine;

/**
 * Shows a downloaded bitmap in its ImageButtonOnLine, recycling the old one first.
 */
public class ImageButtonLoadCallback implements ImageLoader.ImageCallback {
    public final ImageButtonOnLine view;

    public ImageButtonLoadCallback(ImageButtonOnLine view) {
        this.view = view;
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // A failed download or decode leaves the button's current image in place.
        if (bitmap == null) {
            return;
        }
        ImageButtonOnLine.recycle(view);
        // The view shows what setBitmap returns, not the raw bitmap.
        view.setImageBitmap(ImageButtonOnLine.setBitmap(view, bitmap));
    }
}
