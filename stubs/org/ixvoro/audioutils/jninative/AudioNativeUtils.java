// Stand-in for the native audio decoder of the audio utils (a JNI library), which can't be had
// here: a 16-bit PCM RIFF/WAVE file needs no codec, so the samples of startMs..endMs are copied to
// the PCM output with progress; any other input (an MP4 clip's AAC track...) goes through the
// platform's MediaExtractor and MediaCodec decoder. -1 when no decoder can read the input.
package org.ixvoro.audioutils.jninative;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioNativeUtils {
    public interface AudioNativeUtilsListener {
        void onAudioNativeUtilsProcessing(int state, int percent);
    }

    private final AudioNativeUtilsListener listener;
    private int sampleRate;
    private int channelCount;

    public AudioNativeUtils(AudioNativeUtilsListener listener) {
        this.listener = listener;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int decodeToPcm(String inputPath, String pcmPath, int startMs, int endMs) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(inputPath))) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return decodeWithPlatform(inputPath, pcmPath, startMs, endMs);
            }
            int bits = 0;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    int format = Short.reverseBytes(in.readShort());
                    channelCount = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.skipBytes(size - 16);
                    if (format != 1 || bits != 16) {
                        return -1;
                    }
                } else if ("data".equals(chunk)) {
                    if (bits == 0) {
                        return -1;
                    }
                    int frame = channelCount * 2;
                    long from = (long) startMs * sampleRate / 1000 * frame;
                    long to = endMs > startMs ? Math.min(size, (long) endMs * sampleRate / 1000 * frame) : size;
                    in.skipBytes((int) Math.min(from, size));
                    long total = Math.max(1, to - from);
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (FileOutputStream out = new FileOutputStream(pcmPath)) {
                        while (done < to - from) {
                            int count = in.read(buffer, 0, (int) Math.min(buffer.length, to - from - done));
                            if (count < 0) {
                                break;
                            }
                            out.write(buffer, 0, count);
                            done += count;
                            if (listener != null) {
                                listener.onAudioNativeUtilsProcessing(0, (int) (done * 100 / total));
                            }
                        }
                    }
                    return 0;
                } else {
                    in.skipBytes(size);
                }
            }
        } catch (EOFException e) {
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private int decodeWithPlatform(String inputPath, String pcmPath, int startMs, int endMs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(inputPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                return -1;
            }
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            long startUs = startMs * 1000L;
            long endUs = endMs > startMs ? endMs * 1000L : Long.MAX_VALUE;
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                endUs = Math.min(endUs, format.getLong(MediaFormat.KEY_DURATION));
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            try (FileOutputStream out = new FileOutputStream(pcmPath)) {
                while (true) {
                    int inIndex = inputDone ? -1 : codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        if (size < 0 || extractor.getSampleTime() > endUs) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                    int outIndex = codec.dequeueOutputBuffer(info, 10000);
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat decoded = codec.getOutputFormat();
                        if (decoded.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            sampleRate = decoded.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        }
                        if (decoded.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            channelCount = decoded.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        }
                    } else if (outIndex >= 0) {
                        if (info.size > 0 && info.presentationTimeUs >= startUs && info.presentationTimeUs <= endUs) {
                            ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                            byte[] chunk = new byte[info.size];
                            buffer.position(info.offset);
                            buffer.get(chunk);
                            out.write(chunk);
                            if (listener != null && endUs > startUs && endUs < Long.MAX_VALUE) {
                                listener.onAudioNativeUtilsProcessing(0, (int) ((info.presentationTimeUs - startUs) * 100 / (endUs - startUs)));
                            }
                        }
                        codec.releaseOutputBuffer(outIndex, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec.release();
            }
            extractor.release();
        }
    }
}
