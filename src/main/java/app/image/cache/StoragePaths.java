/*
 * Holds process-wide static storage paths and media lists. The three directory paths are built
 * from the external storage root when the class loads, while mediaRoot and both lists stay null
 * until something assigns them.
 */
package app.image.cache;

import android.os.Environment;

import java.io.File;
import java.util.List;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class StoragePaths {

    public static String mediaRoot = null;

    public static String tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/Temp";
    public static String tempDirDot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "./Temp";
    public static String dcimDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";

    public static List<MediaItemRes> mediaItems = null;
    public static List<VideoMediaItem> videoItems = null;
}
