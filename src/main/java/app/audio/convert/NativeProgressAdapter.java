/*
 * Turns the native utility's integer percent into a 0–1 fraction (50 becomes 0.5). It forwards
 * that to AudioConverter.reportProgress with the fixed values 3 and 0 and ignores its first
 * argument.
 */
package app.audio.convert;

import org.ixvoro.audioutils.jninative.AudioNativeUtils;

public class NativeProgressAdapter implements AudioNativeUtils.AudioNativeUtilsListener {
    public final AudioConverter converter;

    public NativeProgressAdapter(AudioConverter converter) {
        this.converter = converter;
    }

    @Override
    public void onAudioNativeUtilsProcessing(int i, int progress) {
        AudioConverter.reportProgress(converter, 3, progress * 1.0f / 100, 0);
    }
}
