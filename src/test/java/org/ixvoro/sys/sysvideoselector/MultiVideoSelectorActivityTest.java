/*
 * Robolectric tests for the multi video selector and for MediaDbScanner, the scan that groups the
 * store's videos into albums. setUp registers five video rows in two folders, with durations and
 * sizes given on each row. The Clips rows include a 500 ms clip and an .avi, and the tests assert
 * that those two are left out. Each test waits until the asynchronous scan has produced the album
 * adapter and then drives clicks. It checks the "uris" result, back navigation and that the
 * thumbnail loader is released.
 */
package org.ixvoro.sys.sysvideoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ixvoro.sys.video.service.VideoMediaItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.a.e.r.cache.ImageLoader;
import d.a.e.r.scan.MediaDbScanner;
import d.a.e.r.scan.ScanManager;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MultiVideoSelectorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private MediaStoreProvider media;
    /**
     * Absolute paths of the three videos that the tests expect to see listed; results are compared
     * as Uri.fromFile strings.
     */
    private String clip1, clip2, trip;

    /** Clips holds two playable videos (clip2 newer) plus a too short one and a .avi; Travel one video. */
    @Before
    public void setUp() throws Exception {
        media = MediaStoreProvider.install();
        File clips = folder.newFolder("Clips");
        File travel = folder.newFolder("Travel");
        clip1 = video(clips, "clip1.mp4");
        clip2 = video(clips, "clip2.MP4");
        media.addVideo(new File(clip1), "Clips", 5000, 640, 360);
        media.addVideo(new File(clip2), "Clips", 3000, 640, 360);
        // The 500 ms clip and the .avi file get store rows too, but Clips still shows only 2
        // items, so the scan drops both of them; clip2's upper-case .MP4 extension is still
        // accepted.
        media.addVideo(new File(video(clips, "short.mp4")), "Clips", 500, 640, 360);
        media.addVideo(new File(video(clips, "other.avi")), "Clips", 5000, 640, 360);
        trip = video(travel, "trip.3gp");
        media.addVideo(new File(trip), "Travel", 8000, 640, 360);
    }

    /**
     * Writes 64 zero bytes just so the file exists; the duration, width and height of each video
     * come from its addVideo row.
     */
    private static String video(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file.getAbsolutePath();
    }

    private static String uri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Polls up to 250 times at 20 ms intervals, idling the main looper each time, then fails with
     * "timed out" if the scan result still hasn't been delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds and resumes the activity, then blocks until the album adapter has been set.
     */
    private MultiVideoSelectorActivity start() throws Exception {
        MultiVideoSelectorActivity activity = Robolectric.buildActivity(MultiVideoSelectorActivity.class,
                new Intent(context, MultiVideoSelectorActivity.class)).setup().get();
        waitFor(() -> activity.adapter != null);
        return activity;
    }

    @Test
    public void listsAlbumsWithCountsShowsAnAlbumAndHandsThePickBack() throws Exception {
        MultiVideoSelectorActivity activity = start();
        assertEquals(2, activity.adapter.getCount());
        assertEquals("Travel", activity.adapter.getBucketName(0));
        assertEquals("Clips", activity.adapter.getBucketName(1));
        View row = activity.adapter.getView(1, null, activity.listView);
        assertEquals("Clips", ((TextView) row.findViewById(R.id.video_sel_title)).getText().toString());
        // The count counts playable videos only: Clips has four rows, but just clip1 and clip2 are
        // counted.
        assertEquals("(2)", ((TextView) row.findViewById(R.id.video_sel_info)).getText().toString());

        // Opening Clips hides the album list and sets the title to the album name.
        activity.listView.performItemClick(null, 1, 1);
        idle();
        assertEquals("Clips", activity.titleText.getText().toString());
        assertEquals(View.INVISIBLE, activity.listView.getVisibility());
        GridView grid = activity.selectorFragment.gridView;
        assertEquals(2, grid.getAdapter().getCount());

        // clip2 is newer and comes first, so position 1 is clip1, the only pick in the result.
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.video_sel_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(uri(clip1)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));
    }

    @Test
    public void backGoesToAlbumsThenClosesAndRemovedPicksAreDropped() throws Exception {
        MultiVideoSelectorActivity activity = start();
        // Opening Clips and tapping 0 then 1 picks clip2 then clip1; removing strip child 1 leaves
        // clip2 only.
        activity.listView.performItemClick(null, 1, 1);
        idle();
        GridView grid = activity.selectorFragment.gridView;
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Dropping the second pick from the strip keeps the first.
        activity.chooseView.topLayout.getChildAt(1).performClick();
        assertEquals(1, activity.picks.size());

        // The on-screen back button leaves the grid, hides the fragment and puts the generic album
        // title back, without finishing.
        activity.findViewById(R.id.video_sel_back).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertTrue(activity.selectorFragment.isHidden());
        assertEquals(activity.getString(R.string.video_lib_album), activity.titleText.getText().toString());
        assertFalse(activity.isFinishing());

        // Another album reuses the grid.
        activity.listView.performItemClick(null, 0, 0);
        idle();
        assertFalse(activity.selectorFragment.isHidden());
        activity.selectorFragment.gridView.performItemClick(null, 0, 0);
        // The first back press returns from the grid to the album list; the second finishes the
        // activity.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // OK still reports the picks in the order they were made after the activity has started
        // finishing.
        activity.findViewById(R.id.video_sel_ok).performClick();
        assertEquals(Arrays.asList(uri(clip2), uri(trip)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));
    }

    @Test
    public void selectorOpenedWhileAnEarlierScanIsPendingListsTheAlbums() throws Exception {
        // An earlier screen's scan has not been delivered yet, so the shared manager still exists.
        ScanManager.init(context, new MediaDbScanner());
        // Even though a ScanManager was initialised beforehand, the new screen still gets its two
        // albums.
        MultiVideoSelectorActivity activity = start();
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void leavingAnAlbumGridStopsItsThumbnailLoader() throws Exception {
        MultiVideoSelectorActivity activity = start();
        activity.listView.performItemClick(null, 1, 1);
        idle();
        // The loader instance is captured while the grid is open; leaving the grid sets its
        // released flag.
        ImageLoader loader = ImageLoader.getInstance();
        activity.findViewById(R.id.video_sel_back).performClick();
        assertTrue(loader.released);
    }

    @Test
    public void scannerGroupsPlayableVideosByAlbumWithDcimCameraFirst() throws Exception {
        // old.m4v has date_added 10, older than every other video, yet its DCIM/Camera album comes
        // first; gone.mp4 has a store row but its file is never written.
        File camera = new File(folder.getRoot(), "DCIM/Camera");
        camera.mkdirs();
        String old = video(camera, "old.m4v");
        media.addVideo(new File(old), "Camera", 2000, 640, 360).put("date_added", 10L);
        // A row whose file is gone is skipped.
        media.addVideo(new File(camera, "gone.mp4"), "Camera", 2000, 640, 360);

        List<List<VideoMediaItem>> albums = new MediaDbScanner().scan(context).getSortedGroups();
        // Three albums: Camera with only old.m4v because the missing file is skipped, then Travel,
        // then Clips.
        assertEquals(3, albums.size());
        assertEquals(1, albums.get(0).size());
        assertEquals(old, albums.get(0).get(0).getFilePath());
        assertEquals("Travel", albums.get(1).get(0).getBucketName());
        // Clips keeps its two playable videos, newest first.
        assertEquals(Arrays.asList(clip2, clip1),
                Arrays.asList(albums.get(2).get(0).getFilePath(), albums.get(2).get(1).getFilePath()));
    }
}
