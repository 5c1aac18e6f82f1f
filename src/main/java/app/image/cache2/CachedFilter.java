package app.image.cache2;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * A filter that draws into a framebuffer it is given.
 */
public class CachedFilter extends GPUImageFilter {

    public void drawToFrameBuffer(int frameBuffer, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        draw(textureId, cubeBuffer, textureBuffer);
    }
}
