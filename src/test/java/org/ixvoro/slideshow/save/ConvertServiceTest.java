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

    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Integer> steps = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void listen() {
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

    private ServiceController<ConvertService> start(VideoConvertParam param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertService.class);
        intent.putExtra("param", param);
        return Robolectric.buildService(ConvertService.class, intent).create().startCommand(0, 1);
    }

    private void waitForState(int state) throws InterruptedException {
        for (int i = 0; i < 500 && !states.contains(state); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
        File output = new File(tmp.getRoot(), "out/saved.mp4");

        start(videoParam(input, output));
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        assertArrayEquals(data, Files.readAllBytes(output.toPath()));
        assertEquals(ConvertService.INTENT_RECEIVER_STATE_FINISHED, (int) states.get(states.size() - 1));
        assertEquals(100, (int) steps.get(steps.size() - 1));
        assertTrue(steps.toString(), steps.size() >= 5 && steps.get(0) < 100);
    }

    @Test
    public void stopDeletesPartialOutputAndReportsServerFinish() throws Exception {
        File input = tmp.newFile("video.mp4");
        randomFile(input, 4 * 1024 * 1024);
        File output = new File(tmp.getRoot(), "saved.mp4");

        ServiceController<ConvertService> controller = start(videoParam(input, output));
        SaveVideo job = controller.get().saveVideo;
        controller.destroy();
        // Wait for the stopped job to hand its result to the main thread.
        for (int i = 0; i < 500 && !job.mHanler.hasMessages(job.STOP_TRANSCODING_MSG)
                && !job.mHanler.hasMessages(job.FINISHED_TRANSCODING_MSG); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(output.exists());
        assertTrue(states.contains(ConvertService.INTENT_RECEIVER_STATE_SERVER_FINISH));
        assertFalse(states.contains(ConvertService.INTENT_RECEIVER_STATE_FINISHED));
    }

    @Test
    public void missingInputVideoReportsVideoDestroy() throws Exception {
        start(videoParam(new File(tmp.getRoot(), "gone.mp4"), new File(tmp.getRoot(), "saved.mp4")));
        waitForState(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY);
        assertEquals(Collections.singletonList(ConvertService.INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY), states);
    }

    /** 16-bit mono WAV at 8000 Hz whose sample n holds the value n. */
    static File writeWav(File file, int samples) throws IOException {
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

    @Test
    public void audioModeWritesTheClipAsWav() throws Exception {
        File input = writeWav(tmp.newFile("clip.wav"), 16000);
        File output = new File(tmp.getRoot(), "audio.wav");
        VideoConvertParam param = new VideoConvertParam();
        param.procMode = 2;
        param.isSaveAsMp3 = false;
        param.inputFileName = input.getPath();
        param.outputFileName = output.getPath();
        param.startMiSec = 500;
        param.endMiSec = 1500;
        param.tmpDirPath = tmp.newFolder("work").getPath();

        start(param);
        waitForState(ConvertService.INTENT_RECEIVER_STATE_FINISHED);

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(8000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(40));
        assertEquals(44 + 16000, wav.capacity());
        // The clip starts at 500 ms, i.e. sample 4000.
        assertEquals(4000, wav.getShort(44));
        assertEquals(4000 + 7999, wav.getShort(44 + 7999 * 2));
        assertTrue(steps.toString(), !steps.isEmpty() && steps.get(steps.size() - 1) >= 90);
        assertEquals(0, new File(param.tmpDirPath).list().length);
    }
}
