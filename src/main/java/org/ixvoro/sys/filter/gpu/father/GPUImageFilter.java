package org.ixvoro.sys.filter.gpu.father;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The project's base filter over gpuimage's GPUImageFilter. It adds what the project's renderers
 * call: a public init, draw as the drawing entry, visibility, a viewport and whether the input
 * comes from a framebuffer of a filter chain.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {

    public boolean visible = true;
    public int viewportWidth = 0;
    public int viewportHeight = 0;
    public int viewportMode = 0;
    public boolean frameBufferInput = false;

    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Builds the program once; after destroy() it builds it again.
     */
    public void init() {
        ifNeedInit();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Mode 0 keeps the current GL viewport; any other mode sets it to width x height before drawing.
     */
    public void setViewport(int width, int height, int mode) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        this.viewportMode = mode;
    }

    public void setFrameBufferInput(boolean frameBufferInput) {
        this.frameBufferInput = frameBufferInput;
    }

    /**
     * The drawing entry of the project's renderers; gpuimage's renderers reach it through onDraw.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (viewportMode != 0 && viewportWidth > 0 && viewportHeight > 0) {
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        draw(textureId, cubeBuffer, textureBuffer);
    }
}
