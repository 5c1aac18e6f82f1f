/*
 * Applies playback display changes to the recorder's GPU renderer. Each callback checks that
 * recorder.gpuRenderer exists and otherwise does nothing, then turns its arguments into renderer
 * calls for rotation, flip, scale type, background color, frame timing and the current bitmap.
 * Nothing is kept here beyond the recorder reference, so the renderer holds every setting and the
 * order of callbacks decides the result; for example, a bitmap change resets any rotation and
 * flips set earlier.
 */
package app.video.recorder;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;
import org.ixvoro.videoeditor.control.PlayControl;

public class FilterViewControl implements PlayControl.PlaybackListener {

    public final VideoRecorder recorder;

    public FilterViewControl(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onRotationChanged(int rotation, boolean flipHorizontal, boolean flipVertical) {
        if (recorder.gpuRenderer != null) {
            while(rotation < 0) {
                rotation += 360;
            }
            int angle = rotation % 360;
            if(angle == 90){
                recorder.gpuRenderer.setRotation(Rotation.ROTATION_90);
            }else if (angle == 180) {
                recorder.gpuRenderer.setRotation(Rotation.ROTATION_180);
            }else if (angle == 270) {
                recorder.gpuRenderer.setRotation(Rotation.ROTATION_270);
            }else {
                recorder.gpuRenderer.setRotation(Rotation.NORMAL);
            }

            recorder.gpuRenderer.setFlipHorizontal(flipHorizontal);
            recorder.gpuRenderer.setFlipVertical(flipVertical);
        }
    }

    @Override
    public void onImageChanged() {
        if (recorder.gpuRenderer != null) {
            recorder.gpuRenderer.refreshImage();
        }
    }

    @Override
    public void onPaused() {
        if (recorder.gpuRenderer != null) {
            recorder.gpuRenderer.setPaused(true);
        }
    }

    @Override
    public void onDisplayModeChanged(int type) {
        if (recorder.gpuRenderer != null) {
            // Modes below 3, including negative values, crop to fill the view; 3 and above fit the
            // whole image inside it.
            if(type < 3) {
                recorder.gpuRenderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
            } else {
                recorder.gpuRenderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            }
        }
    }

    @Override
    public void onBackgroundColorChanged(int bgColor) {
        if (recorder.gpuRenderer != null) {
            // Each 0–255 channel becomes a 0–1 float for GL; for 0x80FF0000 this passes red 1.0,
            // green 0, blue 0 and alpha about 0.502.
            recorder.gpuRenderer.setBackgroundColor(Color.red(bgColor) * 1.0f / 255f, Color.green(bgColor) * 1.0f / 255f, Color.blue(bgColor) * 1.0f / 255f, Color.alpha(bgColor) * 1.0f / 255f);
        }
    }

    @Override
    public void onFrameParamsChanged(int time, int exptime) {
        if (recorder.gpuRenderer != null) {
            recorder.gpuRenderer.setFrameParams(time, exptime);
        }
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap){
        if (recorder.gpuRenderer != null) {
            // Only a usable bitmap resets the orientation to upright and unflipped and requests a
            // time reset. A null or recycled bitmap is still passed on below, with the recycle
            // flag false.
            if (bitmap != null && !bitmap.isRecycled()) {
                recorder.gpuRenderer.setRotation(Rotation.NORMAL);
                recorder.gpuRenderer.setFlipHorizontal(false);
                recorder.gpuRenderer.setFlipVertical(false);
                recorder.gpuRenderer.setResetTime(true);
            }

            recorder.gpuRenderer.setImageBitmap(bitmap, false);
        }
    }

    @Override
    public void onClear() {
        if (recorder.gpuRenderer != null) {
            recorder.gpuRenderer.clearFrame();
        }
    }


    @Override
    public void onHalloweenChanged(int isHalloween) {

    }

    @Override
    public void onFlipChanged(boolean flip) {

    }

    @Override
    public void onResetTime(boolean resetTime) {
        if (recorder.gpuRenderer != null) {
            recorder.gpuRenderer.setResetTime(resetTime);
        }
    }

    @Override
    public void onStopStateChanged(boolean stopState) {

    }

    @Override
    public void onTypeChanged(int type) {

    }

    @Override
    public void onTemplateConfigured(int width, int height, int count, int duration, String templateId, float maxNoFaceTime, float caf) {

    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {

    }

    @Override
    public void onCoverImageChanged(String imgPath) {

    }

    @Override
    public void onModeChanged(int type) {

    }
}
