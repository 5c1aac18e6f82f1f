// Stand-in for the native ReverseUtils codec library, which can't be had here: with no decoder or
// encoder it reverses at sample level with mp4parser, writing the samples of startTime..endTime of
// the input's video track (and audio track when enableAudio) in reverse order to outputPath, every
// sample marked as a sync sample (so only intra-coded input plays back correctly). Progress goes to
// the listener; returns 0 when done, 252 when the input has no readable video track, 254 when
// stopped and -1 on a write error.
package org.ixvoro.mediautils.video.jninative;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ReverseUtils {
    public interface ReverseUtilsListener {
        void onReverseUtilsProcessing(int percentOfSegment);
    }

    private final ReverseUtilsListener listener;
    private volatile boolean stopped = false;

    public ReverseUtils(ReverseUtilsListener listener) {
        this.listener = listener;
    }

    public boolean initConfig(Context context) {
        return context != null;
    }

    public int startProc(ReverseParam param) {
        stopped = false;
        Movie input;
        try {
            input = MovieCreator.build(param.inputPath);
        } catch (Exception e) {
            return 252;
        }
        Movie output = new Movie();
        boolean hasVideo = false;
        for (Track track : input.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                hasVideo = true;
                output.addTrack(new ReversedTrack(track, param.startTime, param.endTime));
            } else if ("soun".equals(track.getHandler()) && param.enableAudio) {
                output.addTrack(new ReversedTrack(track, param.startTime, param.endTime));
            }
        }
        if (!hasVideo) {
            return 252;
        }
        report(50);
        if (stopped) {
            return 254;
        }
        try {
            Container container = new DefaultMp4Builder().build(output);
            try (RandomAccessFile file = new RandomAccessFile(param.outputPath, "rw")) {
                file.setLength(0);
                FileChannel channel = file.getChannel();
                container.writeContainer(channel);
            }
            for (Track track : input.getTracks()) {
                track.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        report(100);
        return stopped ? 254 : 0;
    }

    public void stopProc(int force) {
        stopped = true;
    }

    private void report(int percent) {
        if (listener != null) {
            listener.onReverseUtilsProcessing(percent);
        }
    }

    /**
     * The samples of one track that start within [startMs, endMs), last first.
     */
    private static class ReversedTrack extends AbstractTrack {
        private final Track source;
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;

        ReversedTrack(Track source, int startMs, int endMs) {
            super(source.getName() + "-reversed");
            this.source = source;
            long timescale = source.getTrackMetaData().getTimescale();
            long[] all = source.getSampleDurations();
            List<Sample> sourceSamples = source.getSamples();
            List<Long> kept = new ArrayList<>();
            long time = 0;
            for (int i = 0; i < all.length; i++) {
                long ms = time * 1000 / timescale;
                if (ms >= startMs && ms < endMs) {
                    samples.add(0, sourceSamples.get(i));
                    kept.add(0, all[i]);
                }
                time += all[i];
            }
            durations = new long[kept.size()];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = kept.get(i);
            }
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return source.getSampleDescriptionBox();
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return source.getTrackMetaData();
        }

        @Override
        public String getHandler() {
            return source.getHandler();
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() throws IOException {
        }
    }
}
