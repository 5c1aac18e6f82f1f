/*
 * Renders a filter group as a chain of passes. Each visible filter before the last visible one
 * draws into an offscreen framebuffer, and that framebuffer's texture becomes the next pass's
 * input; the last visible filter then draws to the default framebuffer. With pingPongBuffers the
 * passes alternate between two framebuffers; otherwise pass i writes frameBuffers[i]. The whole
 * frame is drawn while holding the merged filter list's lock, and findLastVisibleFilterIndex picks
 * the filter that ends the chain.
 */
package app.video.render;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.glBindFramebuffer;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;

import android.util.Log;

import app.gpu.filter.group.FilterGroup;
import app.gpu.filter.group.TexturedFilter;

import java.nio.FloatBuffer;
import java.util.List;

import app.image.cache2.CachedFilter;
import app.video.base.RenderTarget;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

public class FilterChainRenderer extends FilterGroup implements RenderTarget {

    /**
     * Called just before the final pass, on each frame that has a visible filter.
     */
    public DrawListener drawListener = null;

    public interface DrawListener {
        void onDrawLastFilter();
    } // DrawListener

    public FilterChainRenderer(List<GPUImageFilter> filters) {
        super(filters);
    }


    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Pending GL tasks run before the readiness checks, so they run even on frames that are
        // skipped.
        runPendingOnDrawTasks();

        if (!isInitialized() || frameBuffers == null || frameBufferTextures == null) {
            return;
        }
        // The list is used as the lock and read again inside it; if the field has become null, the
        // frame is skipped.
        List<GPUImageFilter> mFilters = mergedFilters;
        if (mFilters == null) {
            return;
        }
        useFirstBuffer = true;

        synchronized (mFilters) {
            if (mergedFilters == null) {
                return;
            }
            List<GPUImageFilter> filters = mergedFilters;
            if(filters.size() == 0)
                return;

            int last = findLastVisibleFilterIndex();

            if(debug) {
                Log.i("Test", "GPUImageView高或宽大于图片时加暗角等会对背景产生影响，估计由于先使用cubeBuffer, textureBuffer造成的");
            }

            boolean firstPassDrawn = false;

            int inputTexture = textureId;
            int targetFrameBuffer = 0;

            // The loop stops before the list's final index because the last visible filter,
            // wherever it sits, is drawn after the loop, and every filter after it is invisible.
            // Example: with four filters and only 0 and 2 visible, last is 2, so index 0 draws
            // offscreen and index 2 draws to the screen, reading index 0's output.
            for (int i = 0; i < filters.size() - 1; i++) {
                GPUImageFilter filter = filters.get(i);

                if (i == last) {
                    continue;
                }
                if (filter == null || !filter.isVisible()) {
                    continue;
                }
                if (!pingPongBuffers) {
                    // Without ping-pong, each index needs its own framebuffer; running out returns
                    // from the whole draw, so the final pass is not drawn either.
                    if (i >= frameBuffers.length) {
                        return;
                    }
                }

                if (!pingPongBuffers) {
                    targetFrameBuffer = frameBuffers[i];
                    glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[i]);
                } else if (frameBuffers.length > 0){
                    // useFirstBuffer starts true on each frame, so the first drawn pass writes
                    // buffer 0 and later passes alternate 1, 0, 1. With a single framebuffer,
                    // every pass uses buffer 0.
                    if (!useFirstBuffer && frameBuffers.length > 1) {
                        targetFrameBuffer = frameBuffers[1];
                        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[1]);
                    } else {
                        targetFrameBuffer = frameBuffers[0];
                        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[0]);
                    }
                }

                filter.setViewport(viewportWidth, viewportHeight, viewportMode);
                glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
                glClear(GL_COLOR_BUFFER_BIT);
                // Only the first drawn pass reads the caller's texture coordinates and sets
                // firstPassDrawn. Later passes use the group buffers.
                if(!firstPassDrawn) {
                    firstPassDrawn = true;
                    filter.setFrameBufferInput(false);
                    // A TexturedFilter is given the frame's source texture, not the previous
                    // pass's output, and is unbound with -1 after drawing.
                    if (filter instanceof TexturedFilter) {
                        ((TexturedFilter)filter).bindSourceTexture(textureId, cubeBuffer, textureBuffer, true);
                    }
                    if (filter instanceof CachedFilter) {
                        ((CachedFilter)filter).drawToFrameBuffer(targetFrameBuffer, inputTexture, cubeBuffer, textureBuffer);
                    } else {
                        filter.draw(inputTexture, cubeBuffer, textureBuffer);
                    }
                } else {
                    filter.setFrameBufferInput(true);
                    if (filter instanceof TexturedFilter) {
                        ((TexturedFilter) filter).bindSourceTexture(textureId, cubeBuffer, textureBuffer, true);
                    }
                    if (filter instanceof CachedFilter) {
                        ((CachedFilter) filter).drawToFrameBuffer(targetFrameBuffer, inputTexture, groupCubeBuffer, groupTextureBuffer);
                    } else {
                        filter.draw(inputTexture, groupCubeBuffer, groupTextureBuffer);
                    }
                }
                if (filter instanceof TexturedFilter) {
                    ((TexturedFilter)filter).bindSourceTexture(-1, cubeBuffer, textureBuffer, false);
                }
                glBindFramebuffer(GL_FRAMEBUFFER, 0);

                if (!pingPongBuffers) {
                    inputTexture = frameBufferTextures[i];
                } else if (frameBuffers.length > 0) {
                    // Flips useFirstBuffer and points the next input at the texture just written,
                    // so that when two buffers exist a pass never reads the buffer it writes.
                    if (!useFirstBuffer && frameBuffers.length > 1) {
                        useFirstBuffer = true;
                        inputTexture = frameBufferTextures[1];
                    } else {
                        useFirstBuffer = false;
                        inputTexture = frameBufferTextures[0];
                    }
                }
            }

            // With no visible filter, last is -1, so nothing reaches the screen and the listener
            // is not called.
            if (last >= 0 && last < filters.size()) {
                if (drawListener != null) {
                    drawListener.onDrawLastFilter();
                }
                GPUImageFilter filter = filters.get(last);
                if (filter != null) {
                    filter.setViewport(viewportWidth, viewportHeight, viewportMode);
                    // Clears the color and depth of the default framebuffer, then clears again
                    // with the background color when a four-component color is set.
                    glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
                    if (backgroundColor == null || backgroundColor.length < 4) {
                        glClearColor(0f, 0f, 0f, 1.0f);
                    } else {
                        glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
                        glClear(GL_COLOR_BUFFER_BIT);
                    }
                    // When no earlier pass drew, the last filter is given the caller's cube and
                    // texture buffers instead of the group buffers.
                    if (!firstPassDrawn) {
                        filter.setFrameBufferInput(false);
                        if (filter instanceof TexturedFilter) {
                            ((TexturedFilter) filter).bindSourceTexture(textureId, cubeBuffer, textureBuffer, true);
                        }
                        if (filter instanceof CachedFilter) {
                            ((CachedFilter) filter).drawToFrameBuffer(0, inputTexture, cubeBuffer, textureBuffer);
                        } else {
                            filter.draw(inputTexture, cubeBuffer, textureBuffer);
                        }
                    } else {
                        filter.setFrameBufferInput(true);
                        if (filter instanceof TexturedFilter) {
                            ((TexturedFilter) filter).bindSourceTexture(textureId, cubeBuffer, textureBuffer, true);
                        }
                        if (filter instanceof CachedFilter) {
                            ((CachedFilter) filter).drawToFrameBuffer(0, inputTexture, groupCubeBuffer, groupTextureBuffer);
                        } else {
                            filter.draw(inputTexture, groupCubeBuffer, groupTextureBuffer);
                        }
                    }
                    if (filter instanceof TexturedFilter) {
                        ((TexturedFilter) filter).bindSourceTexture(-1, cubeBuffer, textureBuffer, false);
                    }
                }
            }
        } // synchronized
    }


    @Override
    public int findLastVisibleFilterIndex() {
        int last = -1;
        if (mergedFilters != null) {
            for (int i = mergedFilters.size() - 1; i >= 0; i--) {
                GPUImageFilter filter = mergedFilters.get(i);
                if (filter == null || !filter.isVisible()) {
                    continue;
                }

                last = i;
                break;
            }
        }
        return last;
    }
}
