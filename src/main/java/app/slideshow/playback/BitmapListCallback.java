/*
 * Adapts a single-bitmap image load result into the list form that a FrameResultListener takes.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.loader.ImageRequest;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * Bitmap 列表回调接口实现
 */
public class BitmapListCallback implements ImageRequest.LoadCallback {
    public final PlayControl control;
    public final PlayControl.FrameResultListener callback;

    public BitmapListCallback(PlayControl control, PlayControl.FrameResultListener callback) {
        this.control = control;
        this.callback = callback;
    }

    @Override
    public void onResult(Bitmap rgb, InputRes res, String filePath) {
        // Without a listener the result is simply dropped.
        if (callback != null) {
            List<Bitmap> list = null;
            // A missing or recycled bitmap is passed on as a null list, not an empty one, so
            // listeners must check for null. A usable bitmap becomes a one-element list.
            if (rgb != null && !rgb.isRecycled()) {
                list = new ArrayList<>();
                list.add(rgb);
            }
            callback.onFramesLoaded(list);
        }
    }
}
