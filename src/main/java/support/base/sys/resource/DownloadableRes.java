package support.base.sys.resource;

import android.content.Context;

import org.ixvoro.sys.resource.WBRes;

import java.io.File;

/**
 * A resource that may live online; once downloaded its data is kept in a file named after it.
 */
public class DownloadableRes extends WBRes {

    public LocationType getLocationType() {
        return getIconType();
    }

    public File getLocalFile(Context context) {
        return new File(new File(context.getFilesDir(), "material"), getName());
    }

    public boolean isDownloaded(Context context) {
        return getLocalFile(context).exists();
    }
}
