/*
 * Drives VideoRecorder end to end against Robolectric's shadow MediaCodec, whose AVC encoder
 * copies each input buffer to output unchanged, so the output file holds the raw frames. Each test
 * starts the recorder with a preview source whose SizeCallback reports 64 x 48 or a failure. It
 * then feeds bitmaps and view changes through playbackListener, asks for frames with requestFrame,
 * stops the recorder, and polls until one of the RecorderCallback counters moves. A clean stop
 * must report a finish once. An output that cannot be created, or a failed size report, must
 * report stopped once instead.
 */
package app.video.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AtomicInteger finished = new AtomicInteger();
    private final AtomicInteger stopped = new AtomicInteger();

    private final VideoRecorder.RecorderCallback callback = new VideoRecorder.RecorderCallback() {
        @Override
        public void onMyRecorderProcessFinish() {
            finished.incrementAndGet();
        }

        @Override
        public void onMyRecorderProcessStoped() {
            stopped.incrementAndGet();
        }
    };

    @After
    public void tearDown() {
        // Clearing the registered codecs keeps the encoder added in setUp from carrying over into
        // other tests.
        ShadowMediaCodec.clearCodecs();
    }

    private void waitFor(AtomicInteger a, AtomicInteger b) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), until either counter is nonzero, idling
        // the main looper on each pass. It does not fail on a timeout; the caller's assertions do
        // that.
        for (int i = 0; i < 200 && a.get() + b.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle lets work posted by the last callback run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // the shadow codec stands in for the device's H.264 encoder: it copies input to output
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 48 * 3 / 2, 64 * 48 * 3 / 2,
                (in, out) -> out.put(in)));
    }

    @Test
    public void recordsHandedFramesAndReportsTheFinish() throws Exception {
        File output = new File(folder.getRoot(), "out.mp4");
        VideoRecorder recorder = new VideoRecorder(output.getPath(), callback);
        // The lambda stands in as the preview source and reports the size right away, so the
        // expected aspect ratio is 64 / 48, about 1.333.
        recorder.start(cb -> cb.onSizeReady(64, 48));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.running);
        assertEquals(64f / 48f, recorder.aspectRatio, 0.001f);

        for (int i = 0; i < 3; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The middle frame is green, so consecutive frames differ.
            frame.eraseColor(i == 1 ? Color.GREEN : Color.RED);
            recorder.playbackListener.onBitmapChanged(frame);
            recorder.requestFrame();
            shadowOf(Looper.getMainLooper()).idle();
        }
        recorder.stop();
        waitFor(finished, stopped);

        assertEquals(1, finished.get());
        assertEquals(0, stopped.get());
        // Three copied frames of 4608 bytes each give at least 13824 bytes. Any container bytes
        // can only add to that.
        assertTrue(output.length() >= 3 * 64 * 48 * 3 / 2);
        assertTrue(!recorder.recording);
    }

    @Test
    public void recordsFramesAsTheRendererDrawsThem() throws Exception {
        File output = new File(folder.getRoot(), "out.mp4");
        VideoRecorder recorder = new VideoRecorder(output.getPath(), callback);
        recorder.start(cb -> cb.onSizeReady(64, 48));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap portrait = Bitmap.createBitmap(24, 48, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.RED);
        recorder.playbackListener.onBitmapChanged(portrait);
        // Fitted to the 48-row height, the 24 x 48 portrait keeps a width of 24. Row 24 of the
        // first frame is therefore black bar at column 4 and red picture at column 32.
        recorder.requestFrame();
        shadowOf(Looper.getMainLooper()).idle();
        // green with a red top-left quarter, which turned 90 degrees clockwise is the top-right one
        Bitmap a = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        a.eraseColor(Color.GREEN);
        int[] red = new int[32 * 24];
        Arrays.fill(red, Color.RED);
        a.setPixels(red, 0, 32, 0, 0, 32, 24);
        recorder.playbackListener.onBitmapChanged(a);
        // Turned 90 degrees, the 64 x 48 picture becomes 48 x 64. Fitted into 48 rows it becomes
        // 36 x 48, with the red quarter 18 x 24 at its top right. The asserts expect red at row 12
        // column 40, green at row 36 column 40 and row 12 column 24, and the white background in
        // the side bar at column 4.
        recorder.playbackListener.onRotationChanged(90, false, false);
        recorder.playbackListener.onBackgroundColorChanged(Color.WHITE);
        recorder.requestFrame();
        // Stop follows the request with no idle in between, yet the rotated frame is still
        // expected as the second frame in the file.
        recorder.stop();
        waitFor(finished, stopped);

        byte[] video = Files.readAllBytes(output.toPath());
        // The second frame starts one frame size into the file because the shadow codec writes
        // each frame's bytes in order.
        int frame = 64 * 48 * 3 / 2;
        // luma: 82 red, 144 green, 16 black, 235 white; the portrait frame is fitted inside
        assertEquals(16, video[24 * 64 + 4] & 0xff);
        assertEquals(82, video[24 * 64 + 32] & 0xff);
        assertEquals(235, video[frame + 24 * 64 + 4] & 0xff);
        assertEquals(82, video[frame + 12 * 64 + 40] & 0xff);
        assertEquals(144, video[frame + 36 * 64 + 40] & 0xff);
        assertEquals(144, video[frame + 12 * 64 + 24] & 0xff);
    }

    @Test
    public void aRecordingThatCannotStartIsRetriedOnceThenStopped() throws Exception {
        // the output's folder is a file, so the output can't be created
        File output = new File(folder.newFile("blocker"), "out.mp4");
        VideoRecorder recorder = new VideoRecorder(output.getPath(), callback);
        recorder.start(cb -> cb.onSizeReady(64, 48));
        waitFor(finished, stopped);

        assertEquals(0, finished.get());
        assertEquals(1, stopped.get());
        // The expected sequence is a single retry, then exactly one stopped callback and no
        // finish.
        assertEquals(1, recorder.restartAttempts);
    }

    @Test
    public void aMissingPreviewSizeStopsTheRecording() throws Exception {
        VideoRecorder recorder = new VideoRecorder(new File(folder.getRoot(), "x.mp4").getPath(), callback);
        // The method reference makes the preview source report a failed size immediately.
        recorder.start(PreviewSource.SizeCallback::onFailed);
        waitFor(finished, stopped);
        assertEquals(1, stopped.get());
        assertEquals(0, finished.get());
    }
}
