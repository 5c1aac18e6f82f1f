/*
 * Tests the cut panel of the multi-video selector. setUp adds one 10 s, 1280×720 clip to the media
 * store and registers its metadata (rotation 90) and five frames with the shadow retriever. It
 * then starts the selector in cut mode, waits for the adapter and picks the clip, which opens the
 * cutter. The tests move the selection, confirm or cancel, and check what reaches the selected
 * list. FrameShadow holds frame extraction at a latch and records the asking threads, so late
 * frames from a cancelled pick can be checked against the next pick.
 */
package org.ixvoro.mutimediaselector.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.videoeditor.activity.TemplateMultiVideoSelectorActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import testsupport.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class VI_VideoCutViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TemplateMultiVideoSelectorActivity activity;
    private VideoMediaItem scanned;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider media = MediaStoreProvider.install();
        File video = new File(tmp.newFolder("Movies"), "clip.mp4");
        // The file only has to exist; its duration, size and frames come from the provider row and
        // the retriever registrations, not from its bytes.
        assertTrue(video.createNewFile());
        media.addVideo(video, "Movies", 10000, 1280, 720);
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        // Frames at 0, 2, 4, 6 and 8 s, given in microseconds: five in all, the same as the
        // thumbnail count checked later.
        for (long us = 0; us < 10000000L; us += 2000000L) {
            ShadowMediaMetadataRetriever.addFrame(path, us, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }

        Intent intent = new Intent(app, TemplateMultiVideoSelectorActivity.class)
                .putExtra("maxCount", 1).putExtra("menu_mode", 0).putExtra("videoCutMode", true);
        activity = Robolectric.buildActivity(TemplateMultiVideoSelectorActivity.class, intent).setup().get();
        // Up to 500 rounds of 10 ms for the activity to set its adapter, idling the looper each
        // time.
        for (int i = 0; i < 500 && activity.adapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Item 0 of the adapter is a list of lists; the first entry of the first inner list is the
        // scanned clip.
        List<List<?>> folder = (List) activity.adapter.getItem(0);
        scanned = (VideoMediaItem) folder.get(0).get(0);
        // In cut mode the pick opens the cutter rather than adding the clip straight to the
        // selection, as the tests check.
        activity.onItemSelected(scanned, null);
    }

    @Test
    public void pickedVideoOpensTheCutterAndConfirmAddsTheChosenRange() throws Exception {
        VI_VideoCutView cut = activity.videoCutView;
        assertEquals(View.VISIBLE, cut.getVisibility());
        // The last thumbnail view getting a drawable is taken as all five frames having arrived.
        for (int i = 0; i < 300 && cut.thumbView5.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, cut.thumbnails.size());
        assertNotNull(cut.thumbView1.getDrawable());
        assertNotNull(cut.thumbView5.getDrawable());
        assertEquals(0, activity.selectedView.adapter.getItemCount());
        assertEquals(10000, cut.mediaInfo.getDuration());
        assertEquals(10000, cut.seekBar.getMax());

        // Selecting 0.25 to 0.75 of 10000 ms gives 2500 to 7500, a 5000 ms span shown as "Total
        // 00:05.0".
        VI_VideoCutView.updateSelection(cut, 0.25f, 0.75f, true);
        assertEquals("Total 00:05.0", ((android.widget.TextView) cut.findViewById(R.id.centerTimerDesc)).getText().toString());
        cut.findViewById(R.id.cut_bar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, cut.getVisibility());
        assertEquals(1, activity.selectedView.adapter.getItemCount());
        VideoMediaItem clip = (VideoMediaItem) activity.selectedView.adapter.getItems().get(0);
        // Confirm adds a new clipped item and leaves the scanned item itself unclipped.
        assertNotSame(scanned, clip);
        assertTrue(clip.isClipped());
        assertEquals(2500, clip.getClipStart());
        assertEquals(7500, clip.getClipEnd());
        // Rotation 90 comes from the metadata registered in setUp.
        assertEquals(90, clip.getRotation());
        assertFalse(scanned.isClipped());
    }

    @Test
    public void fullRangeIsSavedUncutAndCancelAddsNothing() {
        VI_VideoCutView cut = activity.videoCutView;
        cut.findViewById(R.id.cut_bar_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cut.getVisibility());
        assertEquals(0, activity.selectedView.adapter.getItemCount());

        // Picking again reopens the cutter. Confirming without moving the handles keeps 0 to
        // 10000, and the item is not marked clipped.
        activity.onItemSelected(scanned, null);
        cut.findViewById(R.id.cut_bar_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoMediaItem clip = (VideoMediaItem) activity.selectedView.adapter.getItems().get(0);
        assertFalse(clip.isClipped());
        assertEquals(0, clip.getClipStart());
        assertEquals(10000, clip.getClipEnd());
    }

    /** Frames wait at the gate; records the frame threads. */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameShadow extends ShadowMediaMetadataRetriever {
        /**
         * Starts open with count 0, so frames pass straight through until a test puts in a closed
         * latch. Volatile, so frame threads see the replaced latch.
         */
        static volatile CountDownLatch gate = new CountDownLatch(0);
        /**
         * A concurrent set, because frame threads add to it while the test thread reads its size.
         */
        static final Set<Thread> workers = ConcurrentHashMap.newKeySet();

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            workers.add(Thread.currentThread());
            try {
                // Returns at once while the latch count is 0.
                gate.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return super.getFrameAtTime(timeUs, option);
        }
    }

    @After
    public void openGate() {
        // Releases any frame thread still waiting so none stays blocked past the test; counting
        // down an open latch does nothing.
        FrameShadow.gate.countDown();
    }

    /** Waits for the frames of the pick made in setUp, then forgets its worker. */
    private VI_VideoCutView settledCutView() throws Exception {
        VI_VideoCutView cut = activity.videoCutView;
        // Waits about 3 s for five thumbnails, then joins those threads so that none of their
        // frames arrive after the gate closes.
        for (int i = 0; i < 300 && (cut.thumbnails == null || cut.thumbnails.size() < 5); i++) {
            Thread.sleep(10);
        }
        joinWorkers();
        // Cleared so awaitWorkers counts only threads of the picks that follow.
        FrameShadow.workers.clear();
        return cut;
    }

    private static void awaitWorkers(int count) throws Exception {
        // Fails unless exactly count distinct threads asked for a frame within about 3 s.
        for (int i = 0; i < 300 && FrameShadow.workers.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, FrameShadow.workers.size());
    }

    private static void joinWorkers() throws Exception {
        for (Thread worker : FrameShadow.workers) {
            // At most 3 s per thread, so a thread stuck at a closed gate only delays the test.
            worker.join(3000);
        }
    }

    @Test
    @Config(shadows = FrameShadow.class)
    public void framesOfACancelledPickStayOutOfTheNextPick() throws Exception {
        VI_VideoCutView cut = settledCutView();
        // With the gate closed, each following pick's frame thread blocks at its first frame.
        FrameShadow.gate = new CountDownLatch(1);
        cut.findViewById(R.id.cut_bar_cancel).performClick();
        activity.onItemSelected(scanned, null);
        cut.findViewById(R.id.cut_bar_cancel).performClick();
        activity.onItemSelected(scanned, null);
        // Both picks' workers wait at their first frame.
        awaitWorkers(2);
        // Both picks are released together, so the cancelled pick's frames finish while the second
        // pick is current.
        FrameShadow.gate.countDown();
        joinWorkers();
        // Exactly the current pick's five thumbnails remain; frames kept from the cancelled pick
        // would change this count.
        assertEquals(5, cut.thumbnails.size());
    }
}
