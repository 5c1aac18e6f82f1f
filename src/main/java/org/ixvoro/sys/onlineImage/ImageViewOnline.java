/*
 * An ImageView that loads a bitmap from a URL through ImageLoader and keeps and recycles the
 * bitmap it shows. loadImage passes this view and an optional listener into the callback. When the
 * loader returns a bitmap at once, resetImage clears the old one, the new one is shown and any
 * listener receives onLoadFinished.
 */
package org.ixvoro.sys.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import support.base.sys.onlineimage.ImageLoader;
import support.base.sys.onlineimage.ImageViewLoadCallback;
import support.base.sys.onlineimage.OnlineImageView;

public class ImageViewOnline extends ImageView implements OnlineImageView {
    public Bitmap bitmap;
    public ImageLoader loader = new ImageLoader();

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Bitmap getBitmap(ImageViewOnline view) {
        return view.bitmap;
    }

    /**
     * Same as loadImage with no listener.
     */
    public void setImageBitmapFromUrl(String url) {
        loadImage(url, null);
    }

    public static Bitmap setBitmap(ImageViewOnline view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    public void loadImage(String url, LoadListener listener) {
        Bitmap b = loader.loadBitmap(getContext(), url, new ImageViewLoadCallback(this, listener));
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
     * Runs the two hooks, then clears the drawable before recycling, so the view never draws a
     * recycled bitmap. A null or already recycled bitmap is left alone.
     */
    public void resetImage() {
        super.setImageBitmap(null);
        onBeforeLoad();
        getOther();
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
     * Load callbacks; this class calls only onLoadFinished, and only when the loader returns a
     * bitmap at once.
     */
    public interface LoadListener {
        void onLoadStart();

        void onLoadFinished();
    }
}
