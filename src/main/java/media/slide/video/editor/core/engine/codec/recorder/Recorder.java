/*
 * Turns a sequence of bitmaps into an H.264 MP4 and can add a copied audio slice as a second
 * track. The expected order is setAudio (optional), prepare, encodeFrame once per frame, finish,
 * then release. encodeFrame configures and starts the encoder itself from the first frame when
 * that has not been done. Each frame becomes I420 bytes and gets a timestamp from its index and
 * frameRate. The encoder output is drained into the muxer, which starts once the output format is
 * known. finish ends the input, drains the rest, writes the audio after all the video and stops
 * the muxer.
 */
package media.slide.video.editor.core.engine.codec.recorder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes bitmaps as H.264 frames (MediaCodec, YUV420 planar input buffers) into an MP4 file
 * (MediaMuxer), optionally with a slice of an audio file copied in as a second track. The encoder
 * is configured with the size of the first frame.
 */
public class Recorder implements Codec {
    public static final String MIME_TYPE = "video/avc";
    /**
     * Each input or output dequeue waits up to 10 ms, given in microseconds.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Limit on empty output polls while draining to end of stream: at 10 ms each, about a second
     * with no output ends the drain.
     */
    private static final int MAX_EMPTY_POLLS = 100;

    public final String outputFile;
    /**
     * Timestamps divide by this, so it must not be zero; encodeFrame also passes it on when it
     * configures the encoder itself.
     */
    public int frameRate = 25;

    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    /**
     * configured and started guard the setup that encodeFrame does itself; inputEnded and
     * outputEnded stop end of stream from being queued twice and stop any drain after the last
     * buffer.
     */
    private boolean configured = false;
    private boolean started = false;
    private boolean muxerStarted = false;
    private boolean inputEnded = false;
    private boolean outputEnded = false;
    private int width;
    private int height;
    /**
     * Frame n gets the timestamp n * 1,000,000 / frameRate µs, so frame 50 at 25 fps is at
     * 2,000,000 µs.
     */
    private long frameCount = 0;

    private String audioPath = null;
    private long audioStartMs;
    private long audioEndMs;
    private long audioPlayAtMs;
    private long audioTotalMs;
    private boolean audioCycle;
    private MediaExtractor audioExtractor;
    /**
     * Stays -1 when no audio is set, the file is missing, it has no audio track or reading it
     * fails; hasAudio tests it.
     */
    private int audioTrack = -1;

    private ProgressListener progressListener;

    public Recorder(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * The audio between startMs and endMs of the file plays from playAtMs of the video, repeated
     * up to totalMs when cycle is set. fadeOut is not applied: samples are copied unchanged.
     */
    public void setAudio(String path, long startMs, long endMs, long playAtMs, long totalMs, boolean fadeOut, boolean cycle) {
        // Only stored here, and prepare reads the path, so this must come before prepare to have
        // any effect.
        this.audioPath = path;
        this.audioStartMs = startMs;
        this.audioEndMs = endMs;
        this.audioPlayAtMs = playAtMs;
        this.audioTotalMs = totalMs;
        this.audioCycle = cycle;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public boolean hasAudio() {
        return audioTrack != -1;
    }

    /**
     * Creates the encoder and the output file, and finds the audio track when one is set.
     */
    public void prepare() throws IOException {
        File parent = new File(outputFile).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The audio track is added now because the muxer takes no new tracks once it has started,
        // and it starts at the first encoded output.
        if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
            try {
                audioExtractor = new MediaExtractor();
                audioExtractor.setDataSource(audioPath);
                for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                    MediaFormat format = audioExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // The first audio track's format is copied to the muxer unchanged, so its
                    // samples can be written without re-encoding.
                    if (mime != null && mime.startsWith("audio/")) {
                        audioExtractor.selectTrack(i);
                        audioTrack = muxer.addTrack(format);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure leaves the recording video-only instead of failing prepare.
                audioTrack = -1;
            }
            // Without a usable track the extractor is dropped, so finish skips the audio step.
            if (audioTrack == -1 && audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }
        }
    }

    /**
     * Sizes are made even, as the YUV 4:2:0 layout needs.
     */
    public void configure(int width, int height, int frameRate) {
        // Rounds down to even numbers, so a 721x1281 frame gives a 720x1280 video.
        this.width = width / 2 * 2;
        this.height = height / 2 * 2;
        this.frameRate = frameRate;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, this.width, this.height);
        // Planar YUV matches the byte layout that toYuv420Planar produces.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // Four bits per pixel each second: 1280x720 gives 3,686,400 bits/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, this.width * this.height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        configured = true;
    }

    public void start() {
        encoder.start();
        started = true;
    }

    /**
     * Queues the bitmap as the next frame (null gives a black one) and writes what the encoder has
     * ready.
     */
    public void encodeFrame(Bitmap frame) throws IOException {
        // A null first frame gives a 2x2 video.
        if (!configured) {
            configure(frame != null ? frame.getWidth() : 2, frame != null ? frame.getHeight() : 2, frameRate);
        }
        if (!started) {
            start();
        }
        // When no input buffer is free, draining the output first can free one; a second miss
        // fails the frame with an IOException.
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            drain(false);
            index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                throw new IOException("encoder has no free input buffer");
            }
        }
        // Frames are scaled to the configured size, so later frames of a different size are
        // stretched to the first frame's size.
        byte[] yuv = toYuv420Planar(frame, width, height);
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        input.put(yuv);
        long ptsUs = frameCount * 1000000L / frameRate;
        encoder.queueInputBuffer(index, 0, yuv.length, ptsUs, 0);
        frameCount++;
        // This drain returns on the first empty poll, which keeps output moving without blocking
        // frame input.
        drain(false);
    }

    /**
     * Queues the end of the input; the encoder then ends its output too.
     */
    public void signalEndOfStream() {
        if (!started || inputEnded) {
            return;
        }
        // If no buffer frees within the timeout, inputEnded stays false, and finish's drain stops
        // only after its empty-poll limit.
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            long ptsUs = frameCount * 1000000L / frameRate;
            encoder.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputEnded = true;
        }
    }

    /**
     * Writes the encoded output to the file; untilEndOfStream keeps polling until the encoder's
     * last buffer (a bounded number of empty polls).
     */
    public void drain(boolean untilEndOfStream) throws IOException {
        if (!started || outputEnded) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int emptyPolls = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A normal drain ends on the first empty poll; a drain to end of stream counts
                // empty polls up to MAX_EMPTY_POLLS.
                if (!untilEndOfStream || ++emptyPolls > MAX_EMPTY_POLLS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder's actual output format becomes the video track's format.
                startMuxer(encoder.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                // Codec config data is already part of the output format, so it is not written as
                // a sample.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                if (info.size > 0 && data != null) {
                    if (!muxerStarted) {
                        startMuxer(encoder.getOutputFormat());
                    }
                    // The muxer writes from position to limit, so both are set to the sample's
                    // range.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrack, data, info);
                }
                // Every output buffer goes back to the encoder, whether it was written or not.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    return;
                }
            }
        }
    }

    /**
     * Adds the video track and starts the muxer at most once.
     */
    private void startMuxer(MediaFormat format) throws IOException {
        if (muxerStarted) {
            return;
        }
        if (format == null) {
            format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        }
        videoTrack = muxer.addTrack(format);
        muxer.start();
        muxerStarted = true;
    }

    /**
     * Ends the video, copies the audio slice and closes the file.
     */
    public void finish() throws IOException {
        if (started) {
            signalEndOfStream();
            drain(true);
        }
        // With no encoded video the muxer never started, so no audio is written either.
        if (muxerStarted && audioExtractor != null) {
            writeAudio();
        }
        stopMuxer();
        if (progressListener != null) {
            progressListener.onCodecFinish();
        }
    }

    private void writeAudio() {
        // With start 2000, end 5000 and playAt 1000, the slice is 3 s long; with totalMs 0 the
        // audio ends at 4 s, and with totalMs 10000 it ends at 10 s.
        long sliceUs = Math.max(0, audioEndMs - audioStartMs) * 1000L;
        long totalUs = audioTotalMs * 1000L;
        long endUs = totalUs > 0 ? totalUs : audioPlayAtMs * 1000L + sliceUs;
        // An empty slice, or an end that is not after the play-at point, writes no audio.
        if (sliceUs <= 0 || endUs <= audioPlayAtMs * 1000L) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offsetUs = audioPlayAtMs * 1000L;
        while (offsetUs < endUs) {
            // The seek can land before the slice start; samples from there get timestamps earlier
            // than offsetUs, clamped only at 0.
            audioExtractor.seekTo(audioStartMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            boolean wrote = false;
            while (true) {
                int size = audioExtractor.readSampleData(buffer, 0);
                long sampleUs = audioExtractor.getSampleTime();
                // Stops at the end of the file or at the first sample after endMs.
                if (size < 0 || sampleUs < 0 || sampleUs > audioEndMs * 1000L) {
                    break;
                }
                // Moves file time to video time: with start 2000 ms and playAt 1000 ms, the sample
                // at 2.5 s goes to 1.5 s.
                long ptsUs = offsetUs + sampleUs - audioStartMs * 1000L;
                if (ptsUs >= endUs) {
                    break;
                }
                // Only the key-frame bit of the sample flags is passed to the muxer.
                info.set(0, size, Math.max(0, ptsUs), audioExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(audioTrack, buffer, info);
                wrote = true;
                if (progressListener != null) {
                    // Progress is the share of the span from playAt to end that has been written,
                    // so halfway through reports 0.5.
                    progressListener.onCodecProcessChanged(Math.min(1f, (ptsUs - audioPlayAtMs * 1000L) * 1f / (endUs - audioPlayAtMs * 1000L)));
                }
                if (!audioExtractor.advance()) {
                    break;
                }
            }
            // A pass that wrote nothing ends the loop even when cycle is set.
            if (!audioCycle || !wrote) {
                break;
            }
            // With a 3 s slice from 1 s and totalMs 10000, passes start at 1, 4 and 7 s, and the
            // last pass is cut at 10 s.
            offsetUs += sliceUs;
        }
        if (progressListener != null) {
            // Completion is reported even when the loop ended early.
            progressListener.onCodecProcessChanged(1f);
        }
    }

    public void stopMuxer() {
        if (muxerStarted) {
            muxer.stop();
            muxerStarted = false;
        }
    }

    /**
     * A failure stopping the encoder or releasing the muxer is printed and does not stop the other
     * resources from being released.
     */
    public void release() {
        if (encoder != null) {
            try {
                if (started) {
                    encoder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
        started = false;
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer = null;
        }
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
    }

    /**
     * I420: the full-size Y plane, then the quarter-size U and V planes (BT.601).
     */
    public static byte[] toYuv420Planar(Bitmap frame, int width, int height) {
        // Pixels default to 0, so a null or recycled frame encodes as black, with Y 16 and U and V
        // 128.
        int[] argb = new int[width * height];
        if (frame != null && !frame.isRecycled()) {
            // A scaled copy is made only when the size differs, and it is recycled after reading;
            // the caller's bitmap is left as it was.
            Bitmap scaled = frame.getWidth() == width && frame.getHeight() == height
                    ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
            scaled.getPixels(argb, 0, width, 0, 0, width, height);
            if (scaled != frame) {
                scaled.recycle();
            }
        }
        // A 4x2 frame gives 8 Y bytes, 2 U bytes and 2 V bytes, 12 in all.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uIndex = width * height;
        int vIndex = uIndex + uIndex / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer studio-range conversion: white gives Y 235 and black gives Y 16.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[j * width + i] = (byte) Math.max(0, Math.min(255, y));
                // Chroma is taken from the top-left pixel of each 2x2 block, not from an average
                // of the block.
                if (j % 2 == 0 && i % 2 == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uIndex++] = (byte) Math.max(0, Math.min(255, u));
                    yuv[vIndex++] = (byte) Math.max(0, Math.min(255, v));
                }
            }
        }
        return yuv;
    }
}
