/*
 * Robolectric tests for AudioRecorder's PCM-to-WAV conversion. The first test writes 10000 random
 * PCM bytes and converts them at 44100 Hz, two channels, with 4096-byte reads. It then checks the
 * 44-byte little-endian WAV header, the copied samples and the progress callbacks. The second test
 * checks that a missing input file makes the conversion return false.
 */
package app.audio.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pcmBecomesWavWithMatchingHeaderAndProgress() throws Exception {
        byte[] pcm = new byte[10000];
        // A fixed seed of 3 makes the random samples the same on every run.
        new java.util.Random(3).nextBytes(pcm);
        File pcmFile = tmp.newFile("in.pcm");
        Files.write(pcmFile.toPath(), pcm);
        File wavFile = new File(tmp.getRoot(), "out.wav");
        final List<Float> progress = new ArrayList<>();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setProgressListener(new AudioRecorder.ProgressListener() {
            @Override
            public void onProgress(float f) {
                progress.add(f);
            }
        });

        // The header checks below confirm that 44100 is taken as the sample rate and 2 as the
        // channel count. The progress count confirms that 4096 is the read size.
        assertTrue(recorder.convertPcmToWav(pcmFile.getPath(), wavFile.getPath(), 44100, 4096, 2));

        byte[] wav = Files.readAllBytes(wavFile.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF chunk size is the data length plus the 36 header bytes after this field: 10000
        // + 36 = 10036.
        assertEquals(10036, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // The byte rate is 44100 samples × 2 channels × 2 bytes = 176400. The block align is 2 × 2
        // = 4, and the format is 16-bit PCM.
        assertEquals(176400, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(10000, header.getInt(40));
        // Everything after the 44-byte header must equal the input, byte for byte.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // Three reads of 4096, 4096 and 1808 bytes, each reported against data + 36 bytes.
        assertEquals(3, progress.size());
        // Because the denominator counts the 36 header bytes, the last report is 10000 / 10036 and
        // stays just below 1.
        assertEquals(4096f / 10036, progress.get(0), 1e-6);
        assertEquals(10000f / 10036, progress.get(2), 1e-6);
    }

    @Test
    public void missingPcmFileFails() {
        // A path that was never created must make the call return false rather than throw.
        assertFalse(AudioRecorder.getInstance().convertPcmToWav(new File(tmp.getRoot(), "none.pcm").getPath(),
                new File(tmp.getRoot(), "out.wav").getPath(), 44100, 4096, 1));
    }
}
