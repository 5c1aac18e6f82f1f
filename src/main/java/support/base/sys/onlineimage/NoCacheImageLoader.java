package support.base.sys.onlineimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import support.base.sys.resource.online.ResourceDownloader;

/**
 * Downloads the image every time and keeps no file: the bitmap always comes through the callback.
 */
public class NoCacheImageLoader {

    public Bitmap loadBitmap(Context context, final String url, final ImageLoader.ImageCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = ResourceDownloader.fetch(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ImageLoader.postResult(handler, callback, bitmap, url);
            }
        }).start();
        return null;
    }
}
