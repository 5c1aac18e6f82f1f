package app.media.loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.media.MediaItemRes;

/**
 * Stores all the {@link ImageMediaItem}s grouped by bucket.
 */
public class MediaBucketStore implements MediaComponent {
	

    public Context context;

    /** The buckets holds the item references. */
    public HashMap<String, List<ImageMediaItem>> itemsByBucket;
    
    public HashMap<String, String> pathByBucket;
    
    public HashMap<String, Date> dateByBucket;

    /**
     * Key of the last added item that was checked. It stays null if none was.
     */
    public String primaryBucket;

    public interface BitmapCallback {
        /**
         * MediaItem bitmap loaded.
         *
         * @param bitmap
         *            the group's first up item thumbnail.
         * @param item
         *            the media item.
         */
        void onBitmap(Bitmap bitmap, ImageMediaItem item);
    }
    
    
    
    public MediaBucketStore(Context context) {
		super();
		this.itemsByBucket =  new HashMap<String, List<ImageMediaItem>>(); 
		this.pathByBucket = new HashMap<String, String>();
		this.dateByBucket = new HashMap<String, Date>();
		this.context = context;
	}

    
    
    public static long getSortKey(MediaBucketStore store, String path) {
    	return store.computeSortKey(path);
    }
    
    /**
     * Looks only at the first item of the group and cuts its file path at the last slash.
     * "/a/DCIM/Camera/x" gives "/a/DCIM/Camera". Returns null for an unknown or empty group, a
     * null file path, or a file path with no slash.
     */
    public String getFolderPath(String path) {
    	List<ImageMediaItem> items = itemsByBucket.get(path);
    	String folder = null;
    	if (items != null && items.size() > 0) {
    		ImageMediaItem abs = items.get(0);
    		String absPath = abs.getFilePath();
    		if (null == absPath) {
    			return null;
    		}
    		int last = absPath.lastIndexOf("/");
    		if (last >= 0 && last < absPath.length()) {
    			folder = absPath.substring(0, last);
    		}
    	}
    	
    	return folder;
    }
    
    /**
     * Plain substring tests, so any folder containing "DCIM" counts, including "/DCIMold". A group
     * with no folder or no DCIM match falls back to its newest date, which is 0 for an empty
     * group.
     */
    public final long computeSortKey(String path) {
    	String folder = getFolderPath(path);

    	if (null == folder) {
			return getLatestDate(path);
		}
    	
    	long value = 0;
    	
    	// All folders below DCIM rank just under the Camera folder.
    	if (folder.contains("DCIM")) {
    		// The 100 gap keeps these just under Camera and, in practice, above any date. All DCIM
    		// folders tie with one another.
    		value = Long.MAX_VALUE - 100;
    	}  
    	
    	// The Camera folder with the highest priority.
    	if (folder.contains("DCIM") && folder.contains("Camera")) {
    		value = Long.MAX_VALUE;
    	}
    	
    	if (value == 0) {
			value = getLatestDate(path);
		}
    	
    	return value;
    }

	/**
	 * Adds the item.
	 *
	 * @param item
	 *            the item to add
	 */
	public void addItem(ImageMediaItem item) {
		// Groups by bucket id, while pathByBucket below stores the bucket name.
		String path = item.getBucketId();

		/** Put the media item to the group the item belongs to. */
		if (itemsByBucket.get(path) == null) {
			// Add the group if it does not exist.
			List<ImageMediaItem> groupMedias = new LinkedList<ImageMediaItem>();
			itemsByBucket.put(path, groupMedias);
			groupMedias.add(item);
		} else {
			// Add the item to the group it belonged.
			itemsByBucket.get(path).add(item);
		}
		// Keeps the bucket name of the last item added to each group.
		pathByBucket.put(path, item.getBucketName());
		// A later checked item overwrites an earlier one.
		if (item.isChecked())
			primaryBucket = item.getBucketId();
	}

	/**
	 * Load thumbnail.
	 *
	 * @param context
	 *            the context
	 * @param bucket
	 *            the bucket whose first item is loaded
	 * @param callback
	 *            the callback
	 */
	public void loadThumbnail(Context context, String bucket, MediaBucketStore.BitmapCallback callback) {
		// Only the group's first item is loaded. An unknown or empty group does nothing, and the
		// callback is never called.
		List<ImageMediaItem> items = itemsByBucket.get(bucket);
		if (items != null && items.size() > 0) {
			ThumbnailLoader loader = ThumbnailLoader.getInstance();
			
            // Recreates a released loader. Its handler then binds to this thread.
            if (loader == null) {
	            ThumbnailLoader.release();
	            ThumbnailLoader.init();
	            loader = ThumbnailLoader.getInstance();
            }
            
            if(loader == null) {
            	return;
            }
			// The store's own context is passed; the context argument is not used.
			loader.load(this.context, items.get(0), new ThumbnailCallbackAdapter(this, callback), false);
		}
	}

	/**
	 * Newest getDateAdded in the group, or 0 for an unknown group or one with no items.
	 */
	public long getLatestDate(String path) {
		long lastDate = 0;

		List<ImageMediaItem> groupMedias = itemsByBucket.get(path);
		if (null != groupMedias) {
			for (MediaItemRes item : groupMedias) {
				if (item.getDateAdded() > lastDate) {
					lastDate = item.getDateAdded();
				}
			}
		}

		return lastDate;
	}

	/**
	 * Groups of media sorted with {@link GroupComparator}.
	 *
	 * @return the sorted groups
	 */
	public List<List<ImageMediaItem>> sortedBuckets() {
		// The entries are copied so sorting leaves the map alone. The returned lists are the map's
		// own lists, so changing them changes the store.
		List<Map.Entry<String, List<ImageMediaItem>>> sortedGroups = new ArrayList<Map.Entry<String, List<ImageMediaItem>>>(itemsByBucket.entrySet());

		// The sort is stable, so tied groups keep HashMap iteration order, which is unspecified.
		Collections.sort(sortedGroups, new GroupComparator(this));

		List<List<ImageMediaItem>> result = new ArrayList<List<ImageMediaItem>>();
		for (Map.Entry<String, List<ImageMediaItem>> entry : sortedGroups) {
			result.add(entry.getValue());
		}

		return result;
	}
}
