/*
 * Exercises ConvertService under Robolectric by building it through a ServiceController, with a
 * VideoConvertParam carried in the intent extra "param", and recording what it broadcasts on
 * ACTION_INTENT_RECEIVER. A receiver registered before each test appends every "state" to one list
 * and, for DOING broadcasts, the "step" to another; the tests then assert on those lists and on
 * the files left behind. Waiting is done by polling: sleep briefly, then idle the main looper so
 * that queued broadcasts and handler messages are delivered. Mode 4 with one InputRes must
 * reproduce the input file byte for byte; mode 1 cuts a WAV clip or decodes an MP4 sound track,
 * optionally through the MP3 encoder.
 */
package org.ixvoro.slideshow.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.ixvoro.videoeditor.resouce.InputRes;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConvertServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every broadcast state in arrival order, so the last element is the final state the service
     * reported.
     */
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Progress values, taken only from DOING broadcasts; a DOING broadcast with no "step" extra
     * records -1.
     */
    private final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void listen() {
        // Registered on the application context before each test, and each test gets fresh lists
        // because JUnit builds a new instance per test.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra("state", -1);
                states.add(state);
                if (state == ConvertService.INTENT_RECEIVER_STATE_DOING) {
                    steps.add(intent.getIntExtra("step", -1));
                }
            }
        }, new IntentFilter(ConvertService.ACTION_INTENT_RECEIVER));
    }

    /**
     * Runs onCreate and then onStartCommand with flags 0 and startId 1, and returns the controller
     * so a test can reach the service instance or destroy it.
     */
    private ServiceController<ConvertService> start(VideoConvertParam param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertService.class);
        intent.putExtra("param", param);
        return Robolectric.buildService(ConvertService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 s in all. It returns quietly on timeout,
     * so a missing state shows up as a failure in the assertions that follow.
     */
    private void waitForState(int state) throws InterruptedException {
        for (int i = 0; i < 500 && !states.contains(state); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Seed 7 makes the bytes repeatable; they are returned so the caller can compare the output
     * against them.
     */
    private byte[] randomFile(File file, int size) throws IOException {
        byte[] data = new byte[size];
        new java.util.Random(7).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    private VideoConvertParam videoParam(File input, File output) {
        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 4;
        param.outputFileName = output.getPath();
        InputRes res = new InputRes();
        res.kind = 0;
        res.sourcePath = input.getPath();
        param.mInputResAar = new ArrayList<>(Collections.singletonList(res));
        return param;
    }

    @Test
    public void savesVideoWithProgressAndFinish() throws Exception {
        File input = tmp.newFile("video.mp4");
        byte[] data = randomFile(input, 40 * 1024);
        // The out directory does not exist yet, so the byte comparison below passes only if the
        // parent directory is created during the save.
        File output = new File(tmp.getRoot(), "out/saved.mp4");

        start(videoParam(input, output));
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        assertArrayEquals(data, Files.readAllBytes(output.toPath()));
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_FINISHED, (int) states.get(states.size() - 1));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        // Requires at least five progress broadcasts, the first of them below 100, so progress
        // cannot have jumped straight to the end.
        assertTrue(steps.toString(), steps.size() >= 5 && steps.get(0) < 100);
    }

    @Test
    public void stopDeletesPartialOutputAndReportsServerFinish() throws Exception {
        File input = tmp.newFile("video.mp4");
        // 4 MiB keeps the copy running long enough for destroy to land while the job is still
        // working.
        randomFile(input, 4 * 1024 * 1024);
        File output = new File(tmp.getRoot(), "saved.mp4");

        ServiceController<ConvertService> controller = start(videoParam(input, output));
        // Taken before destroy, because the job's handler is polled after the service has gone.
        SaveVideo job = controller.get().saveVideo;
        controller.destroy();
        // Wait for the stopped job to hand its result to the main thread.
        for (int i = 0; i < 500 && !job.mHandler.hasMessages(job.STOP_TRANSCODING_MSG)
                && !job.mHandler.hasMessages(job.FINISHED_TRANSCODING_MSG); i++) {
            Thread.sleep(10);
        }
        // One idle after the loop delivers the handed-over message and whatever it broadcasts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(output.exists());
        assertTrue(states.contains(ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH));
        assertFalse(states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
    }

    @Test
    public void missingInputVideoReportsVideoDestroy() throws Exception {
        start(videoParam(new File(tmp.getRoot(), "gone.mp4"), new File(tmp.getRoot(), "saved.mp4")));
        waitForState(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY);
        // Equality with a one-element list also proves that no DOING progress and no other state
        // was sent for the missing input.
        assertEquals(Collections.singletonList(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY), states);
    }

    /** 16-bit mono WAV at 8000 Hz whose sample n holds the value n. */
    static File writeWav(File file, int samples) throws IOException {
        // The 44-byte header is followed by 2 bytes per sample. The RIFF size is 36 plus the data
        // size, format 1 means PCM, and the byte rate is 8000 * 2 = 16000. For 16000 samples the
        // file is 44 + 32000 = 32044 bytes. Sample values stay below the short limit of 32767 for
        // any count this file uses.
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int n = 0; n < samples; n++) {
            buffer.putShort((short) n);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }

    /**
     * Builds a 2-second source of 16000 samples at 8000 Hz with the cut set to 500-1500 ms. A
     * fresh work folder lets the test check afterwards that nothing was left in it.
     */
    private VideoConvertParam audioParam(File output, boolean mp3) throws IOException {
        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 1;
        param.isSaveAsMp3 = mp3;
        param.inputFileName = writeWav(tmp.newFile("clip.wav"), 16000).getPath();
        param.outputFileName = output.getPath();
        param.startMiSec = 500;
        param.endMiSec = 1500;
        param.tmpDirPath = tmp.newFolder("work").getPath();
        return param;
    }

    /** Checks the steps never go back and one falls in [from, to]. */
    private void assertStepsRiseThrough(int from, int to) {
        // Walks the steps once, asserting that each step is at least the one before it and noting
        // whether any step lies in the band; the steps list is the failure message.
        boolean inBand = false;
        for (int i = 0; i < steps.size(); i++) {
            assertTrue(steps.toString(), i == 0 || steps.get(i) >= steps.get(i - 1));
            inBand |= steps.get(i) >= from && steps.get(i) <= to;
        }
        assertTrue(steps.toString(), inBand);
    }

    @Test
    public void audioModeWritesTheClipAsWav() throws Exception {
        File output = new File(tmp.getRoot(), "audio.wav");
        VideoConvertParam param = audioParam(output, false);

        start(param);
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        // Header offsets read here: 22 is the channel count, 24 the sample rate, 40 the data size.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(8000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(40));
        // A 1000 ms cut at 8000 Hz mono 16-bit is 8000 samples, or 16000 bytes, which gives 16044
        // bytes with the header.
        assertEquals(44 + 16000, wav.capacity());
        // The clip starts at 500 ms, i.e. sample 4000.
        assertEquals(4000, wav.getShort(44));
        // The last kept sample, index 7999 of the clip, holds 4000 + 7999 = 11999.
        assertEquals(4000 + 7999, wav.getShort(44 + 7999 * 2));
        // Decoding takes 0-90 %, the PCM to WAV copy 90-100 %.
        assertStepsRiseThrough(0, 89);
        assertTrue(steps.toString(), steps.get(steps.size() - 1) >= 90);
        // The work folder must be empty after a successful run.
        assertEquals(0, new File(param.tmpDirPath).list().length);
    }

    @Test
    public void audioModeDecodesAnMp4ClipsSoundTrack() throws Exception {
        // The device's extractor and AAC decoder, here Robolectric's: one audio track of 4000
        // bytes that the decoder hands out as PCM.
        File input = tmp.newFile("clip.mp4");
        // The shadow extractor serves the track registered below for this path's data source.
        Files.write(input.toPath(), "\0\0\0\030ftypisom".getBytes());
        byte[] pcm = randomFile(tmp.newFile("samples"), 4000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 22050, 2), pcm);
        // Input and output buffers of 4000 bytes each, and a codec that copies input to output, so
        // the decoded PCM equals the registered bytes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4000, 4000,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
        File output = new File(tmp.getRoot(), "audio.wav");
        VideoConvertParam param = audioParam(output, false);
        param.inputFileName = input.getPath();
        // With both bounds at 0 the whole track is expected in the output, as the byte comparison
        // at the end checks.
        param.startMiSec = 0;
        param.endMiSec = 0;

        start(param);
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        byte[] wav = Files.readAllBytes(output.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Channels and rate come from the track's format, 2 and 22050, not from the WAV helper's 1
        // and 8000.
        assertEquals(2, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        assertArrayEquals(pcm, java.util.Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void audioModeAsMp3GoesThroughTheEncoderBand() throws Exception {
        File output = new File(tmp.getRoot(), "audio.mp3");
        VideoConvertParam param = audioParam(output, true);

        start(param);
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        // The same 16000 bytes of PCM must come out as a file larger than that.
        assertTrue(output.length() > 16000);
        // Decoding takes 0-40 %, the PCM to WAV copy 40-50 %, the encoder 50-100 %.
        assertStepsRiseThrough(40, 49);
        assertEquals(100, (int) steps.get(steps.size() - 1));
        // The work folder must also be empty after the encoder pass.
        assertEquals(0, new File(param.tmpDirPath).list().length);
    }
}
