package app.gallery;

import android.content.Context;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.ixvoro.sys.media.MediaItemRes;

import app.core.ScanSource;

/**
 * Groups media by bucket id, then by the yyyy-MM-dd day of dateAdded. covers keeps the last
 * bucket name added for each bucket id.
 */
public class MediaIndex implements ScanSource {
    public Context context;
    public HashMap<String, HashMap<String, List<MediaItemRes>>> groups =
            new HashMap<String, HashMap<String, List<MediaItemRes>>>();
    public String primaryKey;
    public HashMap<String, String> covers = new HashMap<String, String>();
    public HashMap<String, Date> latestDates = new HashMap<String, Date>();

    public MediaIndex(Context context) {
        this.context = context;
    }

    public void addItem(MediaItemRes item) {
        long dateAdded = item.getDateAdded();
        Date curDate = new Date(dateAdded);
        // Formats dateAdded in milliseconds as a day key in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String secondKey = dateFormat.format(curDate);
        String primaryKey = item.getBucketId();
        //add to dataStructure
        if (groups.get(primaryKey) == null) {
            HashMap<String, List<MediaItemRes>> dayGroups = new HashMap<String, List<MediaItemRes>>();
            List<MediaItemRes> images = new LinkedList<MediaItemRes>();
            groups.put(primaryKey, dayGroups);
            dayGroups.put(secondKey, images);
            images.add(item);
        } else {
            if (groups.get(primaryKey).get(secondKey) == null) {
                List<MediaItemRes> images = new LinkedList<MediaItemRes>();
                groups.get(primaryKey).put(secondKey, images);
                images.add(item);
            } else {
                groups.get(primaryKey).get(secondKey).add(item);
            }
        }
        // Overwritten on every add, so the cover is the last item added for that bucket id.
        covers.put(primaryKey, item.getBucketName());
        // A checked item sets primaryKey to its bucket id; the last checked item added wins.
        if (item.isChecked()) {
            this.primaryKey = item.getBucketId();
        }
    }

    /**
     * Takes the day list of the group's newest dateAdded and cuts its first item's file path at the
     * last slash. For example, "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". primary
     * must be a key of groups.
     */
    public String getFolderPath(String primary) {
        long latestDate = getLatestTime(primary);

        Date latestDay = new Date(latestDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String secondKey = dateFormat.format(latestDay);

        List<MediaItemRes> images = groups.get(primary).get(secondKey);

        String folder = null;
        if (images != null && images.size() > 0) {
            String path = images.get(0).getFilePath();
            if (path == null) {
                return null;
            }
            int lastDiv = path.lastIndexOf("/");
            // A file path with no slash gives null.
            if (lastDiv >= 0 && lastDiv < path.length()) {
                folder = path.substring(0, lastDiv);
            } else {
                folder = null;
            }
        }
        return folder;
    }

    // Camera folders rank highest, then other DCIM folders, then by latest date
    public long getSortKey(String primary) {
        long sortKey = 0L;
        String folder = getFolderPath(primary);
        if (folder == null) {
            // Without a folder, falls back to the newest dateAdded in the group.
            return getLatestTime(primary);
        }
        if (folder.contains("DCIM")) {
            // Just under Long.MAX_VALUE, so Camera folders outrank other DCIM folders, and both
            // outrank any millisecond timestamp.
            sortKey = Long.MAX_VALUE - 100;
        }
        if (folder.contains("DCIM") && folder.contains("Camera")) {
            sortKey = Long.MAX_VALUE;
        }
        if (sortKey != 0) {
            return sortKey;
        }
        return getLatestTime(primary);
    }

    /**
     * Returns the groups ordered by sort key, each as its day lists newest first; returns null if
     * sorting throws.
     */
    public List<List<List<MediaItemRes>>> getSortedGroups() {
        try {
            List<Map.Entry<String, HashMap<String, List<MediaItemRes>>>> primaryList =
                    new ArrayList(groups.entrySet());

            Collections.sort(primaryList, new LongValueComparator(this));

            //定义返回值
            List<List<List<MediaItemRes>>> resultData = new ArrayList<List<List<MediaItemRes>>>();
            for (Map.Entry<String, HashMap<String, List<MediaItemRes>>> entry : primaryList) {
                //记录存储secondarySortedItems
                List<List<MediaItemRes>> secondarySortedItems =
                        new ArrayList<List<MediaItemRes>>();

                List<Map.Entry<String, List<MediaItemRes>>> secondList =
                        new ArrayList(entry.getValue().entrySet());

                Collections.sort(secondList, new DateKeyComparator(this));

                for (Map.Entry<String, List<MediaItemRes>> secondEntry : secondList) {
                    List<MediaItemRes> images = secondEntry.getValue();

                    secondarySortedItems.add(images);
                }

                resultData.add(secondarySortedItems);
            }

            return resultData;
        } catch (Exception e) {
            // presort error
        }
        return null;
    }

    /**
     * Newest dateAdded across all days of the group; 0 for an unknown key or an empty group.
     */
    public long getLatestTime(String primary) {
        long latestDate = 0l;
        HashMap<String, List<MediaItemRes>> hs = groups.get(primary);
        if (hs != null) {
            Set<Map.Entry<String, List<MediaItemRes>>> es = hs.entrySet();
            for (Map.Entry<String, List<MediaItemRes>> entry : es) {
                for (MediaItemRes temp : entry.getValue()) {
                    if (temp.getDateAdded() > latestDate) {
                        latestDate = temp.getDateAdded();
                    }
                }
            }
        }
        return latestDate;
    }

    public HashMap<String, HashMap<String, List<MediaItemRes>>> getGroups() {
        return groups;
    }

}
