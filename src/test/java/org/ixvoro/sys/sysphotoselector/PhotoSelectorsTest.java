/*
 * Robolectric tests for four photo selector screens and for the folder scan that feeds them. setUp
 * writes three real JPEGs into two temporary folders and registers them with MediaStoreProvider.
 * Each screen test builds an activity and polls the main looper until the asynchronous folder load
 * has produced an adapter. It then drives list, grid and button clicks and checks the result code
 * and intent. tearDown releases the shared MediaLoaderManager after every test.
 */
package org.ixvoro.sys.sysphotoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ixvoro.sys.base.ImageMediaItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.media.loader.MediaLoaderManager;
import app.media.loader.MediaScanRequest;
import app.photo.picker.ImageGridFragment;
import app.photo.picker.SelectionCounter;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorsTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so the absolute paths in a, b
     * and c change from run to run and are only compared through the fields.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private MediaStoreProvider media;
    /**
     * Absolute paths of the three JPEGs; expected results are built from them with Uri.fromFile.
     */
    private String a, b, c;

    /** Two folders: Camera holds a and b (b newer), Trips holds c (newest). */
    @Before
    public void setUp() throws Exception {
        // The provider is installed before any file is registered, and before any activity is
        // built, so every scan in a test sees these rows.
        media = MediaStoreProvider.install();
        File camera = folder.newFolder("Camera");
        File trips = folder.newFolder("Trips");
        a = jpg(camera, "a.jpg");
        b = jpg(camera, "b.jpg");
        c = jpg(trips, "c.jpg");
        media.addImage(new File(a), "Camera");
        media.addImage(new File(b), "Camera");
        media.addImage(new File(c), "Trips");
    }

    @After
    public void tearDown() {
        // Without this, a manager left alive by one test would still exist when the next test's
        // activity starts loading.
        MediaLoaderManager.release();
    }

    /**
     * Writes a real 40x30 blue JPEG at quality 90, so the file exists and can be decoded, and
     * returns its absolute path.
     */
    private static String jpg(File dir, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static String uri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, which is about 5 s in
     * all, because the load finishes off the main thread and is posted back; the last idle and the
     * assert fail with "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs posted work and a layout pass. */
    private static void idle() {
        // idleFor moves the paused looper clock forward 100 ms, so delayed posts and fragment
        // transactions run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void multiSelectorListsFoldersAndReturnsPickedFileUris() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, which
        // starts the folder load.
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class,
                new Intent(context, MultiPhotoSelectorActivity.class)).setup().get();
        waitFor(() -> activity.albumAdapter != null);

        // Newest folder first, each with its photo count.
        assertEquals(2, activity.albumAdapter.getCount());
        assertEquals("Trips", activity.albumAdapter.getBucketName(0));
        assertEquals("Camera", activity.albumAdapter.getBucketName(1));
        // Building row 1 (Camera) shows the count format: Camera holds a and b, so the info text
        // is "(2)".
        View row = activity.albumAdapter.getView(1, null, activity.albumListView);
        assertEquals("(2)", ((TextView) row.findViewById(R.id.info)).getText().toString());

        // Opening Camera hides the folder list, sets the title to the folder name and shows the
        // grid fragment; idle() lets the fragment transaction commit.
        activity.albumListView.performItemClick(null, 1, 1);
        idle();
        assertEquals(View.INVISIBLE, activity.albumListView.getVisibility());
        assertEquals("Camera", activity.titleView.getText().toString());
        GridView grid = activity.photoGridFragment.gridView;
        assertEquals(2, grid.getAdapter().getCount());

        // Pick a then b; a tap on a's thumbnail in the strip drops it again.
        grid.performItemClick(null, 1, 1);
        // With b newer, grid position 0 is b and position 1 is a, so these taps pick a first and
        // then b; strip child 0 is therefore a, and removing it leaves only b in the result.
        grid.performItemClick(null, 0, 0);
        activity.chooseView.topLayout.getChildAt(0).performClick();

        // Back goes from the grid to the album list first.
        activity.onBackPressed();
        // The first back press hides the grid fragment and shows the list again without finishing
        // the activity.
        idle();
        assertEquals(View.VISIBLE, activity.albumListView.getVisibility());
        assertTrue(activity.photoGridFragment.isHidden());
        assertFalse(activity.isFinishing());

        // OK returns RESULT_OK with the picks as file URI strings under "uris", then finishes.
        activity.findViewById(R.id.ps_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(uri(b)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectorOpenedWhileAnEarlierLoaderIsStillLiveListsTheFolders() throws Exception {
        // An earlier screen's load has not been delivered yet, so the shared manager still exists.
        MediaLoaderManager.init(context, new MediaScanRequest());
        // Even though a manager was initialised beforehand, the new activity still receives both
        // folders.
        MultiPhotoSelectorActivity activity = Robolectric.buildActivity(MultiPhotoSelectorActivity.class,
                new Intent(context, MultiPhotoSelectorActivity.class)).setup().get();
        waitFor(() -> activity.albumAdapter != null);
        assertEquals(2, activity.albumAdapter.getCount());
    }

    @Test
    public void singleSelectorOpensFolderListAndReturnsTappedFile() throws Exception {
        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class,
                new Intent(context, SinglePhotoSelectorActivity.class)).setup().get();
        // The single selector starts with its folder list visible; dirAdapter stays null until the
        // load is delivered.
        waitFor(() -> activity.dirAdapter != null);
        assertEquals(View.VISIBLE, activity.dirListView.getVisibility());

        // Position 0 is Trips, the newest folder, whose only photo is c; a single tap on it
        // returns at once with c's file URI as the intent data, with no OK step.
        activity.dirListView.performItemClick(null, 0, 0);
        idle();
        assertEquals("Trips", activity.titleView.getText().toString());
        assertEquals(3, activity.gridFragment.gridView.getNumColumns());
        activity.gridFragment.gridView.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(c)), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void cameraTileCapturesAPhotoAndReturnsIt() throws Exception {
        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class,
                new Intent(context, SinglePhotoSelectorActivity.class).putExtra("camera", true)).setup().get();
        waitFor(() -> activity.dirAdapter != null);
        // Position 1 is Camera, so its grid holds the tile plus a and b, which is 3 entries.
        activity.dirListView.performItemClick(null, 1, 1);
        idle();
        // The camera tile comes first, before Camera's two photos.
        assertEquals(3, activity.gridFragment.gridView.getAdapter().getCount());
        // Tapping the tile starts ACTION_IMAGE_CAPTURE for a result, passing a content-scheme URI
        // as EXTRA_OUTPUT.
        activity.gridFragment.gridView.performItemClick(null, 0, 0);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A JPEG is written at cameraFile before RESULT_OK is delivered, so the file exists when
        // the result is handled; the returned data is cameraFile's file URI, not the content URI
        // passed out.
        jpg(activity.cameraFile.getParentFile(), activity.cameraFile.getName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Uri.fromFile(activity.cameraFile), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void commonSelectorNumbersPicksKeepsTheLimitAndClears() throws Exception {
        CommonPhotoSelectorActivity activity = Robolectric.buildActivity(CommonPhotoSelectorActivity.class,
                new Intent(context, CommonPhotoSelectorActivity.class).putExtra("maxCount", 2)).setup().get();
        waitFor(() -> activity.pager.getAdapter() != null);
        idle();
        // One tab per folder, titled with the upper-cased folder name.
        assertEquals(2, activity.tabStrip.tabsContainer.getChildCount());
        assertEquals("CAMERA", ((TextView) activity.tabStrip.tabsContainer.getChildAt(1)).getText().toString());

        // Pager page 0 is Trips, which shows only c, so both taps select c; the same photo can be
        // counted twice, and the SelectionCounter entry under key "3" reaches 2.
        GridView grid = ((ImageGridFragment) activity.pagerAdapter.getItem(0)).gridView;
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        assertEquals("2 selected", activity.selectedCountView.getText().toString());
        assertEquals(2, SelectionCounter.getInstance().getCount(String.valueOf(3)));

        // At the screen's limit a third tap only warns.
        grid.performItemClick(null, 0, 0);
        assertEquals("Select up to 2 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.chooseView.getItemCount());

        // Because c was counted twice, the result lists c's URI twice.
        activity.findViewById(R.id.ps_ok).performClick();
        assertEquals(Arrays.asList(uri(c), uri(c)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("uris"));

        // Clear resets the count text to "0 selected", empties the strip and removes the counter
        // entry.
        activity.findViewById(R.id.ps_clear).performClick();
        assertEquals("0 selected", activity.selectedCountView.getText().toString());
        assertEquals(0, activity.chooseView.getItemCount());
        assertFalse(SelectionCounter.getInstance().contains(String.valueOf(3)));
    }

    @Test
    public void commonSingleSelectorReturnsTheFileNotTheBucket() throws Exception {
        CommonSinglePhotoSelectorActivity activity = Robolectric.buildActivity(CommonSinglePhotoSelectorActivity.class,
                new Intent(context, CommonSinglePhotoSelectorActivity.class)).setup().get();
        waitFor(() -> activity.pager.getAdapter() != null);
        idle();
        // Switching to page 1 (Camera) and idling lets that page's fragment be created before its
        // grid is read.
        activity.pager.setCurrentItem(1);
        idle();
        GridView grid = ((ImageGridFragment) activity.pagerAdapter.getItem(1)).gridView;
        // Camera lists b then a, so position 1 is a; the result carries a's file URI, not the
        // folder.
        grid.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(new File(a)), shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void scanPutsTheDcimCameraFolderFirst() throws Exception {
        // An older photo under DCIM/Camera still ranks above newer folders.
        File dcim = new File(folder.getRoot(), "DCIM/Camera");
        dcim.mkdirs();
        String d = jpg(dcim, "d.jpg");
        media.addImage(new File(d), "Phone camera").put(MediaStore.MediaColumns.DATE_MODIFIED, 5L);
        List<List<ImageMediaItem>> buckets = new MediaScanRequest().loadBuckets(context).sortedBuckets();
        assertEquals(3, buckets.size());
        ImageMediaItem first = buckets.get(0).get(0);
        assertEquals(d, first.getFilePath());
        assertEquals("Phone camera", first.getBucketName());
        assertEquals(5000L, first.getDateAdded());
        assertEquals("Trips", buckets.get(1).get(0).getBucketName());
    }
}
