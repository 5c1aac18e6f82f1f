/*
 * Draws a list of GPUImageFilter objects as one filter, each reading the texture the previous one
 * wrote. The constructor, addFilter and clear keep mergedFilters in step with filters;
 * mergedFilters is a flat copy with nested groups expanded. onOutputSizeChanged sizes the
 * offscreen framebuffers from that flat list, and draw then walks its visible members.
 * Framebuffers exist only after onOutputSizeChanged has run, so draw does nothing before it. They
 * are deleted again on the next size change or on destroy.
 */
package app.gpu.filter.group;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * A chain of filters drawn as one filter. Every visible filter but the last draws into an
 * offscreen framebuffer whose texture is the next one's input; the last draws into the
 * framebuffer bound by the caller. Nested groups are flattened into mergedFilters. A chained
 * group reuses two framebuffers in turn (ping-pong) instead of one per filter.
 */
public class FilterGroup extends GPUImageFilter {

    /**
     * Top-level filters as added; init, size changes and destroy are passed to these, not to the
     * flattened list.
     */
    public List<GPUImageFilter> filters;
    /**
     * The flattened filters that draw actually runs. For a group built from a null list it stays
     * null until addFilter or clear rebuilds it.
     */
    public List<GPUImageFilter> mergedFilters;
    /**
     * One framebuffer per offscreen pass, index-aligned with frameBufferTextures. It is null until
     * the first size change, and stays null while the flat list is empty.
     */
    public int[] frameBuffers;
    public int[] frameBufferTextures;

    public boolean useFirstBuffer = true;
    public boolean pingPongBuffers = false;
    public boolean debug = false;
    /**
     * RGBA that each offscreen framebuffer is cleared to before its pass; the default is opaque
     * black.
     */
    public float[] backgroundColor = new float[]{0f, 0f, 0f, 1f};

    /**
     * Full-quad vertices and texture coordinates used by every pass after the first; the flip
     * variant is the same quad mirrored vertically.
     */
    public final FloatBuffer groupCubeBuffer;
    public final FloatBuffer groupTextureBuffer;
    public final FloatBuffer groupTextureFlipBuffer;

    public FilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        } else {
            updateMergedFilters();
        }

        groupCubeBuffer = allocate(GPUImageRenderer.CUBE);
        groupTextureBuffer = allocate(TextureRotationUtil.TEXTURE_NO_ROTATION);
        groupTextureFlipBuffer = allocate(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    private static FloatBuffer allocate(float[] values) {
        // Four bytes per float in native byte order, as GL reads direct memory; the position is
        // reset to 0 so reading starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setChained(boolean chained) {
        // Chained mode caps the framebuffers at two and alternates between them; it takes effect
        // at the next onOutputSizeChanged.
        this.pingPongBuffers = chained;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        filters.add(filter);
        updateMergedFilters();
    }

    /**
     * Removes every filter from the group without destroying them.
     */
    public void clear() {
        filters.clear();
        updateMergedFilters();
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mergedFilters;
    }

    public void updateMergedFilters() {
        if (filters == null) {
            return;
        }
        List<GPUImageFilter> merged = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                // The recursion flattens any depth: a group of [A, group of [B, C]] yields [A, B,
                // C]. The nested group itself is never in the result, so its own draw is not used
                // here.
                group.updateMergedFilters();
                if (group.getMergedFilters() != null) {
                    merged.addAll(group.getMergedFilters());
                }
            } else {
                merged.add(filter);
            }
        }
        mergedFilters = merged;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (frameBuffers != null) {
            destroyFramebuffers();
        }

        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }

        if (mergedFilters != null && mergedFilters.size() > 0) {
            // The last pass draws into the caller's framebuffer and needs none. So 5 flat filters
            // give 4 framebuffers, or 2 when chained, and a single filter gives an empty array
            // that still lets draw run.
            int count = mergedFilters.size() - 1;
            if (pingPongBuffers) {
                count = Math.min(count, 2);
            }
            frameBuffers = new int[count];
            frameBufferTextures = new int[count];
            for (int i = 0; i < count; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                // Allocates storage only, with no pixel data. Linear filtering and edge clamping
                // are set because the texture is sampled as the next pass's input.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    /**
     * Returns the highest index holding a non-null visible filter, or -1 when there is none.
     */
    public int findLastVisibleFilterIndex() {
        if (mergedFilters == null) {
            return -1;
        }
        for (int i = mergedFilters.size() - 1; i >= 0; i--) {
            GPUImageFilter filter = mergedFilters.get(i);
            if (filter != null && filter.isVisible()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || frameBuffers == null || frameBufferTextures == null || mergedFilters == null) {
            return;
        }
        // Hidden or null filters are dropped first, so pass indices and the last-pass test count
        // only visible filters.
        List<GPUImageFilter> passes = new ArrayList<>();
        for (GPUImageFilter filter : mergedFilters) {
            if (filter != null && filter.isVisible()) {
                passes.add(filter);
            }
        }
        int size = passes.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = passes.get(i);
            boolean isLast = i == size - 1;
            filter.setViewport(viewportWidth, viewportHeight, viewportMode);
            // True for every pass except the first, whose input is the caller's texture.
            filter.setFrameBufferInput(i != 0);
            if (!isLast) {
                // In chained mode passes alternate between slots 0 and 1; otherwise pass i owns
                // slot i. With 4 visible passes chained, passes 0, 1 and 2 write slots 0, 1 and 0,
                // and the last pass reads slot 0.
                int slot = pingPongBuffers ? i % frameBuffers.length : i;
                // Ends the draw when the visible passes outnumber the slots made at the last size
                // change, for example after filters were added since then.
                if (slot >= frameBuffers.length) {
                    return;
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[slot]);
                GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            if (i == 0) {
                // The first pass alone uses the caller's geometry and coordinates, so any rotation
                // or crop the caller gives applies only to it.
                filter.draw(previousTexture, cubeBuffer, textureBuffer);
            } else if (isLast) {
                // offscreen textures are upside down: an even number of passes ends flipped
                filter.draw(previousTexture, groupCubeBuffer, size % 2 == 0 ? groupTextureFlipBuffer : groupTextureBuffer);
            } else {
                filter.draw(previousTexture, groupCubeBuffer, groupTextureBuffer);
            }
            if (!isLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // Hands this pass's texture on as the next pass's input, using the same slot
                // formula as the bind above.
                previousTexture = frameBufferTextures[pingPongBuffers ? i % frameBuffers.length : i];
            }
        }
    }
}
