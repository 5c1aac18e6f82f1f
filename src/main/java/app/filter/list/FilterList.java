/*
 * Builds a fixed, ordered catalogue of filter entries in the constructor, each pairing a label, an
 * asset icon path and a GPU filter type, and serves it through the ResList count and position
 * accessors plus an exact-name lookup. Every entry is made by createFilterRes, which reads the
 * context field, so the constructor stores the context before adding anything. A null context is
 * accepted and leaves every entry without one.
 */
package app.filter.list;

import android.content.Context;
import android.graphics.Color;

import app.filter.bitmap.FilteredBitmapSource;

import app.resource.list.ResList;

import java.util.ArrayList;
import java.util.List;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.resource.WBRes;

/**
 * Built-in filter resources, loaded from assets
 */

public class FilterList implements ResList {

    /**
     * Position in this list is the position getRes uses; index 0 is the no-filter entry and the
     * rest follow in the order they are added below.
     */
    public List<FilteredBitmapSource> resList = new ArrayList<>();

    public Context context = null;

    public FilterList(Context context) {
        // Must come before the first createFilterRes call, which reads this field.
        this.context = context;
        // the first entry means no filter
        resList.add(createFilterRes("ORI", "", GPUFilterType.NOFILTER));
        // film
        resList.add(createFilterRes("C1", "filter/Film/Agx100/map.png", GPUFilterType.LOFI));
        resList.add(createFilterRes("C2", "filter/Film/Kuc100.jpg", GPUFilterType.XPRO2));
        // era and vintage
        resList.add(createFilterRes("C3", "filter/Era/1977.jpg", GPUFilterType.Y1977));
        resList.add(createFilterRes("C4", "filter/Vintage/Weson.jpg", GPUFilterType.EARLYBIRD));
        resList.add(createFilterRes("C5", "filter/Vintage/Lethe.jpg", GPUFilterType.SUTRO));
        resList.add(createFilterRes("C6", "filter/Era/1970.jpg", GPUFilterType.Y1970));
        resList.add(createFilterRes("C7", "filter/Era/1974.jpg", GPUFilterType.Y1975));
        // classic
        resList.add(createFilterRes("C8", "filter/Classic/Alone.jpg", GPUFilterType.KELVIN));
        resList.add(createFilterRes("C9", "filter/Classic/Passion.jpg", GPUFilterType.HEFE));
        resList.add(createFilterRes("C10", "filter/Classic/Vigour.jpg", GPUFilterType.TOASTER));
        resList.add(createFilterRes("C11", "filter/Classic/Drama.jpg", GPUFilterType.BRANNAN));
        resList.add(createFilterRes("C12", "filter/Classic/Pizazz.jpg", GPUFilterType.NASHVILLE));
        /**
         * BW
         */
        resList.add(createFilterRes("B1", "filter/BW/Kopan.jpg", GPUFilterType.CHARMES));
        resList.add(createFilterRes("B2", "filter/BW/BWRetro.jpg", GPUFilterType.GINGHAM));
        resList.add(createFilterRes("B3", "filter/BW/Selium.jpg", GPUFilterType.WILLOW));
        resList.add(createFilterRes("B4", "filter/BW/Selium.jpg", GPUFilterType.ASHBY));

        resList.add(createFilterRes("B5", "filter/BW/BWRetro.jpg", GPUFilterType.BWRetro));
        resList.add(createFilterRes("B6", "filter/BW/Kopan.jpg", GPUFilterType.CLARENDON));
        resList.add(createFilterRes("B7", "filter/BW/Kopan.jpg", GPUFilterType.INKWELL));
        resList.add(createFilterRes("B8", "filter/BW/Kopan.jpg", GPUFilterType.DOGPATCH));

        resList.add(createFilterRes("V1", "filter/Classic/Fade.jpg", GPUFilterType.VALENCIA));
        resList.add(createFilterRes("V2", "filter/Classic/Gloss.jpg", GPUFilterType.AMARO));
        resList.add(createFilterRes("V3", "filter/Classic/Pale.jpg", GPUFilterType.WALDEN));
        resList.add(createFilterRes("V4", "filter/Classic/Icy.jpg", GPUFilterType.HUDSON));
        resList.add(createFilterRes("V5", "filter/Classic/Versa.jpg", GPUFilterType.MAYFAIR));
        resList.add(createFilterRes("V6", "filter/Classic/Listless.jpg", GPUFilterType.RISE));
        resList.add(createFilterRes("V7", "filter/Classic/Mild.jpg", GPUFilterType.SIERRA));
        // curve
        resList.add(createFilterRes("Sunshine","filter/curve/f6.png",GPUFilterType.F6));
        resList.add(createFilterRes("Chocolate","filter/curve/f10.png",GPUFilterType.F10));
        resList.add(createFilterRes("Dream","filter/curve/f13.png",GPUFilterType.F13));
        resList.add(createFilterRes("Ice","filter/curve/f4.png",GPUFilterType.F4));
    }

    /**
     * Entries keep the application context, not the given one, and a null context gives null. The
     * path is the icon file name.
     */
    public FilteredBitmapSource createFilterRes(String name, String path, GPUFilterType gpuFilterType) {
        FilteredBitmapSource filter = new FilteredBitmapSource();
        filter.setContext(context == null ? null:context.getApplicationContext());
        filter.setName(name);
        filter.setFilterType(gpuFilterType);
        filter.setIconFileName(path);
        // The icon location is marked FILTERED while the image location is ASSERT; the label
        // doubles as the shown text, drawn in white.
        filter.setIconType(WBRes.LocationType.FILTERED);
        filter.setImageType(WBRes.LocationType.ASSERT);
        filter.setShowText(name);
        filter.setIsShowText(true);
        filter.setTextColor(Color.WHITE);
        return filter;
    }

    @Override
    public int getCount() {
        // Counts the entries added by the constructor, 1 + 12 + 8 + 7 + 4 = 32, unless resList is
        // changed from outside, since the field is public.
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from
        // ArrayList.get.
        return resList.get(pos);
    }

    /**
     * Linear scan that returns the first entry whose name equals the given one exactly, or null
     * when none matches; a null name throws NullPointerException from compareTo once the list is
     * not empty.
     */
    public WBRes findByName(String name) {
        WBRes found = null;
        for(int index=0; index<resList.size(); index++) {
            WBRes item = resList.get(index);
            if(item.getName().compareTo(name) == 0){
                found = item;
                break;
            }
        }
        return found;
    }
}
