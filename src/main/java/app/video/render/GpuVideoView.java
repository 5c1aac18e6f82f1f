/*
 * Wraps a GpuVideoRenderer for a GLSurfaceView. It checks for GL ES 2.0 support, starts the
 * renderer with a plain GPUImageFilter, and passes filter, image, scale, flip, rotation and color
 * settings on to the renderer. The view renders only on request, so methods that call
 * requestRender show their change at once, while the WithoutRender setters, setScaleType and the
 * flip and rotation setters wait for the next render. requestRender does nothing until
 * setGLSurfaceView has stored a view.
 */
package app.video.render;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;


import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

import app.video.base.RenderTarget;

public class GpuVideoView implements RenderTarget {

    public final Context context;

    public GLSurfaceView glView;

    public final GpuVideoRenderer renderer;

    public GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_INSIDE;

    public GPUImageFilter gpuFilter;
    public Bitmap overlayBitmap;

    public GpuVideoView(Context context) {
        // Throws IllegalStateException, before any field is set, when reqGlEsVersion is below
        // 0x20000.
        if (!isGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        gpuFilter = new GPUImageFilter();
        renderer = new GpuVideoRenderer(gpuFilter);
    }

    public final boolean isGlEs2Supported(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final int supportsGlEs2 = configurationInfo.reqGlEsVersion;
        return supportsGlEs2 >= 0x20000; //V2 code == 0x20000    //V3 code== 0x30000
    }

    /**
     * Changes the renderer's filter without requesting a render, unlike setFilter.
     */
    public void setFilterWithoutRender(GPUImageFilter filter) {
        this.gpuFilter = filter;
        renderer.changeFilter(this.gpuFilter);
    }
    public void setFlipHorizontal(boolean flipHorizontal) {renderer.setFlipHorizontal(flipHorizontal);}
    public void setFlipVertical(boolean flipVertical) {renderer.setFlipVertical(flipVertical);}


    public SurfaceTexture getSurfaceTexture() {
        if (renderer != null) {
            renderer.prepareSurfaceTexture();
        }
        return null;
    }

    public void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    public void startPreview() {
        if (renderer != null) {
            renderer.startPreview();
        }
    }
    public void stopPreview() {
        if (renderer != null) {
            renderer.stopPreview();
        }
    }

    public boolean isFlippedHorizontally() {
        return renderer.isFlippedHorizontally();
    }

    public boolean isFlippedVertically() {
        return renderer.isFlippedVertically();
    }

    /**
     * Same as setScaleType plus a render; resetScaleType also drops the image and overlayBitmap.
     */
    public void updateScaleType(final GPUImage.ScaleType scaleType)
    {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        requestRender();
    }

    public void setScaleType(GPUImage.ScaleType scaleType){
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
    }

    public void setResetTime(boolean resetTime){
        if (renderer != null) {
            renderer.setResetTime(resetTime);
        }
    }

    public void setGLSurfaceView(final GLSurfaceView view, Boolean isTransparentSurface) {
        this.glView = view;
        // The client version, and for a transparent surface the config chooser, are set before
        // setRenderer, as GLSurfaceView requires. isTransparentSurface is unboxed, so it must not
        // be null.
        this.glView.setEGLContextClientVersion(2);
        if (isTransparentSurface) {
            this.glView.setZOrderOnTop(true); // 部分遮挡的Surface最上层绘制
            // A transparent surface asks for 8 bits per RGBA channel, a 16-bit depth buffer and no
            // stencil.
            this.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        this.glView.setRenderer(renderer);
        // Frames are drawn only after requestRender, such as the call issued below.
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.glView.requestRender();
    }

    public void deleteImage() {
        renderer.deleteImage();
        // Clears overlayBitmap along with the renderer's image, then redraws.
        overlayBitmap = null;
        requestRender();
    }

    public void setImageWithoutRender(Bitmap bitmap){

        renderer.setImageBitmap(bitmap, false);
        overlayBitmap = bitmap;
    }

    public void setHorizontal(final boolean isHor) {
        if (renderer != null) {
            renderer.setHorizontal(isHor);
        }
    }

    public void setBackgroundColor(int bgcolor) {
        // Alpha is always 1 here, unlike the recorder's callback: 0x80336699 becomes (0.2, 0.4,
        // 0.6, 1.0).
        renderer.setBackgroundColor(Color.red(bgcolor) / 255.0f, Color.green(bgcolor) / 255.0f, Color.blue(bgcolor) / 255.0f, 1f);
    }

    public void setRotation(Rotation rotation) {
        renderer.setRotation(rotation);
    }

    public void setFilter(final GPUImageFilter filter) {
        this.gpuFilter = filter;
        renderer.changeFilter(this.gpuFilter);
        requestRender();
    }

    public void resetScaleType(final GPUImage.ScaleType scaleType)
    {
        this.scaleType = scaleType;
        renderer.setScaleType(scaleType);
        renderer.deleteImage();
        overlayBitmap = null;
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        // Passes a recycle flag of false and keeps the same bitmap in overlayBitmap.
        setBitmapInternal(bitmap, false);
        overlayBitmap = bitmap;
    }

    public final void setBitmapInternal(final Bitmap bitmap, boolean recycle) {
        renderer.setImageBitmap(bitmap, recycle);
        requestRender();
    }

    public void setFrameListener(final GpuVideoRenderer.FrameListener frameListener) {
        if (renderer != null) {
            renderer.setFrameListener(frameListener);
        }
    }

    public void setFrameParams(final int width, final int height) {
        if (renderer != null) {
            renderer.setFrameParams(width, height);
        }
    }

    public void refreshImage() {
        if (renderer != null) {
            renderer.refreshImage();
        }
    }

    public void setPaused(boolean isPause) {
        if (renderer != null) {
            renderer.setPaused(isPause);
        }
    }

}
