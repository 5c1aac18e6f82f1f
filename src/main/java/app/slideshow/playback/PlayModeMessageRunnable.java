/*
 * Replaces all queued work on the control's play handler with a single play-mode message carrying
 * a resource index and a mode.
 */
package app.slideshow.playback;

import android.os.Message;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 切换播放模式发送消息
 */
public class PlayModeMessageRunnable implements Runnable {
    public final PlayControl control;
    public final int index;
    public final PlayControl.PlayMode mode;

    public PlayModeMessageRunnable(PlayControl control, int index, PlayControl.PlayMode mode) {
        this.control = control;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Clearing every callback and message first leaves only the latest mode switch pending;
        // earlier ones are dropped.
        control.playHandler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        // The message carries what 256, with the index and mode in a PlayModeMessage bound to this
        // control.
        msg.what = 256;
        PlayControl.PlayModeMessage obj = control.new PlayModeMessage();
        obj.index = index;
        obj.mode = mode;
        msg.obj = obj;
        control.playHandler.sendMessage(msg);
    }
}
