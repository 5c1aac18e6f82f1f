package app.video.render;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

import org.ixvoro.sys.filter.gpu.core.GPUImage;

import media.slide.video.editor.core.engine.codec.recorder.Recorder;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

/**
 * Draws one input bitmap through a filter into an outputWidth x outputHeight target, with scale
 * type, rotation, flips and a clear colour; gpuimage's GPUImageRenderer does the GL work. The
 * recorder, when given, is what the frames are encoded into.
 */
public class ImageRenderer extends GPUImageRenderer {
    public final Recorder recorder;
    public GPUImageFilter filter;

    public Bitmap input = null;
    public float[] clearColor = new float[]{0f, 0f, 0f, 1f};
    public boolean fillEnabled = false;
    public Rotation rotation = Rotation.NORMAL;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    public ImageRenderer(Recorder recorder, GPUImageFilter filter, int sourceWidth, int sourceHeight, int outputWidth, int outputHeight) {
        super(filter);
        this.recorder = recorder;
        this.filter = filter;
    }

    @Override
    public void setFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        if (filter instanceof GPUImageFilter) {
            this.filter = (GPUImageFilter) filter;
        }
        super.setFilter(filter);
    }

    /**
     * The clear colour fills what the picture leaves uncovered; without fill the target is
     * cleared to black.
     */
    public void setClearColor(float red, float green, float blue, float alpha) {
        clearColor = new float[]{red, green, blue, alpha};
        applyBackground();
    }

    public void setFillEnabled(boolean fillEnabled) {
        this.fillEnabled = fillEnabled;
        applyBackground();
    }

    private void applyBackground() {
        if (fillEnabled) {
            setBackgroundColor(clearColor[0], clearColor[1], clearColor[2]);
        } else {
            setBackgroundColor(0f, 0f, 0f);
        }
    }

    @Override
    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        super.setScaleType(scaleType);
    }

    public void setInput(Bitmap bitmap, boolean recycle) {
        this.input = recycle ? null : bitmap;
        setImageBitmap(bitmap, recycle);
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name()), flipHorizontal, flipVertical);
    }

    /**
     * Frees the image texture; the filter stays with its owner.
     */
    public void release() {
        deleteImage();
        input = null;
    }
}
