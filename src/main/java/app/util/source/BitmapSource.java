package app.util.source;

import android.content.Context;
import android.graphics.Bitmap;

import org.ixvoro.sys.resource.WBRes;

/**
 * A resource whose icon image can be loaded as a bitmap, at once or through a callback. Where the
 * image comes from is the icon's location type: the icon file path, a resource id, or a bitmap
 * made by filtering.
 */
public abstract class BitmapSource extends WBRes {
    public Context context = null;

    /**
     * Set once the bitmap handed out is the filtered one.
     */
    public boolean filtered = false;

    public int resId = 0;

    /**
     * Longest side a decoded path is scaled to.
     */
    public int maxSize = 0;

    public void setContext(Context context) {
        this.context = context;
    }

    public LocationType getLocationType() {
        return getIconType();
    }

    public int getResId() {
        return resId;
    }

    public String getPath() {
        return getIconFileName();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public abstract Bitmap load();

    public abstract void loadAsync(BitmapResultCallback callback);
}
