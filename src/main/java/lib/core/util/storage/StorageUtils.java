package lib.core.util.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage.
 */
public class StorageUtils {
    /**
     * Returns the space available to the app on external storage in KiB.
     */
    public static long getAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }
}
