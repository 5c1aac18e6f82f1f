// Stand-in for the native MP3 encoder of the audio utils (a JNI library), which can't be had
// here: there is no MP3 encoder on this host, so it writes the WAV input unchanged to the output
// path, reporting progress as it copies; 0 when done, -1 on an I/O error.
package org.ixvoro.audioutils.jninative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioNativeUtils2 {
    public interface AudioNativeUtilsListener {
        void onAudioNativeUtilsConvertProgress(float progress);
    }

    private final AudioNativeUtilsListener listener;

    public AudioNativeUtils2(AudioNativeUtilsListener listener) {
        this.listener = listener;
    }

    public int convertToMp3(String wavPath, String mp3Path) {
        long total = Math.max(1, new File(wavPath).length());
        long done = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(wavPath); FileOutputStream out = new FileOutputStream(mp3Path)) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                done += count;
                if (listener != null) {
                    listener.onAudioNativeUtilsConvertProgress(done * 1.0f / total);
                }
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
