/*
 * Tests ReverseService end to end on small synthetic MP4 files. writeTrack builds a one-track
 * movie with mp4parser whose samples hold their own index as an int, and frames reads those ints
 * back. start registers a receiver that records every broadcast state, plus the step of progress
 * broadcasts, before starting the service with a ReverseParam. waitForState polls the main looper
 * until a given state appears. The tests then check the frame order and duration of the output and
 * the removal of segment files. They also check which states appear when a segment, the merge, a
 * short clip or an audio-only input fails.
 */
package org.ixvoro.mediautils.video;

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

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import app.video.reverse.ReverseProgressListener;

import org.ixvoro.mediautils.video.jninative.ReverseParam;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReverseServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the receiver on the main looper and read only after the looper has been idled.
     */
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> steps = new ArrayList<>();

    /** An intra-only track of `count` 40 ms frames; frame i carries the int i as its data. */
    static File writeVideo(File file, final int count) throws Exception {
        return writeTrack(file, count, "vide");
    }

    static File writeTrack(File file, final int count, final String handler) throws Exception {
        final List<Sample> samples = new ArrayList<>();
        // Frame i's four bytes are the big-endian int i, which frames() reads back with getInt(0).
        for (int i = 0; i < count; i++) {
            samples.add(new SampleImpl(ByteBuffer.allocate(4).putInt(0, i)));
        }
        final long[] durations = new long[count];
        // Each sample lasts 40 units at timescale 1000, i.e. 40 ms, so 175 samples last 7000 ms.
        Arrays.fill(durations, 40);
        final TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(1000);
        meta.setWidth(16);
        meta.setHeight(16);
        final SampleDescriptionBox stsd = new SampleDescriptionBox();
        // The entry carries the same 16×16 size as the metadata; the sample bytes are only the
        // index ints.
        VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
        entry.setWidth(16);
        entry.setHeight(16);
        stsd.addBox(entry);
        Track track = new AbstractTrack("frames") {
            public SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
            public long[] getSampleDurations() { return durations; }
            public TrackMetaData getTrackMetaData() { return meta; }
            // The handler decides whether readers see a video track ("vide") or a sound track
            // ("soun").
            public String getHandler() { return handler; }
            public List<Sample> getSamples() { return samples; }
            public void close() { }
        };
        Movie movie = new Movie();
        movie.addTrack(track);
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream out = new FileOutputStream(file)) {
            container.writeContainer(out.getChannel());
        }
        return file;
    }

    static List<Integer> frames(File file) throws Exception {
        List<Integer> result = new ArrayList<>();
        // Samples of every track are gathered one track after another, so a file with several
        // tracks yields them in sequence.
        for (Track track : MovieCreator.build(file.getPath()).getTracks()) {
            for (Sample sample : track.getSamples()) {
                result.add(sample.asByteBuffer().getInt(0));
            }
        }
        return result;
    }

    private ReverseService start(ReverseParam param) {
        Context context = RuntimeEnvironment.getApplication();
        // Registered before the service starts so its first broadcast is recorded too. Each call
        // adds another receiver feeding the same lists.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without a state extra is recorded as -1.
                states.add(intent.getIntExtra("state", -1));
                if (intent.getIntExtra("state", -1) == ReverseService.STATE_PROGRESS) {
                    steps.add(intent.getIntExtra("step", -1));
                }
            }
        }, new IntentFilter(ReverseService.ACTION_NAME));
        Intent intent = new Intent(context, ReverseService.class).putExtra("param", param);
        // Runs onCreate and then onStartCommand with start id 1; the outcome is learned only
        // through the broadcasts the receiver records.
        return Robolectric.buildService(ReverseService.class, intent).create().startCommand(0, 1).get();
    }

    private void waitForState(int state) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. It returns early once the state is seen and does
        // not fail on a timeout, leaving that to the test's assertions.
        for (int i = 0; i < 500 && !states.contains(state); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reversesThreeSecondSegmentsAndMergesThemLastFirst() throws Exception {
        // 7 s of frames: segments 0-3000 and 3000-7000 (a 1 s rest joins the last one).
        File input = writeVideo(tmp.newFile("in.mp4"), 175);
        File output = new File(tmp.getRoot(), "out.mp4");
        ReverseParam param = new ReverseParam();
        param.inputPath = input.getPath();
        param.outputPath = output.getPath();
        param.startTime = 0;
        param.endTime = 7000;
        param.duration = 7000;

        start(param);
        waitForState(ReverseService.STATE_FINISH);

        List<Integer> expected = new ArrayList<>();
        // The whole 7 s reversed: frame 174 first, frame 0 last.
        for (int i = 174; i >= 0; i--) {
            expected.add(i);
        }
        assertEquals(expected, frames(output));
        // The merged file lasts as long as its two segments together (3000 + 4000 ms).
        Track merged = MovieCreator.build(output.getPath()).getTracks().get(0);
        long total = 0;
        for (long d : merged.getSampleDurations()) {
            total += d;
        }
        // Converts the summed durations from track units to milliseconds; at timescale 1000 the
        // 175 samples of 40 give 7000.
        assertEquals(7000, total * 1000 / merged.getTrackMetaData().getTimescale());
        // Segment files are named after the output path plus the segment index and ".mp4", and
        // must be gone after the merge.
        assertFalse(new File(output.getPath() + "0.mp4").exists());
        assertFalse(new File(output.getPath() + "1.mp4").exists());
        assertTrue(states.contains(ReverseService.STATE_FINISH));
        assertFalse(steps.isEmpty());
    }

    private void reverseSevenSeconds(File output) throws Exception {
        ReverseParam param = new ReverseParam();
        // Same 7000 ms, 175-frame input as the first test, so the run is split into the same two
        // segments.
        param.inputPath = writeVideo(tmp.newFile("in.mp4"), 175).getPath();
        param.outputPath = output.getPath();
        param.endTime = 7000;
        param.duration = 7000;
        start(param);
        // Waits for an error broadcast; if none comes, the callers' assertions report it after the
        // wait.
        waitForState(ReverseService.STATE_ERROR);
    }

    @Test
    public void firstSegmentFailingIsAnErrorEvenWhenTheLastSucceeds() throws Exception {
        File output = new File(tmp.getRoot(), "out.mp4");
        // A folder where the first segment's file goes makes that segment's write fail.
        File blocked = tmp.newFolder("out.mp40.mp4");
        new File(blocked, "keep").createNewFile();

        reverseSevenSeconds(output);
        assertTrue(states.toString(), states.contains(ReverseService.STATE_ERROR));
        assertFalse(states.contains(ReverseService.STATE_FINISH));
        // Only the failed first segment's half-way step: the second segment is not run.
        assertEquals(steps.toString(), 1, steps.size());
    }

    @Test
    public void mergeThatCannotWriteTheOutputIsAnError() throws Exception {
        // Both segments are reversed, but the output path is a folder, so the merge fails.
        File output = tmp.newFolder("out.mp4");

        reverseSevenSeconds(output);
        assertTrue(states.toString(), states.contains(ReverseService.STATE_ERROR));
        assertFalse(states.contains(ReverseService.STATE_FINISH));
    }

    @Test
    public void clipUnderOneAndAHalfSecondsIsAnErrorAndWritesNothing() throws Exception {
        // 30 frames of 40 ms make a 1200 ms clip.
        File input = writeVideo(tmp.newFile("in.mp4"), 30);
        File output = new File(tmp.getRoot(), "out.mp4");
        ReverseParam param = new ReverseParam();
        param.inputPath = input.getPath();
        param.outputPath = output.getPath();
        param.endTime = 1200;
        param.duration = 1200;

        start(param);
        waitForState(ReverseService.STATE_ERROR);
        assertTrue(states.toString(), states.contains(ReverseService.STATE_ERROR));
        assertFalse(states.contains(ReverseService.STATE_FINISH));
        // No output file at all may be left, not even an empty one.
        assertFalse(output.exists());
    }

    @Test
    public void segmentProgressCountsTheFinishedSegments() {
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                steps.add(intent.getIntExtra("step", -1));
            }
        }, new IntentFilter(ReverseService.ACTION_NAME));
        // Built without a start command, so the only broadcasts are those the listener sends
        // below.
        ReverseService service = Robolectric.buildService(ReverseService.class).create().get();
        ReverseParam segment = new ReverseParam();
        segment.duration = 4000;
        // Puts the service on step 1, the second segment, before the listener reports progress.
        ReverseService.setStep(service, 1);
        // The listener gets the service, this segment's 4000 ms and the whole clip's 7000 ms.
        ReverseProgressListener listener = new ReverseProgressListener(service, segment, 7000);

        // Second segment (after 3000 of 7000 ms) half done: (3000 + 2000) / 7000.
        listener.onReverseUtilsProcessing(50);
        shadowOf(Looper.getMainLooper()).idle();
        // Done is left to the finish broadcast.
        listener.onReverseUtilsProcessing(100);
        shadowOf(Looper.getMainLooper()).idle();
        // (3000 + 2000) / 7000 = 0.714, reported as 71; the 100 call adds no broadcast.
        assertEquals(Arrays.asList(71), steps);
    }

    @Test
    public void inputWithoutVideoTrackIsNotSupported() throws Exception {
        // 50 samples of 40 ms give 2000 ms under a sound handler, so the file has no video track.
        File input = writeTrack(tmp.newFile("sound.mp4"), 50, "soun");
        File output = new File(tmp.getRoot(), "out.mp4");
        ReverseParam param = new ReverseParam();
        param.inputPath = input.getPath();
        param.outputPath = output.getPath();
        param.endTime = 2000;
        param.duration = 2000;

        start(param);
        // The codec's 252 (unsupported format) is broadcast as STATE_SAVING.
        waitForState(ReverseService.STATE_SAVING);
        assertTrue(states.toString(), states.contains(ReverseService.STATE_SAVING));
        assertFalse(states.contains(ReverseService.STATE_FINISH));
        assertFalse(output.exists());
    }
}
