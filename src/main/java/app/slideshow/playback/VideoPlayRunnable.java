/*
 * Drives one tick of video playback on the main handler. While the control runs and its player is
 * ready, it asks the frame renderer and render listener to redraw, at most once per frame
 * interval, until the position comes within 150 ms of the cut end. A missing or unready player
 * leads to startPlay(), a cut of 100 ms or less pauses, and a stopped control ends in
 * onPlayStopped. Any exception reposts this same task 10 ms later.
 */
package app.slideshow.playback;

import android.os.SystemClock;
import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 视频播放刷新任务
 */
public class VideoPlayRunnable implements Runnable {
    public final PlayControl playControl;

    public VideoPlayRunnable(PlayControl control) {
        this.playControl = control;
    }

    @Override
    public void run() {
        try {
            if (PlayControl.isRunning(playControl)) {
                if (PlayControl.getMediaPlayer(playControl) != null && playControl.isPlayerReady()) {
                    // Cuts of 100 ms or less are treated as unplayable and pause instead. For
                    // example, start 1000 and end 1080 gives 80, which pauses.
                    if (playControl.videoCutEndMs - playControl.videoCutStartMs > 100) {
                        // For a cut end of 5000, only positions under 4850 render; positions of
                        // 4850 and above skip this tick's work.
                        if (PlayControl.getMediaPlayer(playControl).getCurrentPosition() + 150 < playControl.videoCutEndMs) {
                            long curTime = SystemClock.uptimeMillis();
                            // Renders the overlay of the play position once per frame interval of the
                            // video clock (uptime, as its handler counts). The waiting-frame flag below
                            // is still cleared on every tick before the end margin.
                            if (curTime - PlayControl.getLastRenderTime(playControl) >= PlayControl.FRAME_MS) {
                                if (playControl.frameRenderer != null) {
                                    try {
                                        playControl.frameRenderer.updateFrame();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (playControl.renderListener != null) {
                                    Log.i("SlideShow", "-------mVideoPlayRunnable------RequestRender------");
                                    playControl.renderListener.onRequestRender();
                                }
                                // The stored time is the one taken before rendering, so time spent
                                // rendering counts toward the next interval.
                                PlayControl.setLastRenderTime(playControl, curTime);
                            }
                            PlayControl.setWaitingFrame(playControl, false);
                        }
                    } else {
                        Log.i("SlideShow", "-------mVideoPlayRunnable------pause------2");
                        playControl.pause();
                    }
                } else {
                    Log.i("SlideShow", "----------mVideoPlayRunnable -> startPlay()");
                    if (PlayControl.getMediaPlayer(playControl) == null) {
                        // Ready is reset only when the player is missing; an existing but unready
                        // player keeps its flag while startPlay runs.
                        PlayControl.setPlayerReady(playControl, false);
                    }
                    playControl.startPlay();
                }
            } else {
                PlayControl.onPlayStopped(playControl);
            }
        } catch (Exception e) {
            // The retry is posted before the error is printed, so a failing tick keeps retrying
            // every 10 ms for as long as the exception recurs.
            PlayControl.getMainHandler(playControl).postDelayed(PlayControl.getVideoPlayRunnable(playControl), 10);
            e.printStackTrace();
        }
    }
}
