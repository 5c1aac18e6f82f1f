package app.util.filter.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.filter.bitmap.FilteredBitmapSource;
import app.filter.list.FilterList;
import app.gpu.filter.group.FilterGroup;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.LibraryFilter;

/**
 * Builds the filter of each built-in type from gpuimage's filters. NOFILTER gives the pass-through
 * filter. Every other type is a lookup filter over the lookup image FilterList names for that type
 * under assets/filter/; the black-and-white ones (images under filter/BW/) go through the grayscale
 * filter first. Without a context, or when the image can't be read, the lookup is left out.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == null || type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        String path = getLookupPath(type);
        List<GPUImageFilter> filters = new ArrayList<>();
        if (path != null && path.startsWith("filter/BW/")) {
            filters.add(new LibraryFilter(new GPUImageGrayscaleFilter()));
        }
        Bitmap table = loadAsset(context, path);
        if (table != null) {
            GPUImageLookupFilter lookup = new GPUImageLookupFilter();
            lookup.setBitmap(table);
            filters.add(new LibraryFilter(lookup));
        }
        if (filters.isEmpty()) {
            return new GPUImageFilter();
        }
        return filters.size() == 1 ? filters.get(0) : new FilterGroup(filters);
    }

    /**
     * The asset path of the FilterList entry of this type, or null when no entry has it.
     */
    public static String getLookupPath(GPUFilterType type) {
        for (FilteredBitmapSource res : new FilterList(null).resList) {
            if (res.getFilterType() == type) {
                return res.getIconFileName();
            }
        }
        return null;
    }

    private static Bitmap loadAsset(Context context, String path) {
        if (context == null || path == null || path.length() == 0) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
