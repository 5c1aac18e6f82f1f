package support.base.sys.onlineimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Downloads the image every time and keeps no file: the bitmap always comes through the callback.
 */
public class NoCacheImageLoader {

    public Bitmap loadBitmap(Context context, final String url, final ImageLoader.ImageCallback callback) {
        ImageLoader.download(url, null, callback);
        return null;
    }
}
