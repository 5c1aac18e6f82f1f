package app.slideshow.playback;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * A failing background-music player is released and its path dropped, so the slideshow keeps
 * playing without music.
 */
public class AudioErrorListener implements MediaPlayer.OnErrorListener {
    public final AudioPlayTask task;

    public AudioErrorListener(AudioPlayTask task) {
        this.task = task;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("SlideShow", "audio player error what:" + what + " extra:" + extra);
        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (task.control.audioPlayer == mp) {
            task.control.audioPlayer = null;
        }
        task.control.audioPath = null;
        return true;
    }
}
