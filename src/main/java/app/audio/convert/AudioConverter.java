package app.audio.convert;

import org.ixvoro.audioutils.jninative.AudioNativeUtils;

/**
 * Decodes a clip of a media file's audio into raw 16-bit PCM through the native decoder and
 * reports each stage's progress (2 = PCM to WAV copy, 3 = native decode) to its listener.
 */
public class AudioConverter {
    public interface ConvertListener {
        void onConvertProgress(int stage, float fraction, int tag);
    }

    public final ConvertListener listener;
    public int sampleRate;
    public int channelCount;

    public AudioConverter(ConvertListener listener) {
        this.listener = listener;
    }

    public static void reportProgress(AudioConverter converter, int stage, float fraction, int tag) {
        if (converter.listener != null) {
            converter.listener.onConvertProgress(stage, fraction, tag);
        }
    }

    /**
     * Writes startMs..endMs (to the end when endMs is not after startMs) of the input's audio to
     * pcmPath; sampleRate and channelCount then describe the PCM.
     */
    public boolean decodeToPcm(String inputPath, String pcmPath, int startMs, int endMs) {
        AudioNativeUtils nativeUtils = new AudioNativeUtils(new NativeProgressAdapter(this));
        if (nativeUtils.decodeToPcm(inputPath, pcmPath, startMs, endMs) != 0) {
            return false;
        }
        sampleRate = nativeUtils.getSampleRate();
        channelCount = nativeUtils.getChannelCount();
        return true;
    }
}
