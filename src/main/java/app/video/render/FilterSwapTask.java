/*
 * Swaps the renderer's filter on the thread that owns the GL context. The new filter is stored
 * first and the old one destroyed; a non-null new filter is then initialized, made the current
 * program and given the renderer's output size. A null filter leaves the renderer with none.
 */
package app.video.render;

import android.opengl.GLES20;
import android.util.Log;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

public class FilterSwapTask implements Runnable {
    public final GPUImageFilter filter;
    public final GpuVideoRenderer renderer;

    public FilterSwapTask(GpuVideoRenderer renderer, GPUImageFilter filter) {
        this.renderer = renderer;
        this.filter = filter;
    }

    @Override
    public void run() {
        if(GpuVideoRenderer.isDebug(renderer)) {
            Log.i("SlideShow", "---------GPUVideoRenderer setFilter !!!!");
        }

        GPUImageFilter old = GpuVideoRenderer.getFilter(renderer);
        GpuVideoRenderer.setFilter(renderer, filter);

        if (old != null) {
            old.destroy();
        }
        if (GpuVideoRenderer.getFilter(renderer) != null) {
            GpuVideoRenderer.getFilter(renderer).init();
            GLES20.glUseProgram(GpuVideoRenderer.getFilter(renderer).getProgram());
            GpuVideoRenderer.getFilter(renderer).onOutputSizeChanged(GpuVideoRenderer.getOutputWidth(renderer), GpuVideoRenderer.getOutputHeight(renderer));
        }
    }
}
