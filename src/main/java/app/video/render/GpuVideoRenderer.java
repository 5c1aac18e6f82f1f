/*
 * Renders each GL frame in layers: it clears to the background colour, runs the queued tasks,
 * then, while previewing, latches the newest video frame into the OES texture and draws it, and
 * last blends the image texture over it through the current filter. Other threads change state
 * through setters or through runOnDraw tasks that onDrawFrame drains. Rotation, flips, scale type
 * and the output and image sizes feed adjustImageScaling, which rewrites the vertex and texture
 * coordinate buffers that both draws share.
 */
package app.video.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import org.ixvoro.sys.filter.gpu.core.GPUImage;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.util.Rotation;

/**
 * Draws the video frames of a SurfaceTexture (an OES texture) while previewing, then an image
 * texture over them through the current filter, with rotation, flips, scale type and background
 * colour. GL work is queued as tasks and run at the start of the next frame on the GL thread.
 */
public class GpuVideoRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Set through setFrameListener and read back through getFrameListener.
     */
    public interface FrameListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    /**
     * Samples an external (OES) texture, which a plain sampler2D can't read; it is paired with the
     * no-filter vertex shader in the constructor.
     */
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public boolean debug = false;
    public boolean surfaceReady = false;

    private GPUImageFilter filter;
    /** Draws the OES video texture; the filter is applied to the image texture. */
    private final GPUImageFilter oesFilter;
    /**
     * -1 means no texture yet; onDrawFrame skips the draw that needs it.
     */
    private int imageTexture = -1;
    private int textureId = -1;
    private SurfaceTexture surfaceTexture = null;
    private FrameListener frameListener = null;

    private int outputWidth;
    private int outputHeight;
    private int imageWidth;
    private int imageHeight;

    /** The last bitmap handed in that was not to be recycled; it is the current frame's picture. */
    public Bitmap currentBitmap = null;

    /**
     * Both buffers are direct and in native byte order, as GL attribute pointers need; they are
     * allocated once and refilled by adjustImageScaling.
     */
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Filled from any thread under its own lock and emptied on the GL thread at the start of each
     * frame.
     */
    private final Queue<Runnable> runOnDraw = new LinkedList<>();

    public Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean horizontal = false;
    public GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_INSIDE;
    /**
     * Replaced, never written in place, by setBackgroundColor; each frame's clear reads it.
     */
    public float[] backgroundColor = new float[]{0f, 0f, 0f, 1f};

    private boolean previewing = false;
    private boolean paused = false;
    private boolean resetTime = false;
    private boolean frameAvailable = false;
    private int frameTime = 0;
    private int frameExpTime = 0;
    /**
     * When set, onDrawFrame stops after the clear and the queued tasks, so only the background
     * shows; setImageBitmap turns it off.
     */
    private boolean clearOnly = false;

    public GpuVideoRenderer(GPUImageFilter filter) {
        this.filter = filter;
        this.oesFilter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // Four bytes per float.
        cubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(GPUImageRenderer.CUBE).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Output and image sizes are still 0 here, so this only writes the full-screen cube and
        // the coordinates for NORMAL with no flips.
        adjustImageScaling();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Compiles the shader programs, so it needs the GL context that is current in this
        // callback.
        oesFilter.init();
        if (filter != null) {
            filter.init();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        oesFilter.onOutputSizeChanged(width, height);
        if (filter != null) {
            GLES20.glUseProgram(filter.getProgram());
            filter.onOutputSizeChanged(width, height);
        }
        // The new output aspect changes the fit, so the coordinates are rebuilt.
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run before any drawing, so a texture or filter swapped in shows in this
        // same frame.
        runAll(runOnDraw);
        if (clearOnly) {
            return;
        }
        if (previewing && surfaceTexture != null && textureId != -1) {
            // Same monitor as the synchronized onFrameAvailable, which arrives on another thread.
            // While paused the flag stays set and no frame is latched, so the last video frame
            // keeps showing and the next unpaused frame picks up the newest one.
            synchronized (this) {
                if (frameAvailable && !paused) {
                    surfaceTexture.updateTexImage();
                    frameAvailable = false;
                }
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // Uses the same coordinate buffers as the image, so the video gets the same rotation
            // and fit.
            oesFilter.draw(textureId, cubeBuffer, textureBuffer);
        }
        if (filter != null && imageTexture != -1) {
            // The picture goes over the video, blended by its (premultiplied) alpha.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            filter.draw(imageTexture, cubeBuffer, textureBuffer);
            // Blending is switched off again so it doesn't carry into the next frame's video draw.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only marks the flag; updateTexImage has to run on the GL thread, which does it in
        // onDrawFrame.
        frameAvailable = true;
    }

    /**
     * The lock is held for the whole drain, so other threads adding tasks wait until it ends; a
     * task that queues another on this thread gets it run in the same loop.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    public void changeFilter(GPUImageFilter filter) {
        // The swap happens at the start of the next drawn frame, not now.
        runOnDraw(new FilterSwapTask(this, filter));
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        clearOnly = false;
        // currentBitmap changes at once on the caller's thread, while the upload waits for the
        // next frame; a bitmap passed with recycle true is not kept.
        currentBitmap = recycle ? null : bitmap;
        runOnDraw(new BitmapLoadTask(this, bitmap, recycle));
    }

    /**
     * Deletes the video texture and the image texture.
     */
    public void deleteImage() {
        currentBitmap = null;
        runOnDraw(new ImageDeleteTask(this));
    }

    /**
     * Deletes only the image texture and keeps the video texture.
     */
    public void deleteImageTexture() {
        currentBitmap = null;
        runOnDraw(new ImageTextureDeleteTask(this));
    }

    /**
     * Recomputes the vertex and texture coordinates for the current image size and settings.
     */
    public void refreshImage() {
        adjustImageScaling();
    }

    public void prepareSurfaceTexture() {
        // Runs on the GL thread at the next frame.
        runOnDraw(new TextureSetupTask(this));
    }

    public void startPreview() {
        previewing = true;
        // Starting also ends any pause.
        paused = false;
    }

    public void stopPreview() {
        // The textures stay; later frames draw only the image layer.
        previewing = false;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
        // The flip and scale setters below rebuild the coordinate buffers at once instead of
        // queuing the change.
        adjustImageScaling();
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
        adjustImageScaling();
    }

    public boolean isFlippedHorizontally() {
        return flipHorizontal;
    }

    public boolean isFlippedVertically() {
        return flipVertical;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        adjustImageScaling();
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
        adjustImageScaling();
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        backgroundColor = new float[]{red, green, blue, alpha};
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setFrameParams(int time, int expTime) {
        this.frameTime = time;
        this.frameExpTime = expTime;
    }

    public void setResetTime(boolean resetTime) {
        this.resetTime = resetTime;
        if (resetTime) {
            // Turning it on also zeroes frameTime; turning it off keeps it.
            frameTime = 0;
        }
    }

    public void setPaused(boolean paused) {
        // While paused, new video frames are not latched into the texture.
        this.paused = paused;
    }

    /**
     * The next frames show only the background until a new image is set.
     */
    public void clearFrame() {
        clearOnly = true;
        currentBitmap = null;
    }

    /**
     * Example: output 1080x1920, image 1080x1080, NORMAL. ratioMax is 1.778, so ratioWidth is
     * 1.778 and ratioHeight 1. CENTER_CROP gives distHorizontal 0.21875, sampling x from 0.21875
     * to 0.78125 to trim the sides. Otherwise ratioMin is 1, w is 1 and h is 0.5625, so the quad
     * is shrunk top and bottom.
     */
    private void adjustImageScaling() {
        float outW = outputWidth;
        float outH = outputHeight;
        // At 90 or 270 degrees the image lies sideways, so the output sides are swapped before
        // comparing.
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outW = outputHeight;
            outH = outputWidth;
        }
        float[] cube = GPUImageRenderer.CUBE.clone();
        float[] texture = TextureRotationUtil.getRotation(
                jp.co.cyberagent.android.gpuimage.util.Rotation.valueOf(rotation.name()), flipHorizontal, flipVertical);
        // Before onSurfaceChanged or before an image size is known, any zero size keeps the
        // full-screen quad and plain rotated coordinates, with no division by zero.
        if (outW > 0 && outH > 0 && imageWidth > 0 && imageHeight > 0) {
            float ratio1 = outW / imageWidth;
            float ratio2 = outH / imageHeight;
            float ratioMax = Math.max(ratio1, ratio2);
            int imageWidthNew = Math.round(imageWidth * ratioMax);
            int imageHeightNew = Math.round(imageHeight * ratioMax);
            float ratioWidth = imageWidthNew / outW;
            float ratioHeight = imageHeightNew / outH;
            // Only CENTER_CROP crops the texture; every other scale type falls into the fitting
            // branch.
            if (scaleType == GPUImage.ScaleType.CENTER_CROP) {
                float distHorizontal = (1 - 1 / ratioWidth) / 2;
                float distVertical = (1 - 1 / ratioHeight) / 2;
                texture = new float[]{
                        addDistance(texture[0], distHorizontal), addDistance(texture[1], distVertical),
                        addDistance(texture[2], distHorizontal), addDistance(texture[3], distVertical),
                        addDistance(texture[4], distHorizontal), addDistance(texture[5], distVertical),
                        addDistance(texture[6], distHorizontal), addDistance(texture[7], distVertical),
                };
            } else {
                float ratioMin = Math.min(ratio1, ratio2);
                float w = imageWidth * ratioMin / outW;
                float h = imageHeight * ratioMin / outH;
                // Same corner order as CUBE: bottom-left, bottom-right, top-left, top-right.
                cube = new float[]{-w, -h, w, -h, -w, h, w, h};
            }
        }
        // clear() resets position and limit before the overwrite, and position(0) lets GL read
        // from the start.
        cubeBuffer.clear();
        cubeBuffer.put(cube).position(0);
        textureBuffer.clear();
        textureBuffer.put(texture).position(0);
    }

    private static float addDistance(float coordinate, float distance) {
        // Rotation coordinates here are 0 or 1: a 0 moves in to distance and anything else to 1 -
        // distance, e.g. 0.21875 gives 0.21875 and 0.78125.
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    /**
     * Static accessors open the private state to other classes; VideoRecorder reads the filter
     * through getFilter.
     */
    public static boolean isDebug(GpuVideoRenderer r) {
        return r.debug;
    }

    public static int getImageTexture(GpuVideoRenderer r) {
        return r.imageTexture;
    }

    public static void setImageTexture(GpuVideoRenderer r, int texture) {
        r.imageTexture = texture;
    }

    public static int getTextureId(GpuVideoRenderer r) {
        return r.textureId;
    }

    public static void setTextureId(GpuVideoRenderer r, int textureId) {
        r.textureId = textureId;
    }

    public static int getImageWidth(GpuVideoRenderer r) {
        return r.imageWidth;
    }

    public static void setImageWidth(GpuVideoRenderer r, int width) {
        r.imageWidth = width;
    }

    public static int getImageHeight(GpuVideoRenderer r) {
        return r.imageHeight;
    }

    public static void setImageHeight(GpuVideoRenderer r, int height) {
        r.imageHeight = height;
    }

    public static GPUImageFilter getFilter(GpuVideoRenderer r) {
        return r.filter;
    }

    public static void setFilter(GpuVideoRenderer r, GPUImageFilter filter) {
        r.filter = filter;
    }

    public static int getOutputWidth(GpuVideoRenderer r) {
        return r.outputWidth;
    }

    public static int getOutputHeight(GpuVideoRenderer r) {
        return r.outputHeight;
    }

    /**
     * Creates the external (OES) texture the SurfaceTexture writes video frames into.
     */
    public static int generateTexture(GpuVideoRenderer r) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static SurfaceTexture getSurfaceTexture(GpuVideoRenderer r) {
        return r.surfaceTexture;
    }

    public static void setSurfaceTexture(GpuVideoRenderer r, SurfaceTexture surfaceTexture) {
        r.surfaceTexture = surfaceTexture;
    }

    public static FrameListener getFrameListener(GpuVideoRenderer r) {
        return r.frameListener;
    }
}
