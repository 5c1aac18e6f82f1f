/*
 * Robolectric tests for TemplateMultiVideoSelectorActivity, the screen that picks videos or images
 * from scanned folders. The picks are handed on through the static StoragePaths.mediaItems list.
 * setUp grants storage permissions, installs the fake media store, makes a DCIM/Camera folder and
 * clears the static list. start passes maxCount, menu_mode and bean_path and waits until the
 * folder list has an adapter. openFolderAndPick opens a folder and taps items by their position in
 * the grid's own adapter.
 */
package org.ixvoro.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.gallery.GalleryManager;
import app.gallery.MediaDbScanner;
import app.image.cache.StoragePaths;
import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class TemplateMultiVideoSelectorActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaStoreProvider media;
    private File camera;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = MediaStoreProvider.install();
        camera = tmp.newFolder("DCIM", "Camera");
        // Cleared because it is static: otherwise picks from an earlier test would still be in it.
        StoragePaths.mediaItems = null;
    }

    /**
     * Creates an empty file; the assert fails if the name already exists in the folder.
     */
    private File file(String name) throws Exception {
        File f = new File(camera, name);
        assertTrue(f.createNewFile());
        return f;
    }

    /**
     * menu_mode 2 shows the video and image tabs; mode 4, as asserted below, hides them and
     * returns on the first tap.
     */
    private TemplateMultiVideoSelectorActivity start(int maxCount, int menuMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateMultiVideoSelectorActivity.class)
                .putExtra("maxCount", maxCount)
                .putExtra("menu_mode", menuMode)
                .putExtra("bean_path", "/beans/spring");
        TemplateMultiVideoSelectorActivity activity =
                Robolectric.buildActivity(TemplateMultiVideoSelectorActivity.class, intent).setup().get();
        awaitFolders(activity);
        return activity;
    }

    /** The scan runs on the GalleryManager thread and is delivered on the main looper. */
    private static void awaitFolders(TemplateMultiVideoSelectorActivity activity) throws Exception {
        // Polls up to 500 times at 10 ms intervals, idling the main looper after each sleep,
        // because the scan result is posted back from another thread.
        for (int i = 0; i < 500 && activity.folderList.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("folders shown", activity.folderList.getAdapter() != null);
    }

    /** Opens the folder, then taps the grid cell that shows the item at adapter position index. */
    private static MediaItemRes openFolderAndPick(TemplateMultiVideoSelectorActivity activity, int folder, int... indexes) {
        // The folder is opened only while the grid is hidden, so further calls on the same screen
        // just add picks.
        if (activity.imageGrid.getVisibility() != View.VISIBLE) {
            activity.folderList.performItemClick(null, folder, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Positions in the grid's wrapped adapter can differ from its own adapter, so each item is
        // found in the wrapped one by identity and clicked at that position; an index with no
        // match is skipped without a click.
        ListAdapter own = activity.imageGrid.getLocalListAdapter();
        ListAdapter wrapped = activity.imageGrid.getAdapter();
        MediaItemRes last = null;
        // The method returns the item for the last index given, or null if no index is given.
        for (int index : indexes) {
            last = (MediaItemRes) own.getItem(index);
            for (int p = 0; p < wrapped.getCount(); p++) {
                if (wrapped.getItem(p) == last) {
                    activity.imageGrid.performItemClick(null, p, wrapped.getItemId(p));
                    break;
                }
            }
        }
        return last;
    }

    @Test
    public void picksExactlyMaxCountVideosAndOpensTheSlideshow() throws Exception {
        File a = file("a.mp4");
        File b = file("b.mp4");
        media.addVideo(a, "Camera", 5000, 640, 360);
        media.addVideo(b, "Camera", 62000, 640, 360);
        media.addVideo(file("c.mp4"), "Camera", 8000, 640, 360);
        // The text file and the 900 ms clip get store rows too but stay out of the grid, which
        // shows only 3 items.
        media.addVideo(file("note.txt"), "Camera", 8000, 640, 360);
        media.addVideo(file("short.mp4"), "Camera", 900, 640, 360);

        TemplateMultiVideoSelectorActivity activity = start(2, 2);
        assertEquals(1, activity.folderList.getAdapter().getCount());
        assertEquals("Camera", activity.adapter.getBucketName(0));

        // newest first: c, b, a; the text file and the clip under 1 s are not listed
        openFolderAndPick(activity, 0, 1);
        assertEquals(View.VISIBLE, activity.imageGrid.getVisibility());
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
        assertEquals(3, activity.imageGrid.getLocalListAdapter().getCount());

        // With 1 of the required 2 picked, confirm shows a toast and starts nothing.
        activity.selectedView.confirmView.performClick();
        assertEquals("need 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Index 2 is a, which makes 2 picks; index 0 is c, which goes past the limit, so a toast
        // shows and the strip keeps 2 items.
        openFolderAndPick(activity, 0, 2, 0);
        assertEquals("You can pick up to 2 items", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.selectedView.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        View strip = activity.selectedView.recyclerView.getChildAt(0);
        // The first strip entry is b, whose 62000 ms duration is shown as 01:02, that is 1 minute
        // and 2 seconds.
        assertEquals("01:02", ((TextView) strip.findViewById(R.id.time_textView)).getText().toString());

        // Confirming with exactly 2 picks opens ValtaTroActivity with bean_path passed on and the
        // picks in StoragePaths in pick order, b then a; b is unclipped and its clip end equals
        // its full 62000 ms, and the screen finishes.
        activity.selectedView.confirmView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValtaTroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/beans/spring", next.getStringExtra("bean_path"));
        List<MediaItemRes> picks = StoragePaths.mediaItems;
        assertEquals(2, picks.size());
        assertEquals(b.getAbsolutePath(), picks.get(0).getFilePath());
        assertEquals(a.getAbsolutePath(), picks.get(1).getFilePath());
        VideoMediaItem first = (VideoMediaItem) picks.get(0);
        assertFalse(first.isClipped());
        assertEquals(62000, first.getClipEnd());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singlePickModeShowsImagesOnlyAndReturnsTheTappedOne() throws Exception {
        media.addVideo(file("v.mp4"), "Camera", 5000, 640, 360);
        File photo = file("p.jpg");
        media.addImage(photo, "Camera");
        media.addImage(file("q.jpg"), "Camera");

        // Mode 4 lists images only, hides both tabs, and returns RESULT_OK as soon as one image is
        // tapped.
        TemplateMultiVideoSelectorActivity activity = start(3, 4);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_top_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_top_image).getVisibility());

        MediaItemRes picked = openFolderAndPick(activity, 0, 1);
        assertTrue(picked instanceof ImageMediaItem);
        assertEquals(photo.getAbsolutePath(), picked.getFilePath());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, StoragePaths.mediaItems.size());
        // The list holds the very object from the grid's adapter, not a copy.
        assertSame(picked, StoragePaths.mediaItems.get(0));
    }

    @Test
    public void screenOpenedWhileAnEarlierScanIsPendingListsItsOwnMedia() throws Exception {
        media.addVideo(file("v.mp4"), "Camera", 5000, 640, 360);
        media.addImage(file("p.jpg"), "Camera");
        // An earlier screen's video scan has not been delivered yet, so the shared manager still exists.
        GalleryManager.init(RuntimeEnvironment.getApplication(), new MediaDbScanner(0));
        // Despite the pending video manager, mode 4 still scans and shows images.
        TemplateMultiVideoSelectorActivity activity = start(1, 4);
        assertTrue(activity.adapter.getItem(0).get(0).get(0) instanceof ImageMediaItem);
    }

    @Test
    public void imageTabReloadsTheFoldersAndBackStepsOut() throws Exception {
        media.addVideo(file("v.mp4"), "Camera", 5000, 640, 360);
        File other = tmp.newFolder("Pictures");
        File photo = new File(other, "p.jpg");
        assertTrue(photo.createNewFile());
        media.addImage(photo, "Pictures");

        TemplateMultiVideoSelectorActivity activity = start(1, 2);
        assertTrue(activity.adapter.getItem(0).get(0).get(0) instanceof VideoMediaItem);
        // The adapter reference is kept so the loop below can detect when the image scan swaps in
        // a new adapter.
        Object previous = activity.adapter;
        // The image tab starts a new scan that replaces the video folders with image folders, so
        // Pictures becomes the only bucket.
        activity.findViewById(R.id.tv_top_image).performClick();
        for (int i = 0; i < 500 && activity.adapter == previous; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Pictures", activity.adapter.getBucketName(0));
        assertTrue(activity.adapter.getItem(0).get(0).get(0) instanceof ImageMediaItem);

        // back: grid -> folders -> close
        openFolderAndPick(activity, 0);
        assertEquals(View.VISIBLE, activity.imageGrid.getVisibility());
        // top_back returns from the grid to the folder list without finishing; the system back
        // press then finishes.
        activity.findViewById(R.id.top_back).performClick();
        assertEquals(View.GONE, activity.imageGrid.getVisibility());
        assertEquals(View.VISIBLE, activity.folderList.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
