package org.ixvoro.sys.filter.gpu.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * One of gpuimage's own filters (lookup, grayscale...) as a project filter, so it can go into a
 * FilterGroup and the project's renderers: init, output size, drawing and destroy are handed on
 * to it.
 */
public class LibraryFilter extends GPUImageFilter {
    public final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter;

    public LibraryFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onInit() {
        super.onInit();
        filter.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (viewportMode != 0 && viewportWidth > 0 && viewportHeight > 0) {
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        }
        runPendingOnDrawTasks();
        filter.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        filter.destroy();
        super.onDestroy();
    }
}
