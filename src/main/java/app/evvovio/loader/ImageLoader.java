package app.evvovio.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Loads a layer picture at the layer's size: decoded with a sample size that keeps it at least
 * that large, then centre-cropped and scaled to exactly width x height.
 */
public class ImageLoader {

    public Bitmap load(Context context, ImageParams params) {
        return decodeFitted(params.path, Math.round(params.width), Math.round(params.height));
    }

    /**
     * Returns null when the file can't be decoded or the size is empty.
     */
    public static Bitmap decodeFitted(String path, int width, int height) {
        if (path == null || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(path, options);
        if (src == null) {
            return null;
        }
        // Centre crop: the part of the source with the target's aspect ratio.
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        Rect crop;
        if (srcW * height > srcH * width) {
            int w = srcH * width / height;
            crop = new Rect((srcW - w) / 2, 0, (srcW - w) / 2 + w, srcH);
        } else {
            int h = srcW * height / width;
            crop = new Rect(0, (srcH - h) / 2, srcW, (srcH - h) / 2 + h);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, crop, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        src.recycle();
        return out;
    }
}
