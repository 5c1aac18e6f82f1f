package org.ixvoro.slideshow.save;

import static org.junit.Assert.assertEquals;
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

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 8: ConvertService with image sources renders them through DealVideo and MelroVik into the
 * encoder. The stand-in encoder passes each YUV frame through unchanged, so the file holds the
 * frames as drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowRenderTest {
    private static final int SIZE = 64;
    private static final int FRAME_BYTES = SIZE * SIZE * 3 / 2;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());
    private final int[] videoParam = {VideoParam.VIDEO_WIDTH, VideoParam.VIDEO_HEIGHT, VideoParam.FPS};

    /** The service sets the VideoParam statics from the param; later tests expect the defaults. */
    @After
    public void restoreVideoParam() {
        VideoParam.VIDEO_WIDTH = videoParam[0];
        VideoParam.VIDEO_HEIGHT = videoParam[1];
        VideoParam.FPS = videoParam[2];
    }

    private VideoImageRes picture(String name, int color, int showMs, int transMs) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile(name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaItemRes item = new MediaItemRes();
        item.setPath(file.getAbsolutePath());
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

    /** Starts ConvertService on red 400 ms, a 200 ms transition, green 400 ms (25 frames). */
    private VideoConvertParam render(String audioPath) throws Exception {
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
                (in, out) -> out.put(in)));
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
        param.mSrcLists = new ArrayList<>(Arrays.asList(picture("red", Color.RED, 400, 200), picture("green", Color.GREEN, 400, 0)));
        param.audioPath = audioPath;
        param.audioEndMs = 1000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertService.class);
        intent.putExtra("param", param);
        Robolectric.buildService(ConvertService.class, intent).create().startCommand(0, 1);

        for (int i = 0; i < 3000 && !states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return param;
    }

    @Test
    public void imagesRenderIntoTheVideoWithProgressToHundred() throws Exception {
        VideoConvertParam param = render(null);

        assertTrue(states.toString(), states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        assertTrue(steps.toString(), steps.size() >= 20);
        byte[] video = Files.readAllBytes(new File(param.outputFileName).toPath());
        assertEquals(25 * FRAME_BYTES, video.length);
        // luma of the centre pixel: red first, 40 % into the red-green blend at frame 12
        // (480 ms), green last
        int centre = SIZE / 2 * SIZE + SIZE / 2;
        assertEquals(82, video[centre] & 0xff);
        int blend = video[12 * FRAME_BYTES + centre] & 0xff;
        assertTrue(String.valueOf(blend), blend > 100 && blend < 115);
        assertEquals(144, video[24 * FRAME_BYTES + centre] & 0xff);
    }

    @Test
    public void withMusicFramesFillEightyPercentAndAudioTheRest() throws Exception {
        File music = tmp.newFile("music.m4a");
        Files.write(music.toPath(), new byte[4096]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getPath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), new byte[4096]);

        render(music.getPath());

        assertTrue(states.toString(), states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
        // the frames end at 80 %; only the music's copy takes the bar further
        assertTrue(steps.toString(), steps.contains(80));
        for (int step : steps) {
            assertTrue(steps.toString(), step <= 80 || step == 100);
        }
        assertEquals(100, (int) steps.get(steps.size() - 1));
    }
}
