package app.lib.sys.filter.gpu;

import app.filter.FilterValues;
import app.gpu.filter.group.FilterGroup;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.LibraryFilter;

/**
 * Maps a 0-100 progress onto the adjustable value of a filter: the intensity (0-1) of a lookup
 * filter, for a group that of each of its filters; filters without one are left as they are.
 */
public class FilterAdjuster {
    public final GPUImageFilter filter;

    public FilterAdjuster(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void adjust(int percent) {
        if (filter instanceof FilterGroup) {
            if (((FilterGroup) filter).getMergedFilters() == null) {
                return;
            }
            for (GPUImageFilter member : ((FilterGroup) filter).getMergedFilters()) {
                new FilterAdjuster(member).adjust(percent);
            }
        } else if (filter instanceof LibraryFilter && ((LibraryFilter) filter).filter instanceof GPUImageLookupFilter) {
            ((GPUImageLookupFilter) ((LibraryFilter) filter).filter).setIntensity(FilterValues.percentToRange(percent, 0f, 1f));
        }
    }
}
