/*
 * Orders MediaIndex bucket groups by MediaIndex.getSortKey, largest first.
 */
package app.gallery;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.media.MediaItemRes;

public class LongValueComparator
        implements Comparator<Map.Entry<String, HashMap<String, List<MediaItemRes>>>> {
    public final MediaIndex source;

    public LongValueComparator(MediaIndex source) {
        this.source = source;
    }

    // Descending by sort key
    @Override
    public int compare(Map.Entry<String, HashMap<String, List<MediaItemRes>>> entryA,
            Map.Entry<String, HashMap<String, List<MediaItemRes>>> entryB) {
        String keyA = entryA.getKey();
        String keyB = entryB.getKey();
        // getSortKey recomputes the folder path and latest time on every call, so each comparison
        // walks all items of both groups.
        Long valueA = source.getSortKey(keyA);
        Long valueB = source.getSortKey(keyB);
        return valueB.compareTo(valueA);
    }
}
