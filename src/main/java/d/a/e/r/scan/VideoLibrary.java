/*
 * Holds the videos found by a scan, grouped by bucket id, along with each bucket's display name
 * and the bucket of the last checked item. getSortedGroups orders the groups by computeSortKey. A
 * Camera folder under DCIM ranks highest, then other DCIM folders, then the remaining buckets by
 * their newest date added. loadThumbnail asks ThumbnailManager for the first item of a bucket,
 * starting the manager if it is absent.
 */
package d.a.e.r.scan;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * Video media library.
 * 
 */
public class VideoLibrary implements VideoItemMarker {
    /**
     * Keyed by each item's bucket id; each list keeps scan order, newest date added first.
     */
    public HashMap<String, List<VideoMediaItem>> itemsByBucket = new HashMap<String,
            List<VideoMediaItem>>();
    /**
     * Maps a bucket id to the display name of the most recently added item in that bucket.
     */
    public HashMap<String, String> bucketPaths = new HashMap<String, String>();
    public HashMap<String, Date> bucketDates = new HashMap<String, Date>();
    public Context context;
    /**
     * Bucket id of the last added item whose isChecked returned true, or null if there is none.
     */
    public String primaryBucket;

    public VideoLibrary(Context context) {
        this.context = context;
    }

    /**
     * Folder of the bucket's first item, taken from its file path: "/sdcard/DCIM/Camera/a.mp4"
     * gives "/sdcard/DCIM/Camera". Null for an unknown or empty bucket, or a value without a
     * slash.
     */
    public String getBucketPath(String bucket) {
        List<VideoMediaItem> e = itemsByBucket.get(bucket);
        if (e != null && e.size() > 0) {
            // The first item is the newest added, because the scan appends rows in
            // date-added-descending order.
            String dataPath = e.get(0).getFilePath();
            int endIndex = dataPath.lastIndexOf("/");
            if (endIndex >= 0 && endIndex < dataPath.length()) {
                return dataPath.substring(0, endIndex);
            }
        }
        return null;
    }

    /**
     * For example, "/sdcard/DCIM/Camera" gives Long.MAX_VALUE, "/sdcard/DCIM/Screenshots" gives
     * Long.MAX_VALUE - 100, and "/sdcard/Movies" gives its newest date added.
     */
    public final long computeSortKey(String bucket) {
        String path = getBucketPath(bucket);

        if (path == null) {
            return getLatestDate(bucket);
        }

        long sortKey = 0;
        // The substring checks are case-sensitive and match anywhere in the path, so
        // "/sdcard/dcim/Camera" falls through to the date.
        if (path.contains("DCIM")) {
            sortKey = Long.MAX_VALUE - 100;
        }
        if (path.contains("DCIM") && path.contains("Camera")) {
            sortKey = Long.MAX_VALUE;
        }
        // return date as secondary factor
        if (sortKey == 0) {
            // Dates in seconds are far below the DCIM values, so these buckets always rank after
            // DCIM buckets, and the newest ones come first.
            return getLatestDate(bucket);
        }
        return sortKey;
    }

    /**
     * Expects items in scan order, since each bucket list keeps insertion order.
     */
    public void addItem(VideoMediaItem item) {
        String bucket = item.getBucketId();
        // A null bucket id is a valid HashMap key, so items without a bucket are grouped together.
        if (itemsByBucket.get(bucket) == null) {
            // the bucket does not exist, create a new one
            List<VideoMediaItem> items = new LinkedList<VideoMediaItem>();
            itemsByBucket.put(bucket, items);
            items.add(item);
        } else {
            // the bucket exist add the item to the bucket list
            itemsByBucket.get(bucket).add(item);
        }
        // put the bucket name in the dedicated hash map
        bucketPaths.put(bucket, item.getBucketName());
        if (item.isChecked()) {
            primaryBucket = item.getBucketId();
        }
    }

    /**
     * Passes the library's own context to the manager.
     */
    public void loadThumbnail(Context context, String bucket,
            ThumbnailListener listener) {
        List<VideoMediaItem> e = itemsByBucket.get(bucket);
        if (e != null && e.size() > 0) {
            ThumbnailManager manager =
                    ThumbnailManager.getInstance();
            // release followed by init creates a fresh manager whose Handler is bound to this
            // calling thread, so the first call needs a thread with a Looper.
            if (manager == null) {
                ThumbnailManager.release();
                ThumbnailManager.init();
                manager = ThumbnailManager.getInstance();
            }
            if (manager == null) {
                return;
            }
            // Requests the bucket's newest item as a 120-wide thumbnail. Only successful loads
            // reach the listener, through CallbackAdapter.
            manager.loadThumbnail(this.context,
                    e.get(0), new CallbackAdapter(this,
                            listener),
                    false);
        }
    }

    /**
     * Returns 0 for an unknown or empty bucket.
     */
    public long getLatestDate(String bucket) {
        List<VideoMediaItem> e = itemsByBucket.get(bucket);
        long latestDate = 0;
        if (e != null) {
            for (MediaItemRes item : e) {
                if (item.getDateAdded() > latestDate) {
                    latestDate = item.getDateAdded();
                }
            }
        }
        return latestDate;
    }

    /**
     * Collections.sort is stable, so buckets with equal keys, such as two Camera folders, keep the
     * HashMap's iteration order.
     */
    public List<List<VideoMediaItem>> getSortedGroups() {
        List<Map.Entry<String, List<VideoMediaItem>>> entryList =
                new ArrayList<Map.Entry<String, List<VideoMediaItem>>>(this.itemsByBucket
                        .entrySet());
        Collections.sort(entryList,
                new EntryDateComparator(this));

        List<List<VideoMediaItem>> sortedGroups =
                new ArrayList<List<VideoMediaItem>>();

        for (Map.Entry<String, List<VideoMediaItem>> entry : entryList) {
            sortedGroups.add(entry.getValue());
        }
        return sortedGroups;
    }

    public interface ThumbnailListener {
        void onThumbnailLoaded(Bitmap bm, VideoMediaItem item);
    }

    /**
     * Static accessor used by EntryDateComparator.
     */
    public static long getSortKey(VideoLibrary library, String bucket) {
        return library.computeSortKey(bucket);
    }
}
