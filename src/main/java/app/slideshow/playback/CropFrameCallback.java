/*
 * Wraps a cropped video frame result as a list for a FrameResultListener, logging each callback
 * first.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.loader.ImageRequest;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;

/**
 * 裁剪视频帧回调接口实现
 */
public class CropFrameCallback implements ImageRequest.LoadCallback {
    public final PlayControl control;
    public final PlayControl.FrameResultListener callback;

    public CropFrameCallback(PlayControl control, PlayControl.FrameResultListener callback) {
        this.control = control;
        this.callback = callback;
    }

    @Override
    public void onResult(Bitmap rgb, InputRes res, String filePath) {
        Log.i("SlideShow", "-----------AsyncCropVideoFrame----------");
        // The log line above is written even when no listener is set.
        if (callback != null) {
            List<Bitmap> list = null;
            // Only a present, unrecycled bitmap is wrapped. Otherwise onFramesLoaded receives
            // null, so a failed crop still reaches the listener and can be told apart from
            // success.
            if (rgb != null && !rgb.isRecycled()) {
                list = new ArrayList<>();
                list.add(rgb);
            }
            callback.onFramesLoaded(list);
        }
    }
}
