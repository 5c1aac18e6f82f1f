/*
 * Each helper call registers a pass-through H.264 encoder whose buffers hold exactly one 64x64 YUV
 * 4:2:0 frame, records broadcast states and steps as in the other service test, and starts the
 * service in mode 4 with solid-colour PNG pictures. Because each frame comes out unchanged, the
 * output length counts the frames and a byte offset gives the luma of a pixel in a given frame.
 * The render tests poll until FINISHED; the stop test destroys the service partway and checks the
 * broadcasts and the DealVideo listener result. The VideoParam statics are snapshotted when the
 * instance is built and written back after each test.
 */
package org.ixvoro.slideshow.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;

import com.google.gson.Gson;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.theme.config.ThemeRes;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.videoeditor.theme.json.VIThemeJson;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 8: ConvertService with image sources renders them through DealVideo and MelroVik into the
 * project's Recorder. Robolectric's MediaCodec is given a codec that passes each YUV frame through
 * unchanged and its MediaMuxer writes the samples as they come, so the file holds the frames as
 * drawn, then the music.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowRenderTest {
    /**
     * Output width and height in pixels.
     */
    private static final int SIZE = 64;
    /**
     * The Y plane is 64 * 64 = 4096 bytes and the two quarter-size chroma planes add 2 * 1024,
     * giving 6144 bytes per frame.
     */
    private static final int FRAME_BYTES = SIZE * SIZE * 3 / 2;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Read when the test instance is built, before any service has written its own values into the
     * statics.
     */
    private final int[] videoParam = {VideoParam.VIDEO_WIDTH, VideoParam.VIDEO_HEIGHT, VideoParam.FPS};

    /** The service sets the VideoParam statics from the param; later tests expect the defaults. */
    @After
    public void restoreVideoParam() {
        VideoParam.VIDEO_WIDTH = videoParam[0];
        VideoParam.VIDEO_HEIGHT = videoParam[1];
        VideoParam.FPS = videoParam[2];
    }

    /**
     * Writes a 40x40 solid-colour PNG into the temp folder and wraps it as a picture shown for
     * showMs. A TransRes, with transMs passed to setLayer, is attached only when transMs is
     * positive.
     */
    private VideoImageRes picture(String name, int color, int showMs, int transMs) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaItemRes item = new MediaItemRes();
        item.setFilePath(file.getAbsolutePath());
        VideoImageRes res = new VideoImageRes();
        res.fileName = name;
        res.mediaItem = item;
        res.showDuration = showMs;
        if (transMs > 0) {
            res.transition = new TransRes();
            res.transition.setLayer(transMs);
        }
        return res;
    }

    /** Starts ConvertService on the pictures at SIZE x SIZE, with the music if given. */
    private ServiceController<ConvertService> start(String audioPath, VideoImageRes... pictures) throws Exception {
        // Buffers exactly one frame in size, and the lambda copies input to output, so every
        // encoded sample is the raw frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
                (in, out) -> out.put(in)));
        // Registered on each start call, so the receiver lives only as long as this test's
        // application.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", -1));
                if (intent.getIntExtra("state", -1) == ConvertService.INTENT_RECEIVER_STATE_DOING) {
                    steps.add(intent.getIntExtra("step", -1));
                }
            }
        }, new IntentFilter(ConvertService.ACTION_INTENT_RECEIVER));

        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 4;
        param.outputWidth = SIZE;
        param.outputHeight = SIZE;
        param.outputFileName = new File(tmp.getRoot(), "out/slides.mp4").getPath();
        param.mSrcLists = new ArrayList<>(Arrays.asList(pictures));
        param.audioPath = audioPath;
        // The music is cut at 1000 ms.
        param.audioEndMs = 1000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertService.class);
        intent.putExtra("param", param);
        return Robolectric.buildService(ConvertService.class, intent).create().startCommand(0, 1);
    }

    private void waitUntil(BooleanSupplier done) throws Exception {
        // Caps the wait at 3000 polls of 10 ms, about 30 s, and does not fail on timeout.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Red 400 ms, a 200 ms transition, green 400 ms: 25 frames. */
    private VideoConvertParam render(String audioPath) throws Exception {
        // The param is read back from the service instance so the test can find the output path it
        // used.
        VideoConvertParam param = start(audioPath, picture("red", Color.RED, 400, 200), picture("green", Color.GREEN, 400, 0))
                .get().param;
        waitUntil(() -> states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        return param;
    }

    @Test
    public void imagesRenderIntoTheVideoWithProgressToHundred() throws Exception {
        VideoConvertParam param = render(null);

        assertTrue(states.toString(), states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        assertTrue(steps.toString(), steps.size() >= 20);
        byte[] video = Files.readAllBytes(new File(param.outputFileName).toPath());
        // 1000 ms at 25 frames means 40 ms per frame, so the file is 25 * 6144 = 153600 bytes with
        // no container overhead.
        assertEquals(25 * FRAME_BYTES, video.length);
        // luma of the centre pixel: red first, 40 % into the red-green blend at frame 12
        // (480 ms), green last
        int centre = SIZE / 2 * SIZE + SIZE / 2;
        assertEquals(82, video[centre] & 0xff);
        int blend = video[12 * FRAME_BYTES + centre] & 0xff;
        // Frame 12 starts at 480 ms, which is 80 ms into the 200 ms transition, or 40 %. Blending
        // luma gives 82 + 0.4 * (144 - 82) = 106.8, inside the accepted range.
        assertTrue(String.valueOf(blend), blend > 100 && blend < 115);
        assertEquals(144, video[24 * FRAME_BYTES + centre] & 0xff);
    }

    @Test
    public void themeAndMusicFramesFillEightyPercentAndAudioTheRest() throws Exception {
        File music = tmp.newFile("music.m4a");
        // The file only has to exist at this path; the shadow extractor supplies the track for it.
        Files.write(music.toPath(), new byte[4096]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getPath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), new byte[4096]);
        // Loads the basic theme from the test resources and applies it, so that transResList holds
        // the theme's transitions.
        File themeJson = new File(getClass().getClassLoader().getResource("theme/basic/theme.json").toURI());
        ThemeRes theme = new ThemeRes();
        try (Reader reader = new FileReader(themeJson)) {
            theme.applyTheme(RuntimeEnvironment.getApplication(), new Gson().fromJson(reader, VIThemeJson.class), themeJson.getParent(), false);
        }
        VideoImageRes[] pictures = {picture("red", Color.RED, 400, 0), picture("green", Color.GREEN, 400, 0), picture("blue", Color.BLUE, 400, 0)};
        // the theme's 700 ms transition follows the first two pictures
        pictures[0].transition = pictures[1].transition = theme.transResList.get(0);

        VideoConvertParam param = start(music.getPath(), pictures).get().param;
        waitUntil(() -> states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));

        assertTrue(states.toString(), states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        // 400 + 700 + 400 + 700 + 400 ms give 65 frames, then the music's sample
        assertEquals(65 * FRAME_BYTES + 4096, new File(param.outputFileName).length());
        // the 65th frame reaches 80 %; only the music's copy takes the bar further, to 100
        assertEquals(steps.toString(), 80, (int) steps.get(64));
        // Progress must never go backwards across the video and audio phases.
        for (int i = 1; i < steps.size(); i++) {
            assertTrue(steps.toString(), steps.get(i) >= steps.get(i - 1));
        }
        assertEquals(100, (int) steps.get(steps.size() - 1));
    }

    @Test
    public void stopMidwayBroadcastsStopedAndDealVideoReportsTheStop() throws Exception {
        // Three 20-second pictures keep the render busy long enough for the stop to land in the
        // middle.
        ServiceController<ConvertService> service = start(null, picture("red", Color.RED, 20000, 0),
                picture("green", Color.GREEN, 20000, 0), picture("blue", Color.BLUE, 20000, 0));
        DealVideo job = service.get().dealVideo;
        // The listener is attached only after the first progress step, so it is in place when the
        // stop result arrives.
        waitUntil(() -> !steps.isEmpty());
        List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
        job.setDealVideoListener(new DealVideo.DealVideoListener() {
            public void onProcPercent(float percent) { }
            public void onProcStop(int errorCode) { results.add(errorCode); }
            public void onProcFinish(int errorCode) { results.add(errorCode); }
        });

        service.destroy();
        waitUntil(() -> !results.isEmpty());

        // With progress broadcasts removed, the remaining states must be exactly STOPED followed
        // by SERVER_FINISH, with no FINISHED.
        states.removeAll(Collections.singleton(ConvertService.INTENT_RECEIVER_STATE_DOING));
        assertEquals(Arrays.asList(ConvertService.INTENT_RECEIVER_STATE_STOPED, ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH), states);
        // The listener must have received a single stop or finish call, carrying -2.
        assertEquals(Collections.singletonList(-2), results);
        assertTrue(steps.toString(), steps.get(steps.size() - 1) < 100);
        assertFalse(new File(service.get().param.outputFileName).exists());
    }
}
