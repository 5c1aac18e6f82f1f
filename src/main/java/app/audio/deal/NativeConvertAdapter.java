/*
 * Maps native conversion progress onto the span from offset+0.1 up to 1, above the tenth-wide band
 * used by AudioDealProgressAdapter. With offset 0.2, progress 0.5 reports 0.5*0.7+0.3 = 0.65.
 * audioDealListener must be set before this runs.
 */
package app.audio.deal;

import org.ixvoro.audioutils.jninative.AudioNativeUtils2;
import org.ixvoro.audioutils.utils.AudioDeal;

public class NativeConvertAdapter implements AudioNativeUtils2.AudioNativeUtilsListener {
    public final AudioDeal audioDeal;
    public final float offset;

    public NativeConvertAdapter(AudioDeal audioDeal, float offset) {
        this.audioDeal = audioDeal;
        this.offset = offset;
    }

    @Override
    public void onAudioNativeUtilsConvertProgress(float progress) {
        this.audioDeal.audioDealListener.onAudioDealProcess(progress * (1.0f - this.offset - 0.1f) + this.offset + 0.1f);
    }
}
