/*
 * Turns one loaded video frame into the list form a FrameResultListener takes.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.loader.ImageRequest;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 视频帧列表回调接口实现
 */
public class FrameListCallback implements ImageRequest.LoadCallback {
    public final PlayControl control;
    public final PlayControl.FrameResultListener callback;

    public FrameListCallback(PlayControl control, PlayControl.FrameResultListener callback) {
        this.control = control;
        this.callback = callback;
    }

    @Override
    public void onResult(Bitmap result, InputRes res, String filePath) {
        if (callback != null) {
            List<Bitmap> list = null;
            // A null or recycled result is delivered as a null list rather than skipped, so a set
            // listener hears back on every load. A good frame gives a list of size one.
            if (result != null && !result.isRecycled()) {
                list = new ArrayList<>();
                list.add(result);
            }
            callback.onFramesLoaded(list);
        }
    }
}
