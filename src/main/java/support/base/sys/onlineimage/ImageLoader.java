package support.base.sys.onlineimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import support.base.sys.resource.online.ResourceDownloader;

/**
 * Loads images from URLs and keeps each downloaded file in the cache folder. Every call decodes
 * a new bitmap, so each view owns (and may recycle) the bitmap it gets.
 */
public class ImageLoader {

    public interface ImageCallback {
        /**
         * Runs on the main thread; the bitmap is null when the download or decoding failed.
         */
        void imageLoaded(Bitmap bitmap, String url);
    }

    /**
     * Returns the bitmap at once when the URL's file is cached. Otherwise returns null, downloads
     * the file on a worker thread, caches it and passes the bitmap to the callback.
     */
    public Bitmap loadBitmap(Context context, final String url, final ImageCallback callback) {
        final File file = getCacheFile(context, url);
        if (file.exists()) {
            Bitmap bitmap = null;
            try {
                FileInputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                return bitmap;
            }
        }
        download(url, file, callback);
        return null;
    }

    /**
     * Downloads the image on a worker thread, writes it to the file when one is given and the data
     * decodes, and passes the bitmap to the callback.
     */
    public static void download(final String url, final File file, final ImageCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = ResourceDownloader.fetch(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null && file != null) {
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                postResult(handler, callback, bitmap, url);
            }
        }).start();
    }

    public static File getCacheFile(Context context, String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        return new File(new File(context.getCacheDir(), "onlineimage"), name);
    }

    public static void postResult(Handler handler, final ImageCallback callback, final Bitmap bitmap, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.imageLoaded(bitmap, url);
            }
        });
    }
}
