package com.rensavo.muisc.videoeditor.video.effect.gpu.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.opengl.GLSurfaceView;

import app.video.render.GpuVideoRenderer;
import app.video.render.GpuVideoView;

import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;
import org.ixvoro.videoeditor.control.PlayControl;

/**
 * The slideshow's GL view: a translucent GLSurfaceView driven by a GpuVideoView. It shows the
 * picture set last, over the video decoded into its SurfaceTexture while that is shown.
 */
public class GPUVideoView extends GLSurfaceView {

    public final GpuVideoView gpuView;
    public boolean cleanBeforeDraw = true;

    public GPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuView = new GpuVideoView(context);
        gpuView.setGLSurfaceView(this, true);
    }

    /**
     * With clean set, a new picture first deletes the old one, so a failed upload shows nothing
     * rather than the old picture.
     */
    public void setCleanBeforeDraw(boolean cleanBeforeDraw) {
        this.cleanBeforeDraw = cleanBeforeDraw;
    }

    /**
     * Auto clean shows only the background until the next picture arrives.
     */
    public void setAutoCleanBeforeDraw(boolean autoClean) {
        if (autoClean) {
            gpuView.renderer.clearFrame();
            requestRender();
        }
    }

    public void refreshSlide() {
        gpuView.refreshImage();
        requestRender();
    }

    @Override
    public void setBackgroundColor(int color) {
        gpuView.setBackgroundColor(color);
    }

    public void setScaleTypeWithoutRender(GPUImage.ScaleType scaleType) {
        gpuView.setScaleType(scaleType);
    }

    public void release() {
        gpuView.stopPreview();
        gpuView.deleteImage();
    }

    /**
     * Makes the video texture; once it exists it is handed to the play control, which decodes
     * the video into it.
     */
    public void setUpSurfaceTexture(final PlayControl playControl) {
        gpuView.setFrameListener(new GpuVideoRenderer.FrameListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                playControl.setSurfaceTexture(surfaceTexture);
            }
        });
        gpuView.getSurfaceTexture();
        gpuView.startPreview();
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        gpuView.setFilter(filter);
    }

    public void setFilterNotRecycleNotRender(GPUImageFilter filter) {
        gpuView.setFilterWithoutRender(filter);
    }

    /**
     * Drops the picture texture and keeps the video texture.
     */
    public void resetDraw() {
        gpuView.renderer.deleteImageTexture();
        requestRender();
    }

    public void setSourceSize(int width, int height) {
        GpuVideoRenderer.setImageWidth(gpuView.renderer, width);
        GpuVideoRenderer.setImageHeight(gpuView.renderer, height);
        gpuView.refreshImage();
    }

    public void setRotate(Rotation rotation) {
        gpuView.setRotation(rotation);
    }

    public void setFlipHorizontally(boolean flip) {
        gpuView.setFlipHorizontal(flip);
    }

    public void setFlipVertically(boolean flip) {
        gpuView.setFlipVertical(flip);
    }

    /**
     * True shows the picture alone, false the video under it.
     */
    public void setShowImage(boolean show) {
        if (show) {
            gpuView.stopPreview();
        } else {
            gpuView.startPreview();
        }
    }

    public void setImageWithOutRender(Bitmap bitmap) {
        if (cleanBeforeDraw) {
            gpuView.renderer.deleteImageTexture();
        }
        gpuView.setImageWithoutRender(bitmap);
    }
}
