/*
 * Orders the day groups of one bucket for MediaIndex.getSortedGroups by parsing each yyyy-MM-dd
 * key with java.sql.Date.valueOf.
 */
package app.gallery;

import java.sql.Date;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.media.MediaItemRes;

public class DateKeyComparator implements Comparator<Map.Entry<String, List<MediaItemRes>>> {
    public final MediaIndex source;

    public DateKeyComparator(MediaIndex source) {
        this.source = source;
    }

    // Newest date first; keys that are not dates compare as greater
    @Override
    public int compare(Map.Entry<String, List<MediaItemRes>> entryA,
            Map.Entry<String, List<MediaItemRes>> entryB) {
        String keyA = entryA.getKey();
        String keyB = entryB.getKey();
        try {
            Date dateTimeA = Date.valueOf(keyA);
            Date dateTimeB = Date.valueOf(keyB);
            // Comparing B to A reverses the natural order, so the later day sorts before the
            // earlier one.
            return dateTimeB.compareTo(dateTimeA);
        } catch (Exception e) {

        }
        // Reached when either key fails to parse, and the result is 1 whichever side failed.
        return 1;
    }
}
