/*
 * Squeezes a 0–1 copy progress into a band one tenth wide that starts at offset, and forwards it
 * only when the AudioDeal listener is set. With offset 0.2, progress 0.5 reports 0.25.
 */
package app.audio.deal;

import app.audio.convert.AudioRecorder;

import org.ixvoro.audioutils.utils.AudioDeal;

public class AudioDealProgressAdapter implements AudioRecorder.ProgressListener {
    public final AudioDeal audioDeal;
    public final float offset;

    public AudioDealProgressAdapter(AudioDeal audioDeal, float offset) {
        this.audioDeal = audioDeal;
        this.offset = offset;
    }

    @Override
    public void onProgress(float progress) {
        if (this.audioDeal.audioDealListener != null) {
            this.audioDeal.audioDealListener.onAudioDealProcess((progress * 0.1f) + this.offset);
        }
    }
}
