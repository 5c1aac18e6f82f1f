/*
 * Exercises ValtaTroActivity, the preview of a downloaded template filled with the user's photos,
 * plus two pieces it relies on: PlayCompletionListener and the SlideResourceManager timeline.
 * template unzips a template and registers its video's duration with ShadowMediaPlayer. start
 * reports OpenGL ES 2 support and launches the activity with the template path and photo paths,
 * keeping the controller for later lifecycle steps. waitFor drains the main looper and sleeps in
 * real time until the loading the tests wait on is done. The tests check time labels, the overlay
 * bitmap at each play position, pause and resume, the export intent and its parcelled param,
 * rejection of a newer template version, and the picker fallback.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.image.cache.StoragePaths;
import app.slideshow.playback.PlayCompletionListener;
import app.slideshow.playback.SlideResourceManager;
import app.video.render.GpuVideoView;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.gpu.video.GPUVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.zip.ZipUtils;

import org.ixvoro.slideshow.save.VideoConvertParam;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.videoeditor.control.PlayControl;
import org.ixvoro.videoeditor.resouce.InputRes;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ValtaTroActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept as a field so a test can run lifecycle steps such as pause and resume after start
     * returns.
     */
    private ActivityController<ValtaTroActivity> controller;

    /**
     * A template as its download leaves it (config.json, video.mp4, preview.mp4), 160 x 90, 2000 ms.
     * Beach: layer 0 (photo 0) 0..1000 ms from x 8 with alpha 0.4, layer 1 (photo 1) 1000..2000 ms.
     */
    private File template(String name) throws Exception {
        File dir = tmp.newFolder(name);
        // Each template is unpacked into its own new folder. The 2000 ms registered for its
        // video.mp4 path lets the shadow player prepare the file the activity opens.
        ZipUtils.unzip("storage/app-bucket.example/templates/" + name + ".zip", dir.getPath());
        File video = new File(dir, "video.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        return dir;
    }

    private ValtaTroActivity start(File dir, String... pictures) {
        // The preview's GL view needs OpenGL ES 2.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValtaTroActivity.class);
        intent.putExtra("bean_path", dir.getPath());
        // With no pictures the uris extra is left out entirely, so the activity has to take its
        // photos from elsewhere, as the picker test relies on.
        if (pictures.length > 0) {
            intent.putStringArrayListExtra("uris", new ArrayList<>(Arrays.asList(pictures)));
        }
        controller = Robolectric.buildActivity(ValtaTroActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playsTemplateWithPhotoPausesResumesAndExports() throws Exception {
        // The export output is expected under the external storage directory, so storage is
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String red = photo(Color.RED);
        String blue = photo(Color.BLUE);
        File dir = template("Beach");
        ValtaTroActivity activity = start(dir, red, blue);
        // waitFor sleeps between idles, giving work on other threads time to finish before
        // mediaHelper and playback are checked.
        waitFor(() -> activity.mediaHelper != null && activity.imageShowView.isPlaying());

        assertEquals(Arrays.asList(red, blue), activity.slideBean.picPath);
        assertNull(activity.loadingContainer);
        TextView time = activity.findViewById(R.id.tv_mv_item_title);
        // A 2000 ms template shows "00:00" as the position and "00:02" as the length, and the
        // progress bar with this id counts in milliseconds up to 2000.
        assertEquals("00:00", time.getText().toString());
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_mv_item_content)).getText().toString());
        ProgressBar progress = activity.findViewById(2131296624);
        assertEquals(2000, progress.getMax());
        // Pictures are loaded at most at the template's size.
        assertEquals(160, activity.mediaHelper.imageLoader.maxWidth);
        assertEquals(90, activity.mediaHelper.imageLoader.maxHeight);
        // The overlay of the play position, just past the start, has photo 0 where layer 0 starts
        // (x 8..72, y 21..69, alpha 0.4 rising); layer 1 with photo 1 comes later.
        Bitmap overlay = ((GPUVideoView) activity.imageShowView.videoView).gpuView.overlayBitmap;
        // (40, 45) lies inside layer 0's box, x 8..72 and y 21..69. OR-ing with BLACK forces alpha
        // to 255, so only the colour is compared. An alpha of 0.4 is 102 of 255, and just past the
        // start it has risen only a little, hence below 120. (100, 45) is right of x 72, and layer
        // 1 has not started yet, so that pixel is transparent.
        int pixel = overlay.getPixel(40, 45);
        assertEquals(Color.RED, pixel | Color.BLACK);
        assertTrue(Color.alpha(pixel) >= 102 && Color.alpha(pixel) < 120);
        assertEquals(Color.TRANSPARENT, overlay.getPixel(100, 45));

        // After 1100 ms the label reads "00:01" and the progress has passed 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01", time.getText().toString());
        assertTrue(progress.getProgress() >= 1000);

        // A tap pauses, the next one plays on from the same place.
        activity.imageShowView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.imageShowView.isPlaying());
        // The position must not move during 500 ms of pause. After 200 ms of play it must have
        // moved at least 100 ms, which leaves slack for frame timing.
        int pausedAt = activity.imageShowView.getCurPlayMs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(pausedAt, activity.imageShowView.getCurPlayMs());
        activity.imageShowView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.imageShowView.isPlaying());
        assertTrue(activity.imageShowView.getCurPlayMs() >= pausedAt + 100);

        activity.findViewById(R.id.btnMore).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // btnMore starts ShareActivity for a result with request code 295, as a save that has not
        // happened yet and with clear_top set.
        assertEquals(295, started.requestCode);
        Intent share = started.intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("clear_top", false));
        assertFalse(share.getBooleanExtra("isSaved", true));
        // The parameters as the save screen gets them, through a Parcel.
        Parcel parcel = Parcel.obtain();
        ((VideoConvertParam) share.getParcelableExtra("param")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoConvertParam param = VideoConvertParam.CREATOR.createFromParcel(parcel);
        assertEquals(4, param.procMode);
        assertEquals(160, param.outputWidth);
        assertEquals(2000, param.endMiSec);
        File output = new File(param.outputFileName);
        // The output goes into "MV Video" under external storage, named "MV Video_…" with an .mp4
        // extension. It has one input, the template video from 0 to 2000 ms, and its bean carries
        // both photos and both layers.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MV Video"), output.getParentFile());
        assertTrue(output.getName().startsWith("MV Video_") && output.getName().endsWith(".mp4"));
        assertEquals(1, param.mInputResAar.size());
        assertEquals(new File(dir, "video.mp4").getPath(), param.mInputResAar.get(0).sourcePath);
        assertEquals(2000, param.mInputResAar.get(0).endTime);
        assertEquals(Arrays.asList(red, blue), param.valtaTroBean.picPath);
        assertEquals(2, param.valtaTroBean.layers.size());

        // Back from the save screen the preview plays again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> activity.imageShowView.isPlaying());
        assertNotNull(activity.imageShowView.videoView);

        // A click on the view with this id must finish the activity.
        activity.findViewById(2131296605).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayFollowsThePlayPosition() throws Exception {
        // City: photo 0 from x 10 to 40 (0..700 ms), photo 1 600..1400 ms, photo 2 1300..2000 ms.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        ValtaTroActivity activity = start(template("City"), photo(colours[0]), photo(colours[1]), photo(colours[2]));
        waitFor(() -> activity.mediaHelper != null && activity.imageShowView.isPlaying());
        GpuVideoView view = ((GPUVideoView) activity.imageShowView.videoView).gpuView;
        Bitmap last = null;
        int made = 0;
        int redX = -1;
        List<String> shown = new ArrayList<>();
        // Each overlay is the template's frame at the play position; refreshing stops 150 ms before the end.
        while (activity.imageShowView.getCurPlayMs() + 150 < 2000) {
            Bitmap overlay = view.overlayBitmap;
            int ms = activity.imageShowView.getCurPlayMs();
            // sameAs compares pixels, so each shown overlay must equal the frame the bean renders
            // for the current position.
            assertTrue(overlay.sameAs(activity.slideBean.getFrameBitmap(ms, activity.slideBean.picPath, false, activity)));
            // Counts new bitmap instances by identity; at least 10 means the overlay is replaced
            // as playback goes on rather than reused.
            made += overlay != last ? 1 : 0;
            last = overlay;
            String photos = "";
            // photos lists the indices of the photos visible in this frame, such as "01". shown
            // keeps each change only once, which gives 0, 01, 1, 12, 2 for the overlaps at
            // 600..700 and 1300..1400 ms.
            for (int i = 0; i < 3; i++) {
                photos += left(overlay, colours[i]) >= 0 ? i : "";
            }
            if (shown.isEmpty() || !photos.equals(shown.get(shown.size() - 1))) {
                shown.add(photos);
            }
            // Photo 0 moves right at every frame.
            int x = left(overlay, Color.RED);
            // While visible, photo 0's left edge must be strictly right of every earlier one.
            // Ending past x 30 shows it travelled most of the way from 10 to 40.
            assertTrue(x < 0 || x > redX);
            redX = Math.max(x, redX);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlayControl.FRAME_MS));
        }
        assertTrue(made >= 10);
        assertEquals(Arrays.asList("0", "01", "1", "12", "2"), shown);
        assertTrue(redX > 30);
    }

    @Test
    public void clipEndInOneResourceModeRewindsToTheCutStartAndReportsStopped() throws Exception {
        // Tests PlayCompletionListener without the activity: a shadow-backed MediaPlayer is
        // prepared and started, and the fields of PlayControl are set directly.
        String clip = tmp.newFile("clip.mp4").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip);
        player.prepare();
        player.start();
        PlayControl control = new PlayControl(RuntimeEnvironment.getApplication());
        List<Boolean> states = new ArrayList<>();
        control.setRenderListener(new PlayControl.RenderListener() {
            public void onRequestRender() { }
            public void onPlayStateChanged(boolean playing) { states.add(playing); }
        });
        control.mediaPlayer = player;
        control.running = true;
        control.playMode = PlayControl.PlayMode.Play_One_Res;
        control.videoCutStartMs = 500;

        // On completion in one-resource mode the player must be paused at the cut start, 500 ms,
        // and the render listener must get exactly one false.
        new PlayCompletionListener(control).onCompletion(player);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(500, player.getCurrentPosition());
        assertEquals(Collections.singletonList(false), states);
    }

    /** The first column of the overlay with a pixel of colour, or -1. */
    private static int left(Bitmap overlay, int colour) {
        for (int x = 0; x < overlay.getWidth(); x++) {
            for (int y = 0; y < overlay.getHeight(); y++) {
                if (overlay.getPixel(x, y) == colour) {
                    return x;
                }
            }
        }
        return -1;
    }

    @Test
    public void rejectsTemplateOfNewerVersion() throws Exception {
        File dir = template("Beach");
        // Replaces the template's config with resVersion 3. The activity must then show the update
        // toast and finish, and even after 100 ms of real time and another idle no mediaHelper is
        // created.
        write(new File(dir, "config.json"), "{\"resVersion\":3}");
        ValtaTroActivity activity = start(dir, tmp.newFile("photo.png").getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please update app to use this video", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mediaHelper);
    }

    @Test
    public void takesThePicksOfTheVideoAndImagePicker() throws Exception {
        MediaItemRes item = new MediaItemRes();
        item.filePath = tmp.newFile("clip.png").getPath();
        // The static list is reset in finally, so later tests never see this pick.
        StoragePaths.mediaItems = Collections.singletonList(item);
        try {
            ValtaTroActivity activity = start(template("Beach"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(item.filePath), activity.slideBean.picPath);
        } finally {
            StoragePaths.mediaItems = null;
        }
    }

    @Test
    public void timelineFindsTheItemAtATimeAndSurvivesAParcel() {
        // A picture of 3000 ms with a 500 ms transition, a video cut 1000..3000, a colour of
        // 1000 ms whose 400 ms transition, being the last, is not counted in the total.
        InputRes picture = new InputRes();
        picture.kind = 1;
        picture.showDuration = 3000;
        picture.transition = new TransRes();
        picture.transition.setLayer(500);
        InputRes video = new InputRes();
        video.sourcePath = "/sdcard/clip.mp4";
        video.startTime = 1000;
        video.endTime = 3000;
        InputRes colour = new InputRes();
        colour.kind = 2;
        colour.showDuration = 1000;
        colour.transition = new TransRes();
        colour.transition.setLayer(400);
        List<InputRes> list = Arrays.asList(picture, video, colour);

        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(list);
        parcel.setDataPosition(0);
        // The same checks run on the original list and on its Parcel copy, so the timeline must
        // not depend on object identity lost in parcelling.
        for (List<InputRes> items : Arrays.asList(list, parcel.createTypedArrayList(InputRes.CREATOR))) {
            SlideResourceManager timeline = new SlideResourceManager(items);
            assertEquals(6500, timeline.getTotalDuration());
            assertSame(items.get(0), timeline.getResAtTime(3499));
            assertSame(items.get(1), timeline.getResAtTime(3500));
            assertSame(items.get(2), timeline.getResAtTime(5500));
            assertNull(timeline.getResAtTime(6900));
        }
    }

    @Test
    public void videoLeftOpenToTheEndLastsToTheEndOfItsFile() {
        // endTime keeps its default -1: the 5000 ms video plays from 1000 ms to its end.
        InputRes video = new InputRes();
        video.startTime = 1000;
        VideoMediaItem item = new VideoMediaItem();
        item.setDuration(5000);
        video.mediaItem = item;
        // 5000 ms file length minus the 1000 ms start leaves 4000 ms.
        assertEquals(4000, new SlideResourceManager(Collections.singletonList(video)).getTotalDuration());
    }

    private String photo(int color) throws Exception {
        // The colour is part of the name because TemporaryFolder.newFile throws for a name that
        // already exists, so each colour needs its own file.
        File file = tmp.newFile("photo" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries with 10 ms sleeps, about 3 s in all. The final idle and assert fail with
        // "timed out" if the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
