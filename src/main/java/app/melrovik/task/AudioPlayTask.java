/*
 * Prepares or stops background music on the flow's shared MediaPlayer. A non-null path creates the
 * player when none exists, seeks when the position is positive, applies the flow's volume to both
 * channels, and reports position, duration and percent progress to the flow's listener. A null
 * path only stops the player.
 */
package app.melrovik.task;

import android.media.MediaPlayer;
import android.net.Uri;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

/**
 * 异步准备/停止背景音乐
 */
public class AudioPlayTask implements Runnable {
    public final MelroVik flow;
    public final String path;
    public final int position;

    public AudioPlayTask(MelroVik flow, String path, int position) {
        this.flow = flow;
        this.path = path;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if (path != null) {
                // A player is created only when none exists, so while one is held a new path is
                // not loaded into it.
                if (MelroVik.getMediaPlayer(flow) == null) { // 初始化播放器
                    MelroVik.setMediaPlayer(flow, MediaPlayer.create(MelroVik.getFlowContext(flow), Uri.parse(path)));
                }
                // MediaPlayer.create returns null when the source cannot be prepared, so nothing
                // further is done in that case.
                if(MelroVik.getMediaPlayer(flow) == null) { // 加载背景音乐失败
                    return;
                }
                // 跳转到指定位置
                if(position > 0) {
                    MelroVik.getMediaPlayer(flow).seekTo(position);
                }
                MelroVik.getMediaPlayer(flow).setVolume(MelroVik.getVolume(flow), MelroVik.getVolume(flow));
                int currentProgress = 0;
                if (flow.listener != null) {
                    if (MelroVik.getMediaPlayer(flow).getDuration() > 0) {
                        // Rounds to the nearest whole percent: position 30000 with duration 120000
                        // gives 30000 / 120000 * 100 + 0.5 = 25.5, cast to 25. A zero duration
                        // leaves progress at 0 and avoids dividing by zero.
                        currentProgress = (int) (position * 1.0f / (MelroVik.getMediaPlayer(flow).getDuration() * 1.0f) * 100 + 0.5f);
                    }
                    // 刷新界面显示
                    if (flow.listener != null) {
                        flow.listener.onAudioRefreshView(position, MelroVik.getMediaPlayer(flow).getDuration(), currentProgress,
                                100, path, MelroVik.getVolume(flow), MelroVik.getVolume(flow));
                    }
                }
            } else {
                // Stops without releasing, so the same player object is kept on the flow for a
                // later run.
                if (MelroVik.getMediaPlayer(flow) != null) {
                    MelroVik.getMediaPlayer(flow).stop();
                }
            }
        } catch (Exception e) {
            // Any exception during prepare or stop releases the player, and the next play makes a new one.
            if (MelroVik.getMediaPlayer(flow) != null) {
                MelroVik.getMediaPlayer(flow).release();
                MelroVik.setMediaPlayer(flow, null);
            }
        }
    }
}
