/*
 * Loads a list of image resources into bitmaps of a target size on a new thread and reports to a
 * LoadListener through a Handler bound to the creating thread. Either load, or the constructor
 * followed by setListener and start, sets it up. start hands the loader to a LoadTask, with the
 * shared ImageLoader only when useCache is set. loadBitmap decodes one resource: a saved file at
 * the cache path is used directly; otherwise the image path is decoded, rotated and, in square
 * mode, centred on a square canvas. The static getters give LoadTask and its notifiers access to
 * the loader's fields.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.util.List;

import app.util.bitmap.BitmapDecoder;
import app.util.effect.blur.FastBlur;

public class SlideImageLoader {
    public Context context;
    public List<VideoImageRes> images;
    public int imageSize;
    public LoadListener listener;
    public boolean saveBitmaps = false;
    public boolean useCache = false;
    /**
     * Handler() needs a looper on the constructing thread, and every callback and cache save runs
     * on that thread.
     */
    public final Handler mainHandler = new Handler();

    public interface LoadListener {
        void onComplete(List<Bitmap> bitmaps, List<VideoImageRes> images);

        void onError();

        void onStart();
    }

    public SlideImageLoader(Context context, List<VideoImageRes> images, int imageSize, boolean saveBitmaps, Boolean useCache) {
        this.context = context;
        this.images = images;
        this.imageSize = imageSize;
        this.saveBitmaps = saveBitmaps;
        // Unboxing throws NullPointerException if useCache is null.
        this.useCache = useCache.booleanValue();
    }

    public void setListener(LoadListener loadListener) {
        this.listener = loadListener;
    }

    public void start() {
        // Without useCache the task gets no cache, so every image is decoded.
        ImageLoader imageLoader = this.useCache ? ImageLoader.getInstance() : null;
        // Each call starts a plain new thread, not a pooled one.
        new Thread(new LoadTask(this, imageLoader)).start();
    }

    public static void load(Context context, List<VideoImageRes> images, int imageSize, boolean saveBitmaps, LoadListener loadListener, Boolean useCache) {
        SlideImageLoader slideImageLoader = new SlideImageLoader(context, images, imageSize, saveBitmaps, useCache);
        slideImageLoader.setListener(loadListener);
        slideImageLoader.start();
    }

    public Bitmap loadBitmap(VideoImageRes videoImageRes) {
        if (videoImageRes == null) {
            return null;
        }
        String savedPath = videoImageRes.getCachePath();
        // A previously saved file wins over the source image and is returned as stored, with no
        // rotation or squaring.
        if (savedPath != null && new File(savedPath).exists()) {
            try {
                // decodeFile returns null, rather than throwing, for data it cannot decode.
                return BitmapFactory.decodeFile(savedPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        String imagePath = videoImageRes.getImagePath();
        int rotation = videoImageRes.getOrientation();
        if (imagePath != null) {
            Bitmap bitmap = BitmapDecoder.decode(imagePath, this.imageSize);
            if (rotation != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                matrix.setRotate(rotation);
                // filter true smooths the rotated pixels. At 90 or 270 degrees width and height
                // swap, so 800x600 becomes 600x800.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // createBitmap can return the same object for an identity matrix, so the source is
                // recycled only when a new bitmap came back.
                if (bitmap != rotated && bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            // Non-square images are centred on a square canvas with a blurred or plain background.
            if (videoImageRes.isSquareMode() && bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() != bitmap.getWidth()) {
                // The canvas is imageSize square whatever the bitmap's size. A side longer than
                // imageSize is cut off at the edges, not scaled.
                Bitmap square = Bitmap.createBitmap(this.imageSize, this.imageSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(square);
                if (videoImageRes.isBlurBackground()) {
                    // The blur works on a copy at most 200 px square, made smaller if imageSize is
                    // under 200, and is then scaled up to fill the canvas.
                    int blurSize = 200;
                    if (square.getWidth() < 200) {
                        blurSize = square.getWidth();
                    }
                    if (square.getHeight() < blurSize) {
                        blurSize = square.getHeight();
                    }
                    Bitmap blurSource = Bitmap.createBitmap(blurSize, blurSize, Bitmap.Config.ARGB_8888);
                    Canvas blurCanvas = new Canvas(blurSource);
                    // Centre square crop for portrait images: for 600x1000 the offset is
                    // (1000-600)/2 = 200, giving the rect 0,200 to 600,800.
                    Rect rect = new Rect(0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(),
                            bitmap.getHeight() - (bitmap.getHeight() - bitmap.getWidth()) / 2);
                    // Landscape images use the matching horizontal crop, so 1000x600 gives 200,0
                    // to 800,600.
                    blurCanvas.drawBitmap(bitmap,
                            bitmap.getWidth() > bitmap.getHeight()
                            ? new Rect((bitmap.getWidth() - bitmap.getHeight()) / 2, 0,
                            bitmap.getWidth() - (bitmap.getWidth() - bitmap.getHeight()) / 2, bitmap.getHeight()) : rect,
                            new Rect(0, 0, blurSize, blurSize), null);
                    Bitmap blurred = FastBlur.blur(blurSource, 16, true);
                    // If the blur fails, the background stays transparent.
                    if (blurred != null && !blurred.isRecycled()) {
                        canvas.drawBitmap(blurred, new Rect(0, 0, blurSize, blurSize), new Rect(0, 0, this.imageSize, this.imageSize), null);
                        blurred.recycle();
                    }
                } else {
                    canvas.drawColor(videoImageRes.getBackgroundColor());
                }
                // Centres the image: imageSize 720 and a 720x480 bitmap give left 0 and top 120.
                // The source is then recycled and only the square is returned.
                canvas.drawBitmap(bitmap, (this.imageSize - bitmap.getWidth()) / 2, (this.imageSize - bitmap.getHeight()) / 2, null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return square;
            }
            return bitmap;
        }
        // With no saved file and no image path the result is null, and LoadTask skips that
        // resource.
        return null;
    }

    public static List getImages(SlideImageLoader slideImageLoader) {
        return slideImageLoader.images;
    }

    public static LoadListener getListener(SlideImageLoader slideImageLoader) {
        return slideImageLoader.listener;
    }

    public static Handler getHandler(SlideImageLoader slideImageLoader) {
        return slideImageLoader.mainHandler;
    }

    public static Context getContext(SlideImageLoader slideImageLoader) {
        return slideImageLoader.context;
    }

    public static boolean isSaveBitmaps(SlideImageLoader slideImageLoader) {
        return slideImageLoader.saveBitmaps;
    }
}
