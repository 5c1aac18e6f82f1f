package app.media.loader;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.base.ImageMediaItem;

/**
 * Group comparator, puts DCIM folders, and the Camera folder above all, at the top of the list.
 */
public class GroupComparator implements Comparator<Map.Entry<String, List<ImageMediaItem>>> {
	
    public final MediaBucketStore groups;

	public GroupComparator(MediaBucketStore groups) {
		this.groups = groups;
	}

	/**
	 * Higher keys sort first: Camera under DCIM, then other DCIM folders, then the rest by newest
	 * item.
	 */
	@Override
	public int compare(Map.Entry<String, List<ImageMediaItem>> o1, Map.Entry<String, List<ImageMediaItem>> o2) {
		String lhsPath = o1.getKey();
		String rhsPath = o2.getKey();
		long lhsDate = MediaBucketStore.getSortKey(groups, lhsPath);
		long rhsDate = MediaBucketStore.getSortKey(groups, rhsPath);

		// Long.compareTo avoids the overflow a subtraction would hit with keys near
		// Long.MAX_VALUE.
		return Long.valueOf(rhsDate).compareTo(lhsDate);
	}

}
