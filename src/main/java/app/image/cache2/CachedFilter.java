package app.image.cache2;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * A filter that keeps textures made from cache entries (owner.cachedIds) for its drawing, and
 * draws into a framebuffer it is given. The entries are uploaded on the GL thread before the
 * next draw.
 */
public class CachedFilter extends GPUImageFilter {
    public final CacheOwner owner = new CacheOwner();

    public CachedFilter() {
        super();
    }

    public CachedFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Replaces the textures with one per entry.
     */
    public void setEntries(List<CacheEntry> entries, boolean recycle) {
        runOnDraw(new RecycleTask(owner, entries, recycle));
    }

    /**
     * Adds textures for the entries after the ones held.
     */
    public void addEntries(List<CacheEntry> entries, boolean recycle) {
        runOnDraw(new ExpandTask(owner, entries, recycle));
    }

    public void drawToFrameBuffer(int frameBuffer, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        draw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        owner.reset();
        super.onDestroy();
    }
}
