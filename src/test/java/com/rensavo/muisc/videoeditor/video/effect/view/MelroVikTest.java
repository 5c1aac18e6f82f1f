/*
 * Robolectric tests of the MelroVik frame renderer, run with native graphics so bitmaps hold real
 * pixels. picture writes a solid 40 by 40 PNG and wraps it as a VideoImageRes with a show time and
 * an optional transition, and countFrames runs drawAllFrames on a worker thread. The recorders
 * implement MelroVik.Callback and capture the bitmaps delivered, the last processed frame index,
 * and for each play-index update the centre colour of the latest bitmap. The frame counts asserted
 * fit 40 ms per frame: 600 ms gives 15 frames, 800 ms gives 20.
 */
package com.rensavo.muisc.videoeditor.video.effect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.filter.bitmap.FilteredBitmapSource;
import app.gpu.filter.group.FilterGroup;
import app.melrovik.task.AudioPlayTask;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MelroVikTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Counts the frames handed over and keeps the last progress reported. */
    static class FrameRecorder implements MelroVik.Callback {
        /**
         * Atomic because the callbacks run on the worker thread while the test thread reads the
         * values after it ends.
         */
        final AtomicInteger frames = new AtomicInteger();
        final AtomicInteger lastIndex = new AtomicInteger();

        public void showProcessDialog() { }
        public void hideProcessDialog() { }
        public void setGpuBitmapWithoutRender(Bitmap bitmap) {
            frames.incrementAndGet();
        }
        public void setFilterWithoutRecycle(GPUImageFilter filter) { }
        public void requestRender() { }
        public void onTimeUpdate(int progress) { }
        public void onPlayFinish() { }
        public void onCurPlayUpdate(int curPlayIndex) { }
        public void onAudioRefreshView(int audioID, int audioStartMs, int audioEndMs, int playTotalMs, String audioTitle, float left_volume, float right_volume) { }
        public void showSticker(float curPlayTime) { }
        public void curProcessedFrameIndex(int curProcessedFrameIndex) {
            lastIndex.set(curProcessedFrameIndex);
        }
    }

    /** Keeps the centre colour and the source index of every frame. */
    static class ColourRecorder extends FrameRecorder {
        /**
         * Each entry holds a play index and a colour; since setGpuBitmapWithoutRender is
         * overridden without calling super, frames stays 0 in this recorder.
         */
        final List<int[]> shown = new ArrayList<>();
        int centre;

        public void setGpuBitmapWithoutRender(Bitmap bitmap) {
            // For the 40 by 40 pictures the sampled point is pixel (20, 20).
            centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        public void onCurPlayUpdate(int curPlayIndex) {
            // Each entry pairs the play index with the colour of the bitmap delivered most
            // recently.
            shown.add(new int[] {curPlayIndex, centre});
        }
    }

    private VideoImageRes picture(String name, int color, int showMs, int transMs) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so any sampled point has the given colour.
        bitmap.eraseColor(color);
        File file = folder.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaItemRes item = new MediaItemRes();
        item.setFilePath(file.getAbsolutePath());
        VideoImageRes res = new VideoImageRes();
        res.fileName = name;
        res.mediaItem = item;
        res.showDuration = showMs;
        // With transMs 0 no transition is attached, so the source spans showDuration alone; red in
        // the first test spans 400 + 200 = 600 ms.
        if (transMs > 0) {
            res.transition = new TransRes();
            res.transition.setLayer(transMs);
        }
        return res;
    }

    /** Runs drawAllFrames on a worker, as DealVideo does, while the main looper serves the loads. */
    private int countFrames(MelroVik flow) throws Exception {
        // -1 remains if drawAllFrames has not returned, which no test expects.
        AtomicInteger count = new AtomicInteger(-1);
        Thread worker = new Thread(() -> count.set(flow.drawAllFrames()));
        worker.start();
        // The loop ends when the worker finishes or after 20 seconds, whichever comes first.
        long end = System.currentTimeMillis() + 20000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A worker still running after the deadline gets one more second before the count is read.
        worker.join(1000);
        return count.get();
    }

    @Test
    public void withoutAutoPlayOnlyTheFirstPictureIsDrawn() throws Exception {
        MelroVik flow = new MelroVik(context, new FilterGroup(new ArrayList<GPUImageFilter>()));
        FrameRecorder recorder = new FrameRecorder();
        // Without setAutoPlay only the first source is drawn, so green's 400 ms add no frames.
        flow.setSources(Arrays.asList(picture("red", Color.RED, 400, 200), picture("green", Color.GREEN, 400, 0)));
        flow.setCallback(recorder);

        // the first source spans 600 ms: 15 frames
        assertEquals(15, countFrames(flow));
        assertEquals(15, recorder.frames.get());
        // The last index reported equals the frame count of 15.
        assertEquals(15, recorder.lastIndex.get());
    }

    @Test
    public void filteredPhotoIsGreyOnEveryFrameThoughItsUnfilteredPictureIsCached() throws Exception {
        MelroVik flow = new MelroVik(context, new FilterGroup(new ArrayList<GPUImageFilter>()));
        ColourRecorder recorder = new ColourRecorder();
        VideoImageRes plain = picture("twice", Color.RED, 200, 0);
        VideoImageRes grey = picture("twice2", Color.RED, 400, 0);
        // This source shares its fileName with plain, whose unfiltered red picture is loaded
        // first, and must still come out filtered.
        grey.fileName = "twice"; // the same photo again, now with the filter
        grey.filter = new FilteredBitmapSource();
        grey.filter.setFilterType(GPUFilterType.CHARMES);
        flow.setAutoPlay(true);
        flow.setSources(Arrays.asList(plain, grey));
        flow.setCallback(recorder);

        assertEquals(15, countFrames(flow));
        // plain's 200 ms fill frames 0 to 4; frames 5 to 14 come from the filtered source at index
        // 1 and must be a non-black grey, with channels within 6 of each other.
        for (int[] frame : recorder.shown.subList(5, 15)) {
            int c = frame[1];
            assertEquals(1, frame[0]);
            assertTrue(c != Color.BLACK && Math.abs(Color.red(c) - Color.green(c)) <= 6 && Math.abs(Color.green(c) - Color.blue(c)) <= 6);
        }
    }

    @Test
    public void unreadablePhotoIsAskedForOnceAndTheOthersStayInPlace() throws Exception {
        MelroVik flow = new MelroVik(context, new FilterGroup(new ArrayList<GPUImageFilter>()));
        ColourRecorder recorder = new ColourRecorder();
        VideoImageRes bad = picture("unreadable", Color.RED, 200, 0);
        // The file keeps its path but holds text, so decoding it fails.
        Files.write(new File(bad.getImagePath()).toPath(), "not an image".getBytes());
        flow.setAutoPlay(true);
        flow.setSources(Arrays.asList(picture("red", Color.RED, 200, 0), picture("green", Color.GREEN, 200, 0), bad, picture("blue", Color.BLUE, 200, 0)));
        flow.setCallback(recorder);

        // 10 s per frame of the bad photo would run past countFrames' 20 s limit
        assertEquals(20, countFrames(flow));
        // Four 200 ms sources give 20 frames; the unreadable one is expected black while the
        // others keep their own colours at their own indices.
        int[] colours = {Color.RED, Color.GREEN, Color.BLACK, Color.BLUE};
        for (int[] frame : recorder.shown) {
            assertEquals(colours[frame[0]], frame[1]);
        }
    }

    @Test
    public void musicIsPreparedAgainAfterAFailedStart() throws Exception {
        String music = folder.newFile("music.mp3").getPath();
        // The empty file gets a registered 4000 ms duration so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(music)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // As on a device, a released player throws at every call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        List<Integer> durations = new ArrayList<>();
        MelroVik flow = new MelroVik(context, new FilterGroup(new ArrayList<GPUImageFilter>()));
        flow.setCallback(new FrameRecorder() {
            public void onAudioRefreshView(int audioID, int audioStartMs, int audioEndMs, int playTotalMs, String audioTitle, float left_volume, float right_volume) {
                // The first call throws, so the first AudioPlayTask start fails and the second
                // task must prepare again to reach this callback; both calls receive 4000, the
                // registered duration, as audioStartMs.
                durations.add(audioStartMs);
                if (durations.size() == 1) {
                    throw new IllegalStateException("the first start fails");
                }
            }
        });

        new AudioPlayTask(flow, music, 1000).run();
        new AudioPlayTask(flow, music, 1000).run();
        assertEquals(Arrays.asList(4000, 4000), durations);
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, the player sits at 1000 ms, the position given to
        // AudioPlayTask.
        assertEquals(1000, flow.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void releasedFlowDrawsNothing() throws Exception {
        MelroVik flow = new MelroVik(context, new FilterGroup(new ArrayList<GPUImageFilter>()));
        FrameRecorder recorder = new FrameRecorder();
        flow.setAutoPlay(true);
        flow.setSources(Arrays.asList(picture("red", Color.RED, 400, 0)));
        flow.setCallback(recorder);
        // Released before any drawing, the renderer returns 0 from drawAllFrames and hands no
        // bitmap to the callback.
        flow.release();

        assertEquals(0, countFrames(flow));
        assertEquals(0, recorder.frames.get());
    }
}
