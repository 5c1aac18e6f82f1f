/*
 * An ImageView that works like ImageViewOnline but loads through NoCacheImageLoader with a
 * NoCacheLoadCallback. loadImage runs the two hook methods after the loader call whether or not a
 * bitmap came back, and resetImage only clears and recycles. A bitmap returned at once replaces
 * the held one and triggers onLoadFinished on a non-null listener.
 */
package org.ixvoro.sys.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import support.base.sys.onlineimage.NoCacheImageLoader;
import support.base.sys.onlineimage.NoCacheLoadCallback;
import support.base.sys.onlineimage.OnlineImageView;

public class ImageViewOnlineNoCache extends ImageView implements OnlineImageView {
    public Bitmap bitmap;
    public NoCacheImageLoader loader = new NoCacheImageLoader();

    public ImageViewOnlineNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Bitmap getBitmap(ImageViewOnlineNoCache view) {
        return view.bitmap;
    }

    public void setImageBitmapFromUrl(String url) {
        loadImage(url, null);
    }

    public static Bitmap setBitmap(ImageViewOnlineNoCache view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    public void loadImage(String url, LoadListener listener) {
        Bitmap b = loader.loadBitmap(getContext(), url, new NoCacheLoadCallback(this, listener));
        // The hooks run after the loader call on both the null and the non-null path, unlike
        // ImageViewOnline, where they run only inside resetImage.
        onBeforeLoad();
        getOther();
        if (b != null) {
            resetImage();
            bitmap = b;
            setImageBitmap(bitmap);
            if (listener != null) {
                listener.onLoadFinished();
            }
        }
    }

    /**
     * Clears the drawable before recycling so the view never draws a recycled bitmap; a null or
     * already recycled bitmap is left untouched.
     */
    public void resetImage() {
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void onBeforeLoad() {

    }

    public void getOther() {

    }

    /**
     * This type is separate from ImageViewOnline.LoadListener, so a listener written for one class
     * cannot be passed to the other.
     */
    public interface LoadListener {
        void onLoadStart();

        void onLoadFinished();
    }
}
