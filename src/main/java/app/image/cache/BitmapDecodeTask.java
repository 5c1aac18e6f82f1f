/*
 * Produces one transition bitmap for a TransBitmapLoader. It first tries the shared cache, then
 * decodes from assets or a downloaded file, stores the result back in the cache and posts it to
 * the loader's handler. Assets resources are keyed by name and downloaded online resources by
 * folder; any other resource gets no bitmap. Any exception, including a null resource, ends in the
 * listener's onError on this worker thread instead of a result.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

import org.ixvoro.videoeditor.trans.TransRes;

public class BitmapDecodeTask implements Runnable {
    public final ImageLoader bitmapCache;
    public final TransBitmapLoader loader;

    public BitmapDecodeTask(TransBitmapLoader loader, ImageLoader bitmapCache) {
        this.loader = loader;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public void run() {
        try {
            // onStart is called from this worker thread, not through the handler.
            if (TransBitmapLoader.getListener(loader) != null && TransBitmapLoader.getResource(loader) != null) {
                TransBitmapLoader.getListener(loader).onStart();
            }
            long currentTimeMillis = System.currentTimeMillis();
            Bitmap bitmap = null;
            // A null or released cache skips the lookup and leaves bitmap null, so the bitmap is
            // decoded.
            if (!(bitmapCache == null || bitmapCache.isReleased())) {
                if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ASSETS) {
                    bitmap = bitmapCache.getCachedBitmap(TransBitmapLoader.getResource(loader).getName());
                } else if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ONLINE && TransBitmapLoader.getResource(loader).isDownloaded()) {
                    bitmap = bitmapCache.getCachedBitmap(TransBitmapLoader.getResource(loader).getFolder());
                }
            }
            // A recycled cache entry counts as a miss and is decoded again.
            if (bitmap == null || bitmap.isRecycled()) {
                if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ASSETS) {
                    // try-with-resources closes the asset stream even when decoding throws.
                    try (InputStream in = TransBitmapLoader.getContext(loader).getAssets().open(TransBitmapLoader.getResource(loader).getName())) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ONLINE && TransBitmapLoader.getResource(loader).isDownloaded()) {
                    bitmap = BitmapFactory.decodeFile(TransBitmapLoader.getResource(loader).getFolder());
                }
            }
            // Logs the elapsed lookup and decode time in milliseconds.
            Log.i("SlideShow", "getImage coast:" + (System.currentTimeMillis() - currentTimeMillis));
            // Only a live, non-recycled bitmap is cached, under the same key used for the lookup.
            if (!(bitmapCache == null || bitmapCache.isReleased() || bitmap == null || bitmap.isRecycled())) {
                if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ASSETS) {
                    bitmapCache.cacheBitmap(TransBitmapLoader.getResource(loader).getName(), bitmap);
                } else if (TransBitmapLoader.getResource(loader).getSaveType() == TransRes.ResSaveType.ONLINE && TransBitmapLoader.getResource(loader).isDownloaded()) {
                    bitmapCache.cacheBitmap(TransBitmapLoader.getResource(loader).getFolder(), bitmap);
                }
            }
            // This is posted even when bitmap is null, so onLoaded can receive null, for example
            // for an online resource that is not downloaded or an image that failed to decode.
            TransBitmapLoader.getHandler(loader).post(new BitmapResultNotifier(this, bitmap));
        } catch (Exception e) {
            if (TransBitmapLoader.getListener(loader) != null) {
                TransBitmapLoader.getListener(loader).onError();
            }
        }
    }
}
