/*
 * Converts a time range of a media file to WAV or MP3 in stages run one after another: decode to a
 * temporary PCM file, wrap that as WAV, and for MP3 encode the WAV natively. The stopped flag,
 * which stop can set from another thread, is checked after each stage. Temporary files are deleted
 * whatever the outcome.
 */
package org.ixvoro.audioutils.utils;

import app.audio.convert.AudioConverter;
import app.audio.convert.AudioRecorder;
import app.audio.deal.AudioDealProgressAdapter;
import app.audio.deal.NativeConvertAdapter;

import java.io.File;

import org.ixvoro.audioutils.jninative.AudioNativeUtils2;

/**
 * Saves a clip of a file's audio as WAV or MP3: native decode to PCM (progress 0..offset), PCM to
 * WAV (offset..offset + 0.1) and, for MP3, the native encode (offset + 0.1..1).
 */
public class AudioDeal {
    public interface AudioDealListener {
        void onAudioDealProcess(float percent);
    }

    public AudioDealListener audioDealListener;
    public volatile boolean stopped = false;

    public AudioDeal(AudioDealListener listener) {
        this.audioDealListener = listener;
    }

    public boolean dealAudio(String inputPath, String outputPath, int startMs, int endMs, boolean saveAsMp3, String tmpDir) {
        stopped = false;
        // Share of the progress given to decoding: 0.4 for MP3, which leaves room for the encode,
        // and 0.9 for WAV.
        final float offset = saveAsMp3 ? 0.4f : 0.9f;
        new File(tmpDir).mkdirs();
        File pcm = new File(tmpDir, "audio_deal.pcm");
        // For WAV output, the WAV stage writes straight to outputPath, so only the PCM file is
        // temporary.
        File wav = saveAsMp3 ? new File(tmpDir, "audio_deal.wav") : new File(outputPath);
        AudioConverter converter = new AudioConverter(new AudioConverter.ConvertListener() {
            @Override
            public void onConvertProgress(int stage, float fraction, int tag) {
                if (audioDealListener != null) {
                    audioDealListener.onAudioDealProcess(fraction * offset);
                }
            }
        });
        try {
            // Returns false when a stage fails or stop was called while it ran.
            if (!converter.decodeToPcm(inputPath, pcm.getPath(), startMs, endMs) || stopped) {
                return false;
            }
            AudioRecorder recorder = AudioRecorder.getInstance();
            recorder.setProgressListener(new AudioDealProgressAdapter(this, offset));
            if (!recorder.convertPcmToWav(pcm.getPath(), wav.getPath(), converter.sampleRate, 8192, converter.channelCount) || stopped) {
                return false;
            }
            if (saveAsMp3) {
                // The native encoder reports success as 0.
                return new AudioNativeUtils2(new NativeConvertAdapter(this, offset)).convertToMp3(wav.getPath(), outputPath) == 0
                        && !stopped;
            }
            return true;
        } finally {
            pcm.delete();
            if (saveAsMp3) {
                wav.delete();
            }
        }
    }

    public void stop() {
        stopped = true;
        AudioRecorder.getInstance().stopRecording();
    }
}
