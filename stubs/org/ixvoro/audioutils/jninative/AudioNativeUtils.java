// Stand-in for the native audio decoder of the audio utils (a JNI library), which can't be had
// here: it "decodes" only what needs no codec, a 16-bit PCM RIFF/WAVE file, copying the samples of
// startMs..endMs to the PCM output with progress; any other input returns -1 (no decoder).
package org.ixvoro.audioutils.jninative;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
                return -1;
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
}
