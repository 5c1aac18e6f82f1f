/*
 * Routes messages on the looper it was built with to PlayControl work. 4096 drains the resource
 * manager's pending tasks, and 256 applies a PlayModeMessage and seeks. While the control is
 * running and its image play thread flag is set, 257 plays the image and 258 the transition. 4097
 * throws to end dispatch, and unknown codes go to Handler's default handling. Every branch runs on
 * that looper's thread, not on the thread that sent the message.
 */
package app.slideshow.playback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 子线程消息分发处理器。
 */
public class PlaybackHandler extends Handler {
    public final PlayControl control;

    public PlaybackHandler(PlayControl control, Looper looper) {
        super(looper);
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4096:
                SlideResourceManager resManager = control.resManager;
                if (resManager != null) {
                    // A null manager makes this message a no-op.
                    resManager.runPendingTasks();
                }
                break;
            case 256:
                Log.i("SlideShow", "------mSubHandler----HandlerSeekToMs!");
                // obj must be a PlayModeMessage carrying the index, play mode and offset for seekTo.
                PlayControl.PlayModeMessage modeMsg = (PlayControl.PlayModeMessage) msg.obj;
                if (modeMsg != null) {
                    if (modeMsg != null) {
                        if (modeMsg.mode != null) {
                            // A null mode keeps the current playMode, while index and offset are
                            // still applied.
                            control.playMode = modeMsg.mode;
                        }
                        PlayControl.seekTo(control, modeMsg.index, modeMsg.offset);
                    }
                }
                break;
            case 257:
                Log.i("SlideShow", "------mSubHandler----HandlerPlayImage!");
                // 子线程处理图片切换
                if (PlayControl.isRunning(control) && control.isImagePlayThreadRunning) {
                    PlayControl.playImage(control);
                } else {
                    // When either flag is off, the request is only logged, not retried.
                    Log.i("SlideShow", "------isRunning:" + PlayControl.isRunning(control) + " isImagePlayThreadRunning:" + control.isImagePlayThreadRunning);
                }
                break;
            case 258:
                Log.i("SlideShow", "------mSubHandler----HandlerPlayTrans!");
                // 子线程处理转场切换
                if (PlayControl.isRunning(control) && control.isImagePlayThreadRunning) {
                    PlayControl.playTrans(control);
                } else {
                    Log.i("SlideShow", "------isRunning:" + PlayControl.isRunning(control) + " isImagePlayThreadRunning:" + control.isImagePlayThreadRunning);
                }
                break;
            case 4097:
                // The exception propagates out of handleMessage through Looper.loop, ending
                // message dispatch on this handler's thread.
                throw new RuntimeException("StopSubThread");
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
