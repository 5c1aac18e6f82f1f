/*
 * Orders bucket entries by VideoLibrary sort key, highest first.
 */
package d.a.e.r.scan;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * Orders buckets by their sort key, highest first.
 * 
 */
public class EntryDateComparator implements
        Comparator<Map.Entry<String, List<VideoMediaItem>>> {
    public final VideoLibrary library;

    public EntryDateComparator(VideoLibrary library) {
        this.library = library;
    }

    @Override
    public int compare(Map.Entry<String, List<VideoMediaItem>> lhs,
            Map.Entry<String, List<VideoMediaItem>> rhs) {
        String leftBucketkey = lhs.getKey();
        String rightBucketkey = rhs.getKey();
        // The right-hand key is compared to the left-hand one, which reverses the order: Camera
        // folders under DCIM (Long.MAX_VALUE) come first, then other DCIM folders (Long.MAX_VALUE
        // - 100), then the rest by latest date added. Keys are recomputed on every comparison.
        return Long
                .valueOf(VideoLibrary.getSortKey(library, rightBucketkey))
                .compareTo(VideoLibrary.getSortKey(library, leftBucketkey));
    }
}
