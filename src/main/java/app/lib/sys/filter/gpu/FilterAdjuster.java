package app.lib.sys.filter.gpu;

import app.filter.FilterValues;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.ColorMatrixFilter;

/**
 * Maps a 0-100 progress onto the adjustable value of a filter; filters without one are left as
 * they are.
 */
public class FilterAdjuster {
    public final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percent) {
        if (filter instanceof ColorMatrixFilter) {
            ((ColorMatrixFilter) filter).setIntensity(FilterValues.percentToRange(percent, 0f, 1f));
        }
    }
}
