/*
 * Runs SlideGalleryActivity against a fake media provider holding one Screenshots image and three
 * Camera images, and checks picking, the selected strip, folder switching, replace mode and camera
 * capture. GalleryManager is a shared singleton whose selection outlives an activity, so setUp
 * releases it first. The replace test relies on that by picking in one activity and replacing from
 * a second. The lists fill in asynchronously, so start and waitFor idle the main looper and sleep
 * until the adapters have items, failing with "timed out" after about 3 s. cell lays out a
 * RecyclerView at a fixed 1080 x 1500 before looking up a holder, so the holder for that position
 * exists.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evvovio.gallery.GalleryManager;
import app.evvovio.gallery.ItemTouchCallback;
import app.media.util.MediaPathUtil;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SlideGalleryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the Camera rows in insertion order c0, c1, c2. The grid shows them newest first after
     * the camera tile: position 1 is c2, position 2 is c1 and position 3 is c0.
     */
    private final List<Map<String, Object>> camera = new ArrayList<>();
    private Map<String, Object> shot;

    @Before
    public void setUp() throws Exception {
        // Releasing the singleton clears any selection left by an earlier test.
        GalleryManager.getInstance().release();
        MediaStoreProvider media = MediaStoreProvider.install();
        shot = media.addImage(image("shot.jpg"), "Screenshots");
        for (int i = 0; i < 3; i++) {
            // Added last, so the Camera folder holds the newest image and is shown first.
            camera.add(media.addImage(image("c" + i + ".jpg"), "Camera"));
        }
    }

    @Test
    public void picksExactlyNPhotosAndOpensSlideshowWithTheirUris() throws Exception {
        SlideGalleryActivity gallery = start(new Intent().putExtra("maxCount", 2)
                .putExtra("bean_path", "/templates/Beach").putExtra("bean_name", "Beach"));
        assertEquals("Camera", gallery.folderTitle.getText().toString());
        // Camera tile first, then the folder's images newest first.
        assertEquals(4, gallery.photoAdapter.getItemCount());
        assertTrue(gallery.photoAdapter.getItem(0).isChecked());

        // One of two picked: save does not go on.
        clickPhoto(gallery, 1);
        gallery.findViewById(R.id.btn_save).performClick();
        assertEquals("need 2 photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        clickPhoto(gallery, 3);
        // Positions 1 and 3 are already picked, so this third pick is over the limit of 2. It is
        // refused with the toast, and the count stays at 2.
        clickPhoto(gallery, 2);
        assertEquals("Select up to 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) gallery.findViewById(R.id.selected_count)).getText().toString());
        // The first photo picked, c2, carries order badge "1" on its cell.
        assertEquals("1", ((TextView) cell(gallery.photoGrid, 1).findViewById(R.id.gallery_photo_count)).getText().toString());

        gallery.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ValtaTroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/templates/Beach", next.getStringExtra("bean_path"));
        List<String> uris = next.getStringArrayListExtra("uris");
        // The uris follow pick order: c2 from position 1, then c0 from position 3.
        assertEquals(Arrays.asList(MediaStoreProvider.imageUri(camera.get(2)).toString(), MediaStoreProvider.imageUri(camera.get(0)).toString()), uris);
        // ValtaTroActivity resolves each uri to the picked file.
        assertEquals(camera.get(2).get(MediaStore.MediaColumns.DATA), MediaPathUtil.getPathFromUri(gallery, Uri.parse(uris.get(0))));
    }

    @Test
    public void stripReordersRemovesAndClears() throws Exception {
        SlideGalleryActivity gallery = start(new Intent().putExtra("maxCount", 3));
        clickPhoto(gallery, 1);
        clickPhoto(gallery, 2);
        clickPhoto(gallery, 3);
        List<String> before = gallery.selectedAdapter.getPaths();

        RecyclerView strip = gallery.selectedList;
        layout(strip);
        // A move from strip holder 0 to holder 1 must swap the first two picks and leave the third
        // in place.
        new ItemTouchCallback(gallery).onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), gallery.selectedAdapter.getPaths());
        gallery.findViewById(R.id.btn_save).performClick();
        // The uris are compared straight to the strip's paths, so the slideshow receives the
        // reordered order.
        assertEquals(gallery.selectedAdapter.getPaths(), shadowOf(gallery).getNextStartedActivity().getStringArrayListExtra("uris"));

        // A tap on a picked image takes it out again.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Removing the third picked image leaves two in both the manager and the counter.
        assertEquals(2, GalleryManager.getInstance().getSelectedCount());
        assertEquals("2", ((TextView) gallery.findViewById(R.id.selected_count)).getText().toString());

        gallery.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, gallery.selectedAdapter.getCount());
        assertEquals(0, GalleryManager.getInstance().getSelectedCount());
        assertEquals("0", ((TextView) gallery.findViewById(R.id.selected_count)).getText().toString());
        // After clearing, the badge on the grid cell is hidden, not just reset.
        assertEquals(View.GONE, cell(gallery.photoGrid, 1).findViewById(R.id.gallery_photo_count).getVisibility());
    }

    @Test
    public void folderListGroupsImagesByFolder() throws Exception {
        SlideGalleryActivity gallery = start(new Intent().putExtra("maxCount", 2));
        gallery.folderTitle.performClick();
        // Tapping the title opens the folder list, which loads in the background with two folders.
        waitFor(() -> gallery.folderList.getAdapter().getItemCount() == 2);
        // Each folder label is the name followed by its image count in brackets. Camera comes
        // first in the expected order.
        assertEquals("Camera (3)", ((TextView) cell(gallery.folderList, 0).findViewById(R.id.gallery_folder_name)).getText().toString());
        assertEquals("Screenshots (1)", ((TextView) cell(gallery.folderList, 1).findViewById(R.id.gallery_folder_name)).getText().toString());

        cell(gallery.folderList, 1).performClick();
        // Screenshots holds one image plus the camera tile, which makes two items. The folder list
        // must close and the title must change.
        waitFor(() -> gallery.photoAdapter.getItemCount() == 2);
        assertEquals(View.GONE, gallery.folderList.getVisibility());
        assertEquals("Screenshots", gallery.folderTitle.getText().toString());
        assertEquals(MediaStoreProvider.imageUri(shot), gallery.photoAdapter.getItem(1).getUri());
    }

    @Test
    public void replaceModeReturnsThePickedImage() throws Exception {
        SlideGalleryActivity first = start(new Intent().putExtra("maxCount", 2));
        clickPhoto(first, 1);
        clickPhoto(first, 2);

        // The first activity left c2 and c1 picked in the shared manager. This second activity
        // opens in replace mode for index 1 and hides the selection bar.
        SlideGalleryActivity gallery = start(new Intent().putExtra(SlideGalleryActivity.KEY_SLIDE_FROM, 1).putExtra("replace_index", 1));
        assertEquals(View.GONE, gallery.findViewById(R.id.select_container).getVisibility());
        clickPhoto(gallery, 3);

        ShadowActivity shadow = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Uri picked = MediaStoreProvider.imageUri(camera.get(0));
        assertEquals(picked, shadow.getResultIntent().getParcelableExtra("replace"));
        // Position 3 is c0. It is returned under "replace" with RESULT_OK and must also replace c1
        // at index 1 of the shared selection.
        assertEquals(picked, GalleryManager.getInstance().getSelectedItems().get(1).getUri());
    }

    @Test
    public void cameraTileAddsTheCapturedPhoto() throws Exception {
        SlideGalleryActivity gallery = start(new Intent().putExtra("maxCount", 2));
        // Position 0 is the camera tile. Tapping it starts a capture for result with request code
        // 204 and an output uri whose authority is the package name.
        clickPhoto(gallery, 0);

        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(204, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(gallery.getPackageName(), output.getAuthority());

        // The result carries null data, so the test writes bytes into captureFile first. The
        // capture is then expected to be added as that file's uri.
        Files.write(gallery.captureFile.toPath(), new byte[]{1, 2, 3});
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(1, gallery.selectedAdapter.getCount());
        assertEquals(Uri.fromFile(gallery.captureFile), GalleryManager.getInstance().getSelectedItems().get(0).getUri());
    }

    @Test
    public void cameraResultReachesTheScreenRecreatedMeanwhile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideGalleryActivity.class).putExtra("maxCount", 2);
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<SlideGalleryActivity> controller = Robolectric.buildActivity(SlideGalleryActivity.class, intent).setup();
        waitFor(() -> controller.get().photoAdapter.getItemCount() > 0);
        clickPhoto(controller.get(), 0);
        File capture = controller.get().captureFile;

        // Recreation builds a new instance. Its captureFile must equal the old one's, so the
        // capture path has to survive recreation.
        controller.recreate();
        SlideGalleryActivity gallery = controller.get();
        // The result is delivered straight to the new instance with request code 204 and no data.
        // The activity must stay open.
        gallery.onActivityResult(204, Activity.RESULT_OK, null);
        assertEquals(capture, gallery.captureFile);
        assertFalse(gallery.isFinishing());
    }

    private SlideGalleryActivity start(Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideGalleryActivity.class).putExtras(extras);
        SlideGalleryActivity gallery = Robolectric.buildActivity(SlideGalleryActivity.class, intent).setup().get();
        waitFor(() -> gallery.photoAdapter.getItemCount() > 0);
        return gallery;
    }

    private static void clickPhoto(SlideGalleryActivity gallery, int position) {
        cell(gallery.photoGrid, position).performClick();
    }

    private static View cell(RecyclerView grid, int position) {
        layout(grid);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView view) {
        // Exact measure specs give the list a fixed size, so holders are bound for the positions
        // the tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    private File image(String name) throws Exception {
        File file = tmp.newFile(name);
        // Every image file holds the same four bytes; the tests compare only paths and uris.
        Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 300 times, 10 ms apart. The assert after the final idle turns a timeout into
        // a failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
