/*
 * Drives control.audioPlayer for one request. A null path releases and clears the player.
 * Otherwise the player is created on first use, moved to position, reported to the listener as a
 * rounded percentage, and started only if control.isPlaying() is true. The task reads and writes
 * control's audioPlayer, audioPath and audioDuration fields directly. An exception outside player
 * creation releases the player and nulls the field, so the next task builds a fresh one.
 */
package app.slideshow.playback;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 音频播放任务。
 */
public class AudioPlayTask implements Runnable {
    public final PlayControl control;
    public final String path;
    public final int position;

    public AudioPlayTask(PlayControl control, String path, int position) {
        this.control = control;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if (path == null) {
                // Reset then release, and null the field so that a later task with a path creates
                // a new player.
                if (control.audioPlayer != null) {
                    control.audioPlayer.reset();
                    control.audioPlayer.release();
                    control.audioPlayer = null;
                }
                return;
            }
            if (control.audioPlayer == null) {
                try {
                    File file = new File(path);
                    // A missing file clears control.audioPath and leaves audioPlayer null.
                    if (!file.exists()) {
                        control.audioPath = null;
                        return;
                    }

                    // MediaPlayer.create returns null when it fails; setOnErrorListener then
                    // throws, and the catch below clears audioPath.
                    control.audioPlayer = MediaPlayer.create(control.context, Uri.parse(path));
                    control.applyAudioVolume();
                    control.audioPlayer.setOnErrorListener(new AudioErrorListener(this));
                } catch (Exception ce) {
                    ce.printStackTrace();
                    control.audioPath = null;
                    Log.i("SlideShow", "run: create audio player is fail");
                    return;
                }
            }

            if (position > 0) {
                control.audioPlayer.seekTo(position);
            }
            control.applyAudioVolume();
            if (control.listener != null) {
                int progress = 0;
                if (control.audioPlayer.getDuration() > 0) {
                    // Position 45000 of duration 90000 gives 0.5 * 100 + 0.5 = 50.5, truncated to
                    // 50; a duration of 0 or less keeps 0.
                    progress = (int) ((position * 1.0f / (control.audioPlayer.getDuration() * 1.0f)) * 100 + 0.5f);
                }

                if (control.listener != null) {
                    control.listener.onAudioProgress(position, control.audioPlayer.getDuration(), progress, 100, path, control.audioVolume, control.audioVolume);
                }
            }
            // -1 marks an unknown duration, so only the first player to reach here sets it.
            if (control.audioDuration == -1) {
                control.audioDuration = control.audioPlayer.getDuration();
            }
            if (control.isPlaying()) {
                Log.i("SlideShow", "playAudio start play audio!!!");
                control.applyAudioVolume();
                control.audioPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The finally nulls the field even if release itself throws.
            MediaPlayer player = control.audioPlayer;
            if (player != null) {
                try {
                    player.release();
                } catch (Exception re) {
                    re.printStackTrace();
                } finally {
                    control.audioPlayer = null;
                }
            }
        }
    }
}
