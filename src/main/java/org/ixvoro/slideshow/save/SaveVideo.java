/*
 * Bridges Java callers to the BestMediaUtils class: the init, processing and stop calls pass this
 * instance along with the parameters, and dealPercent clamps a percent to 0 to 100 before
 * forwarding it to mListener. DealThread runs dealVideo synchronously and turns its result into a
 * single message code, and mHandler maps that code to at most one listener callback.
 */
package org.ixvoro.slideshow.save;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Wraps the native media library. Results from the background DealThread are posted to mHandler and
 * delivered to mListener on that handler's thread.
 */
public class SaveVideo {
    public final int DO_TRANSCODING_MSG = 0x0;
    public final int STOP_TRANSCODING_MSG = 0x1;
    public final int FINISHED_TRANSCODING_MSG = 0x2;
    public final int VIDEO_NO_VIDEO_STREAM = 0x3;
    public final int VIDEO_NO_VIDEO_DECODEC = 0x4;
    public static final int AUDIO_FILE_DESTROY = 0x5;
    public static final int AUDIO_NO_AUDIO_STREAM = 0x6;
    public static final int AUDIO_NO_AUDIO_DECODEC = 0x7;

    public static final String TAG = "SlideShow";

    /**
     * Load libBestMediaUtils.so
     */
    static {
        // A load failure is caught and logged, so initialization of SaveVideo still completes.
        try {
            System.loadLibrary("BestMediaUtils");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Log.e(TAG, "Could not load library libSlideShowUtils.so!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the video configure
     */
    public static boolean initVideoConfig(Context context) {
        return BestMediaUtils.initVideoConfig(context);
    }

    /**
     * deal video
     */
    public int dealVideo(VideoConvertParam param) {
        // Runs on the calling thread and returns the result unchanged; DealThread is what
        // interprets it.
        return BestMediaUtils.dealVideo(this, param);
    }

    /**
     * Stop dealing video
     */
    public void stopRun(int force) {
        BestMediaUtils.stopRun(this, force);
    }

    /**
     * Video convertion listener
     */
    public interface OnVideoProcessListener {
        public void onProcess(int percent);

        public void onProcessFinished();

        public void onProcessStoped();

        public void onProcessStopedNoDecodec(boolean isVideo);

        public void onProcessStopedAudioDestroy();

        public void onProcessStopedVideoDestroy();
    }

    public VideoConvertParam mVideoParam;
    public OnVideoProcessListener mListener = null;// Process listener

    public SaveVideo(VideoConvertParam param) {
        mVideoParam = param;
    }

    /**
     * Deal video percent
     */
    public void dealPercent(int videoPercent, int percent) {
        // Example: -3 becomes 0 and 130 becomes 100; videoPercent is used only in the log line
        // written when no listener is set.
        percent = percent < 0 ? 0 : percent;
        percent = percent > 100 ? 100 : percent;
        if (mListener != null) {
            mListener.onProcess(percent);
        } else {
            Log.i(TAG, "dealPercent(): step=" + videoPercent + ", percent=" + percent);
        }
    }

    public void setOnVideoProcessListener(OnVideoProcessListener listener) {
        this.mListener = listener;
    }

    /**
     * Start deal video
     */
    public int startDeal() {
        // Runs on the caller's thread and returns the raw result; unlike DealThread it posts no
        // message, so no finish or stop callback follows.
        return dealVideo(mVideoParam);
    }

    /**
     * Any result of 0 or above counts as finished. An exception is only logged and sends no
     * message, so the listener is never told.
     */
    public class DealThread implements Runnable {

        @Override
        public void run() {
            try {
                int result = dealVideo(mVideoParam);
                if (result < 0) {
                    Log.i(TAG, "DealThread run failure with:" + result);
                    // -1 and any code below -6 reach the final else and report a plain stop.
                    if (result == -2) {
                        // 视频黑屏
                        mHandler.sendEmptyMessage(VIDEO_NO_VIDEO_STREAM);
                    } else if (result == -3) {
                        // 无视频解码器
                        mHandler.sendEmptyMessage(VIDEO_NO_VIDEO_DECODEC);
                    } else if (result == -4) {
                        // 音频文件销毁
                        mHandler.sendEmptyMessage(AUDIO_FILE_DESTROY);
                    } else if (result == -5) {
                        // 无音频流
                        mHandler.sendEmptyMessage(AUDIO_NO_AUDIO_STREAM);
                    } else if (result == -6) {
                        // 无音频解码器
                        mHandler.sendEmptyMessage(AUDIO_NO_AUDIO_DECODEC);
                    } else {
                        // 未完成
                        mHandler.sendEmptyMessage(STOP_TRANSCODING_MSG);
                    }
                } else {
                    Log.i(TAG, "DealThread run finish");
                    mHandler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "FFmpegDeal DealThread run()" + e.getMessage());
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs SaveVideo; that thread must have a Looper or construction throws, and listener
     * callbacks run there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // AUDIO_FILE_DESTROY and AUDIO_NO_AUDIO_STREAM both lead to
            // onProcessStopedAudioDestroy, and the two no-decoder codes share one callback, told
            // apart by its boolean; codes without a branch, such as DO_TRANSCODING_MSG, are
            // ignored.
            int action = msg.what;
            if (action == FINISHED_TRANSCODING_MSG) {
                // 导出完成
                if (mListener != null) {
                    mListener.onProcessFinished();
                }
            } else if (action == STOP_TRANSCODING_MSG) {
                // 导出停止
                if (mListener != null) {
                    mListener.onProcessStoped();
                }
            } else if (action == VIDEO_NO_VIDEO_STREAM) {
                // 视频黑屏
                if (mListener != null) {
                    mListener.onProcessStopedVideoDestroy();
                }
            } else if (action == VIDEO_NO_VIDEO_DECODEC) {
                // 视频无解码器
                if (mListener != null) {
                    mListener.onProcessStopedNoDecodec(true);
                }
            } else if (action == AUDIO_FILE_DESTROY) {
                // 音频文件被删除
                if (mListener != null) {
                    mListener.onProcessStopedAudioDestroy();
                }
            } else if (action == AUDIO_NO_AUDIO_STREAM) {
                // 音频无音频流
                if (mListener != null) {
                    mListener.onProcessStopedAudioDestroy();
                }
            } else if (action == AUDIO_NO_AUDIO_DECODEC) {
                // 音频无解码器
                if (mListener != null) {
                    mListener.onProcessStopedNoDecodec(false);
                }
            }
        }
    };

}
