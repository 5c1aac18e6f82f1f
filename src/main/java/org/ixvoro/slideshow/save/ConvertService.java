/*
 * Runs one save job per start command and reports it through broadcasts. onStartCommand picks the
 * job from param, and each job feeds progress into broadcastStep and its outcome into end. Those
 * callbacks can arrive directly or through postEnd, which hops to the main thread. The ended flag
 * joins these paths: once set, progress is muted and later outcomes are dropped. onDestroy reads
 * the same flag to decide whether a job is still running and must be torn down.
 */
package org.ixvoro.slideshow.save;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.rensavo.muisc.videoeditor.video.effect.MvVideoApplication;

import java.io.File;

import org.ixvoro.audioutils.utils.AudioDeal;

/**
 * Foreground service that saves the VideoConvertParam given in "param". Audio modes (1, 2) go
 * through AudioDeal, a slideshow with mSrcLists through DealVideo and every other video mode
 * through SaveVideo. Progress and results are broadcast as ACTION_INTENT_RECEIVER with "state" and
 * "step" (0-100); stopping the service mid-way broadcasts STOPED, stops the job, deletes the partial
 * output and broadcasts SERVER_FINISH.
 */
public class ConvertService extends Service {
    /**
     * Also the service's class name, which ShareActivity looks for among the running services.
     */
    public static final String ACTION_INTENT_RECEIVER = "org.ixvoro.slideshow.save.ConvertService";
    /**
     * Code 0 always comes with a "step" extra. Codes 1 to 6 are final outcomes, sent at most once
     * per job through end. Code 7 is sent by onDestroy whether or not an outcome was sent before
     * it.
     */
    public static final int INTENT_RECEIVER_STATE_DOING = 0;
    public static final int INTENT_RECEIVER_STATE_FINISHED = 1;
    public static final int INTENT_RECEIVER_STATE_STOPED = 2;
    public static final int INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY = 3;
    public static final int INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY = 4;
    public static final int INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC = 5;
    public static final int INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC = 6;
    public static final int INTENT_RECEIVER_STATE_SERVER_FINISH = 7;

    /**
     * The id the notification is posted under by startForeground; stopForeground(true) in
     * onDestroy removes it again.
     */
    public static final int NOTIFICATION_ID = 2;

    public VideoConvertParam param;
    public SaveVideo saveVideo;
    public DealVideo dealVideo;
    public AudioDeal audioDeal;
    /**
     * Set by the first end() of a job and cleared by the next start command; volatile so a write
     * made on one thread is seen by the others.
     */
    public volatile boolean ended = false;
    /**
     * Bound to the main looper; postEnd uses it so results from worker threads are handled on the
     * main thread.
     */
    public Handler mainHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // From API 26 (O) a notification needs a channel, so the channel constructor is used there
        // and the plain one below it.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, MvVideoApplication.channelId)
                : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("Saving...")
                .setOngoing(true);
        // Runs the service in the foreground with this ongoing notification for as long as the job
        // takes.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or param starts no job. onDestroy then still sees ended as false, so it
        // sends STOPED before SERVER_FINISH.
        param = intent == null ? null : intent.getParcelableExtra("param");
        if (param == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Cleared so this command's job can report its own outcome after an earlier job has ended.
        ended = false;
        // The mode wins over the sources: procMode 2 with three sources still saves audio, while
        // procMode 0 with three sources runs a slideshow.
        if (param.procMode == 1 || param.procMode == 2) {
            startAudio();
        } else if (param.mSrcLists != null && param.mSrcLists.size() > 0) {
            startSlideshow();
        } else {
            startVideo();
        }
        return START_NOT_STICKY;
    }

    public void startVideo() {
        // If the config cannot be set up, STOPED is reported and no thread is started.
        if (!SaveVideo.initVideoConfig(getApplicationContext())) {
            end(INTENT_RECEIVER_STATE_STOPED);
            return;
        }
        saveVideo = new SaveVideo(param);
        // Maps each SaveVideo outcome to one state code; progress percentages are forwarded
        // unchanged.
        saveVideo.setOnVideoProcessListener(new SaveVideo.OnVideoProcessListener() {
            @Override
            public void onProcess(int percent) {
                broadcastStep(percent);
            }

            @Override
            public void onProcessFinished() {
                end(INTENT_RECEIVER_STATE_FINISHED);
            }

            @Override
            public void onProcessStoped() {
                end(INTENT_RECEIVER_STATE_STOPED);
            }

            @Override
            public void onProcessStopedNoDecodec(boolean isVideo) {
                end(isVideo ? INTENT_RECEIVER_STATE_STOPED_NO_VIDEO_DECODEC : INTENT_RECEIVER_STATE_STOPED_NO_AUDIO_DECODEC);
            }

            @Override
            public void onProcessStopedAudioDestroy() {
                end(INTENT_RECEIVER_STATE_STOPED_AUDIO_DESTROY);
            }

            @Override
            public void onProcessStopedVideoDestroy() {
                end(INTENT_RECEIVER_STATE_STOPED_VIDEO_DESTROY);
            }
        });
        // DealThread is an inner class of this SaveVideo, so it works on the listener and param
        // set above, on its own thread.
        new Thread(saveVideo.new DealThread()).start();
    }

    public void startSlideshow() {
        // DealVideo renders at the VideoParam size and rate.
        VideoParam.VIDEO_WIDTH = param.outputWidth;
        VideoParam.VIDEO_HEIGHT = param.outputHeight;
        VideoParam.FPS = param.videoFPS;
        dealVideo = new DealVideo(getApplicationContext(), param);
        dealVideo.setDealVideoListener(new DealVideo.DealVideoListener() {
            @Override
            public void onProcPercent(float percent) {
                // The fraction becomes a whole percent, truncated by the cast: 0.425 gives 42.
                broadcastStep((int) (percent * 100));
            }

            @Override
            public void onProcStop(int errorCode) {
                // The error code is not passed on; every stop is reported as STOPED.
                postEnd(INTENT_RECEIVER_STATE_STOPED);
            }

            @Override
            public void onProcFinish(int errorCode) {
                postEnd(INTENT_RECEIVER_STATE_FINISHED);
            }
        });
        // A negative return means the job did not start, so the result is reported at once without
        // waiting for a callback.
        if (dealVideo.prepareAndStartDealVideo() < 0) {
            end(INTENT_RECEIVER_STATE_STOPED);
        }
    }

    public void startAudio() {
        audioDeal = new AudioDeal(new AudioDeal.AudioDealListener() {
            @Override
            public void onAudioDealProcess(float percent) {
                // Same fraction-to-percent conversion as the slideshow: 0.999 gives 99.
                broadcastStep((int) (percent * 100));
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the audio job returns; true reports FINISHED,
                // false reports STOPED.
                boolean done = audioDeal.dealAudio(param.inputFileName, param.outputFileName,
                        param.startMiSec, param.endMiSec, param.isSaveAsMp3, param.tmpDirPath);
                postEnd(done ? INTENT_RECEIVER_STATE_FINISHED : INTENT_RECEIVER_STATE_STOPED);
            }
        }).start();
    }

    public void broadcastStep(int step) {
        // Once an outcome is sent, late progress is dropped so no DOING broadcast follows a final
        // state.
        if (ended) {
            return;
        }
        Intent intent = new Intent(ACTION_INTENT_RECEIVER);
        // Restricts delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("state", INTENT_RECEIVER_STATE_DOING);
        intent.putExtra("step", step);
        sendBroadcast(intent);
    }

    /**
     * Unlike broadcastStep, this does not check ended; onDestroy relies on that to send
     * SERVER_FINISH after an outcome.
     */
    public void broadcastState(int state) {
        Intent intent = new Intent(ACTION_INTENT_RECEIVER);
        intent.setPackage(getPackageName());
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }

    public void postEnd(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                end(state);
            }
        });
    }

    /**
     * Reports the job's result once; later results (e.g. the stop after onDestroy) are dropped.
     */
    public void end(int state) {
        if (ended) {
            return;
        }
        ended = true;
        broadcastState(state);
    }

    @Override
    public void onDestroy() {
        // Only a job that has not ended yet is torn down. The STOPED outcome is sent first, so
        // callbacks that the stop calls below trigger find ended already set.
        if (!ended) {
            end(INTENT_RECEIVER_STATE_STOPED);
            // Only the job object for the chosen mode was created, so at most one of these three
            // branches does anything.
            if (saveVideo != null) {
                saveVideo.stopRun(1);
            }
            if (dealVideo != null) {
                dealVideo.release();
            }
            if (audioDeal != null) {
                audioDeal.stop();
            }
            // The partial output is deleted only on this path, so a file from a finished job is
            // kept.
            if (param != null && param.outputFileName != null) {
                File output = new File(param.outputFileName);
                if (output.exists()) {
                    output.delete();
                }
            }
        }
        // Always sent last, after any outcome, so listeners know the service itself is gone.
        broadcastState(INTENT_RECEIVER_STATE_SERVER_FINISH);
        stopForeground(true);
        super.onDestroy();
    }
}
