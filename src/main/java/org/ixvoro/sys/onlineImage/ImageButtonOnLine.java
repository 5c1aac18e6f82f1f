/*
 * An ImageButton that shows a bitmap loaded from a URL through ImageLoader. It owns the bitmap it
 * displays and recycles it before showing a new one. setImageBitmapFromUrl first runs the two hook
 * methods, then asks the loader, passing a callback that holds this view. Static accessors let
 * other code read the held bitmap or replace it.
 */
package org.ixvoro.sys.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

import support.base.sys.onlineimage.ImageButtonLoadCallback;
import support.base.sys.onlineimage.ImageLoader;
import support.base.sys.onlineimage.OnlineImageView;

public class ImageButtonOnLine extends ImageButton implements OnlineImageView {
    public Bitmap bitmap;
    public ImageLoader loader = new ImageLoader();

    public ImageButtonOnLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void recycle(ImageButtonOnLine view) {
        view.recycleBitmap();
    }

    public static Bitmap getBitmap(ImageButtonOnLine view) {
        return view.bitmap;
    }

    /**
     * When the loader returns a bitmap at once, it replaces the old one here; when it returns
     * null, the current image stays as it is.
     */
    public void setImageBitmapFromUrl(String url) {
        onBeforeLoad();        getOther();
        Bitmap b = loader.loadBitmap(getContext(), url, new ImageButtonLoadCallback(this));
        if (b != null) {
            recycleBitmap();
            bitmap = b;
            setImageBitmap(bitmap);
        }
    }

    /**
     * Only stores the reference; it neither recycles the old bitmap nor displays the new one.
     */
    public static Bitmap setBitmap(ImageButtonOnLine view, Bitmap bitmap) {
        view.bitmap = bitmap;
        return bitmap;
    }

    /**
     * Clears the drawable before recycling so the button never draws a recycled bitmap. The field
     * is nulled only when the bitmap was still live, so a second call does nothing more.
     */
    public final void recycleBitmap() {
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
}
