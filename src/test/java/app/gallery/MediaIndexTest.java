/*
 * Robolectric test that fills a fake MediaStore with six images in three buckets and scans it with
 * MediaDbScanner. It checks MediaIndex's nesting of folders, each a list of days, each a list of
 * items, with folders and days ordered newest first. Then StickyGalleryAdapter flattens the Camera
 * folder into items under day headers, and the test reads the header ids and texts.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.media.MediaItemRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.media.picker.ui.StickyGalleryAdapter;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaIndexTest {

    /**
     * Seconds in a day, since DATE_MODIFIED is stored in seconds.
     */
    private static final long DAY = 24L * 3600L;

    private static void image(MediaStoreProvider media, String path, String bucket, long seconds) {
        // Overrides the inserted row's DATE_MODIFIED with the given seconds, which drive every day
        // grouping.
        media.addImage(new File(path), bucket).put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
    }

    /**
     * Joins the file names with spaces and trims the trailing one, so a day's contents compare as
     * one string.
     */
    private static String names(List<MediaItemRes> day) {
        StringBuilder sb = new StringBuilder();
        for (MediaItemRes item : day) {
            sb.append(new File(item.getFilePath()).getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void foldersCameraFirstThenNewestAndDaysNewestFirstUnderStickyHeaders() {
        Context context = RuntimeEnvironment.getApplication();
        MediaStoreProvider media = MediaStoreProvider.install();
        long nov14Noon = 1699963200L;
        long today = System.currentTimeMillis() / 1000L;
        image(media, "/sd/Old/old.jpg", "Old", nov14Noon - 300 * DAY);
        image(media, "/sd/DCIM/Camera/a.jpg", "Camera", nov14Noon);
        image(media, "/sd/Trip/t.jpg", "Trip", nov14Noon + 20 * DAY);
        image(media, "/sd/DCIM/Camera/b.jpg", "Camera", nov14Noon + 2 * DAY);
        // 60 s after b, so b and c fall on the same day with c newer.
        image(media, "/sd/DCIM/Camera/c.jpg", "Camera", nov14Noon + 2 * DAY + 60);
        image(media, "/sd/DCIM/Camera/now.jpg", "Camera", today);

        MediaIndex index = new MediaDbScanner(1).scanMedia(context);
        List<List<List<MediaItemRes>>> folders = index.getSortedGroups();

        // Three buckets yield three folders: Camera, then Trip, then Old.
        assertEquals(3, folders.size());
        List<List<MediaItemRes>> camera = folders.get(0);
        assertEquals("Camera", camera.get(0).get(0).getBucketName());
        assertEquals("Trip", folders.get(1).get(0).get(0).getBucketName());
        assertEquals("Old", folders.get(2).get(0).get(0).getBucketName());
        assertEquals(3, camera.size());
        assertEquals("now.jpg", names(camera.get(0)));
        // c and b share one day, and the newer c comes first.
        assertEquals("c.jpg b.jpg", names(camera.get(1)));
        assertEquals("a.jpg", names(camera.get(2)));

        StickyGalleryAdapter<MediaItemRes> adapter = new StickyGalleryAdapter<MediaItemRes>(context, camera);
        // The count is the four items now, c, b and a; headers are not counted.
        assertEquals(4, adapter.getCount());
        // Positions 1 and 2, c and b, belong to the second day, whose header id is 1. Ids count
        // days from 0, newest first.
        assertEquals(1L, adapter.getHeaderId(2));
        assertEquals("a.jpg", new File(((MediaItemRes) adapter.getItem(3)).getFilePath()).getName());
        FrameLayout parent = new FrameLayout(context);
        // The current day is labelled Today, and older days are formatted as year-month-day.
        assertEquals("Today", header(adapter, 0, parent));
        assertEquals("2023-11-16", header(adapter, 1, parent));
        assertEquals("2023-11-14", header(adapter, 3, parent));
    }

    private static String header(StickyGalleryAdapter<MediaItemRes> adapter, int position, FrameLayout parent) {
        // Reads the header text from R.id.textItem in the inflated header view.
        return ((TextView) adapter.getHeaderView(position, null, parent).findViewById(R.id.textItem)).getText().toString();
    }
}
