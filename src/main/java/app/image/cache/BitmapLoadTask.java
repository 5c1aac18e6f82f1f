/*
 * Runs one image load on a worker thread for ImageLoader. A request carries either a plain path,
 * decoded from a file or from the app's assets, or a video image resource, decoded through the
 * loader's decodeResource and then filtered by applyFilter. Decoded bitmaps go into the loader's
 * shared memory cache, and the request sits in the loader's running list while it decodes. Each
 * branch ends by sending a message with the bitmap or null to the ResultHandler, failures
 * included, and that handler takes the request off the pending list. Icon requests also get a
 * small icon bitmap and may have the decoded image written to the resource's cache path.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.ixvoro.slideshow.save.VideoParam;

public class BitmapLoadTask implements Runnable {

    /**
     * Shared with the loader: its memory cache receives the decoded bitmaps, and its running list
     * marks this request as in progress.
     */
    public final ImageLoader loader;
    public final ImageRequest request;
    /**
     * Built in ImageLoader.submitTask for this request; messages sent to it are handled on the
     * thread its looper belongs to, not on this worker.
     */
    public final ImageLoader.ResultHandler handler;

    public BitmapLoadTask(ImageLoader loader, ImageRequest request, ImageLoader.ResultHandler handler) {
        this.loader = loader;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            VideoImageRes res = this.request.getResource();
            Bitmap bitmap = null;

            // A null resource selects the plain-path mode; otherwise the resource-based mode below
            // is used.
            if (res == null) {
                String path = this.request.getPath();
                if (path != null && !TextUtils.isEmpty(path)) {

                    // The running list is null once the loader has been released, so every access
                    // is guarded; while the request is listed here, submitTask skips any equal
                    // request.
                    if (null != ImageLoader.getRunningRequests(loader)) {
                        ImageLoader.getRunningRequests(loader).add(this.request);
                    }

                    try {
                        // Asset paths are relative names opened through the AssetManager; other
                        // paths are filesystem paths.
                        if (this.request.isFromAssets()) {
                            try (InputStream is = this.request.getContext().getAssets().open(path)) {
                                bitmap = BitmapFactory.decodeStream(is);
                            }
                        } else {
                            bitmap = BitmapFactory.decodeFile(path);
                        }
                    } catch (Exception e) {
                        // Decode errors are only logged: bitmap stays null and is still sent to
                        // the handler.
                        e.printStackTrace();
                    }

                    if (null != bitmap && !bitmap.isRecycled()) {
                        // Cached under the raw path, which is the same key loadImageByPath looks
                        // up first.
                        ImageLoader.putBitmap(this.loader, path, bitmap);
                    }
                }

                // Taken off the running list before the result is posted; removal from the pending
                // list happens later in ResultHandler.handleMessage.
                if (null != ImageLoader.getRunningRequests(loader)) {
                    ImageLoader.getRunningRequests(loader).remove(this.request);
                }
                Message msg = this.handler.obtainMessage();
                msg.obj = bitmap;
                this.handler.sendMessage(msg);
            } else {
                if (null != ImageLoader.getRunningRequests(loader)) {
                    ImageLoader.getRunningRequests(loader).add(this.request);
                }

                boolean cacheSaved = false;
                // Prefer the resource's processed cache file; a file that does not exist is
                // discarded so resolvePath can fall back to the source image path.
                String path = this.request.getResourcePath();
                if (path != null && !(new File(path)).exists()) {
                    path = null;
                }
                if (null == path) {
                    // resolvePath returns the source image path whether or not that file exists,
                    // so path is null here only when the source path itself is null.
                    path = this.request.resolvePath();
                }
                if (path != null) {
                    final File testFile = new File(path);
                    if (false == testFile.exists()) { // neither source nor processed cache exists
                        // the catch below reports the null result, so the request leaves the queue
                        throw new java.io.FileNotFoundException(path);
                    }

                    // Load Bitmap
                    final String useKey = res.getCachePath();
                    // The in-memory copy under the cache path is reused unless it is missing or
                    // already recycled.
                    bitmap = this.loader.getCachedBitmap(useKey);
                    if (null == bitmap || bitmap.isRecycled()) {
                        Context context = this.request.getContext();
                        bitmap = this.loader.decodeResource(context, res);
                        // A fresh decode whose file path differs from the cache path, compared
                        // case-insensitively, came from the source image and has no disk cache
                        // yet: path /a/src.jpg with cache path /c/a.png gives true, while a path
                        // equal to the cache path gives false.
                        cacheSaved = !path.equalsIgnoreCase(useKey);
                    }
                    if (null != ImageLoader.getRunningRequests(loader)) {
                        ImageLoader.getRunningRequests(loader).remove(this.request);
                    }

                    // Stores the unfiltered bitmap; putCache ignores a null bitmap, so a failed
                    // decode leaves the cache unchanged.
                    if (null != useKey) {
                        ImageLoader.putBitmap(this.loader, useKey, bitmap);
                    }

                    // Apply Filter
                    Bitmap output = this.loader.applyFilter(this.request.getContext(), bitmap, res);
                    if (null != output && output != bitmap) {
                        // The filtered result gets its own key, the one loadImage checks for
                        // resources with a real filter, so the unfiltered entry stays cached as
                        // well.
                        final String filteredKey = res.getCacheKey();
                        ImageLoader.putBitmap(this.loader, filteredKey, output);
                    }

                    // The listener receives the filtered bitmap before the icon and disk work
                    // below runs.
                    Message msg = this.handler.obtainMessage();
                    msg.obj = output;
                    this.handler.sendMessage(msg);

                    // Update Icon if necessary
                    if (this.request.isIconRequest()) {
                        // The icon is built only once per resource, from the unfiltered bitmap,
                        // stretched to a square without keeping the aspect ratio.
                        if (!res.hasIcon() && null != bitmap) {
                            Bitmap iconBitmap = Bitmap.createBitmap(VideoParam.ImageIconSize, VideoParam.ImageIconSize, Bitmap.Config.ARGB_4444);
                            Canvas cv = new Canvas(iconBitmap);
                            Rect rctSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            Rect rctDest = new Rect(0, 0, VideoParam.ImageIconSize, VideoParam.ImageIconSize);
                            cv.drawBitmap(bitmap, rctSrc, rctDest, null);
                            res.setIcon(iconBitmap);
                        }

                        // The disk write also happens only for icon requests; it saves the
                        // unfiltered bitmap as PNG, which is lossless, so the quality value has no
                        // effect.
                        if (cacheSaved) {
                            int index = useKey.lastIndexOf(File.separator);
                            // The directory is the cache path up to its last separator; a path
                            // without a separator makes substring throw, which the catch below
                            // only logs.
                            String fileDir = useKey.substring(0, index);
                            try {
                                File f2 = new File(fileDir);
                                if (f2 == null || !f2.exists()) {
                                    f2.mkdirs();
                                }
                                if (null != bitmap && !bitmap.isRecycled()) {

                                    // The whole PNG is encoded into memory first and then written
                                    // in one call.
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                    byte[] imageData = baos.toByteArray();
                                    int size = imageData.length;
                                    FileOutputStream fstream = new FileOutputStream(useKey);
                                    fstream.write(imageData, 0, size);
                                    fstream.close();
                                    baos.close();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {

                    // No usable path: report null so the handler still removes the request from
                    // the pending list.
                    if (null != ImageLoader.getRunningRequests(loader)) {
                        ImageLoader.getRunningRequests(loader).remove(this.request);
                    }
                    Message msg = this.handler.obtainMessage();
                    msg.obj = null;

                    this.handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Catches the FileNotFoundException thrown above as well as decode or filter failures;
            // the cleanup mirrors the no-path branch.
            e.printStackTrace();
            if (null != ImageLoader.getRunningRequests(loader)) {
                ImageLoader.getRunningRequests(loader).remove(this.request);
            }
            Message msg = this.handler.obtainMessage();
            msg.obj = null;
            this.handler.sendMessage(msg);
        }
    }

}
