/*
 * Runs a video reversal job as a foreground service and reports its state to the app through
 * broadcasts with action ACTION_NAME, carrying a "state" code and, for progress, a "step" value.
 * onStartCommand takes the ReverseParam from the start intent, and startReverse derives a segment
 * count from its duration, initializes ReverseUtils with a progress listener and starts a
 * ReverseSegmentTask on a new thread. The static dispatch, get and set helpers let those helper
 * classes call into the service and share its step and progress fields, while the notify methods
 * post broadcast runnables to mainHandler. onDestroy stops native processing and sends
 * STATE_FINISHED unless the run was marked failed.
 */
package org.ixvoro.mediautils.video;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.rensavo.muisc.videoeditor.video.effect.MvVideoApplication;

import app.video.reverse.ReverseCancelledBroadcast;
import app.video.reverse.ReverseFailedBroadcast;
import app.video.reverse.ReverseNotSupportedBroadcast;
import app.video.reverse.ReverseProgressListener;
import app.video.reverse.ReverseSaveFinishedBroadcast;
import app.video.reverse.ReverseSaveStoppedBroadcast;
import app.video.reverse.ReverseSegmentTask;

import org.ixvoro.mediautils.video.jninative.ReverseParam;
import org.ixvoro.mediautils.video.jninative.ReverseUtils;

public class ReverseService extends Service {

    /**
     * Action of the intents this class builds; receivers must register for this exact string.
     */
    public static String ACTION_NAME = "org.aurona.mediautils.video.reverseservice";
    /**
     * State codes sent in the "state" extra; this class itself sends STATE_PROGRESS, STATE_ERROR
     * and STATE_FINISHED.
     */
    public static int STATE_PROGRESS = 0;
    public static int STATE_START = 1;
    public static int STATE_ERROR = 2;
    public static int STATE_CANCELED = 3;
    public static int STATE_FINISH = 4;
    public static int STATE_SAVING = 5;
    public static int STATE_STOPPED = 6;
    public static int STATE_FINISHED = 7;
    /**
     * Reused across broadcasts, so extras accumulate on one instance: a "step" set by a progress
     * broadcast is still present on a later finish broadcast, until onStartCommand replaces the
     * intent.
     */
    public Intent broadcastIntent;


    /**
     * Null-intent starts are counted; starts 1 to 3 return early, the fourth broadcasts
     * STATE_ERROR and stops the service.
     */
    public int nullIntentCount = 0;
    public ReverseParam param = null;
    public int retryCount = 0;
    /**
     * Set by any start that ends in an error broadcast so onDestroy does not also send
     * STATE_FINISHED; cleared by each start with a real intent.
     */
    public boolean failed = false;


    /**
     * A Handler built without a looper binds to the creating thread, which for a Service is the
     * main thread, so posted broadcasts run there.
     */
    public Handler mainHandler = new Handler();

    public ReverseUtils reverseUtils = null;

    /**
     * -111 marks that no progress has been reported yet; startReverse resets to it for each job.
     */
    public int progress = -111;// 进度
    public int step = 0;
    public Handler callbackHandler = new Handler();
    public boolean running = false;

    /**
     * Static bridges for the listener and task classes: each forwards to an instance method or to
     * the step and progress fields.
     */
    public static void dispatchStep(ReverseService service, int step) {
        service.broadcastStep(step);
    }

    public static void dispatchFailed(ReverseService service) {
        service.notifyFailed();
    }

    public static void dispatchComplete(ReverseService service) {
        service.notifyComplete();
    }

    public static void dispatchNotSupported(ReverseService service) {
        service.notifyNotSupported();
    }

    public static void dispatchError(ReverseService service) {
        service.notifyError();
    }

    public static int stepOf(ReverseService service) {
        return service.step;
    }

    public static int progressOf(ReverseService service) {
        return service.progress;
    }

    public static void dispatchFinished(ReverseService service) {
        service.notifyFinished();
    }

    /**
     * Both setters return the value they store, so a caller can assign and use it in one
     * expression.
     */
    public static int setStep(ReverseService service, int step) {
        service.step = step;
        return step;
    }

    public static int setProgress(ReverseService service, int progress) {
        service.progress = progress;
        return progress;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, which declares no methods of its own.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist from API 26 (O), so only there is the builder given a
        // channel id; older versions use the constructor without one.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, MvVideoApplication.channelId) : new Notification.Builder(this);
        Notification notifications = builder.setSmallIcon(android.R.drawable.stat_sys_download).build();
        notifications.flags = Notification.FLAG_ONGOING_EVENT;
        notifications.flags |= Notification.FLAG_NO_CLEAR;
        notifications.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        // Going foreground at creation keeps the long job running under a visible ongoing
        // notification; stopForeground(true) in onDestroy removes it.
        startForeground(1, notifications);

    }

    @Override
    public void onDestroy() {
        Log.i("ReverseService", "-----------ConvertService-onDestroy--------------");

        // reverseUtils is only set once startReverse has run, so a service stopped before that has
        // no native work to stop.
        if (reverseUtils != null) {
            reverseUtils.stopProc(0);
        }
        running = false;

        stopForeground(true);
        // A failed start already broadcast STATE_ERROR, so the finished state goes out only for
        // runs not marked failed.
        if (!failed) {
            if (broadcastIntent == null) {
                broadcastIntent = new Intent(ACTION_NAME);
            }
            broadcastIntent.putExtra("state", STATE_FINISHED);
            sendBroadcast(broadcastIntent);
        }
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            nullIntentCount++;
            Log.e("Service", "onStartCommand intent is null !!!!!!!!!!!!!!");
            // The first three null intents only return; from the fourth, the error path below runs
            // and stops the service.
            if (nullIntentCount < 4) {
                return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
            }
            Intent errorIntent = new Intent(ACTION_NAME);
            errorIntent.putExtra("state", STATE_ERROR);
            sendBroadcast(errorIntent);
            failed = true;
            stopSelf();
            return START_STICKY;
        } else {
            running = true;
            Log.e("ReverseService", "onStartCommand intent is not null !!!!!!!!!!!!!!");
            failed = false;
            broadcastIntent = new Intent(ACTION_NAME);
            // The job settings arrive as the parcelable extra "param", rebuilt through
            // ReverseParam.CREATOR.
            param = intent.getParcelableExtra("param");
            if (param == null) {
                broadcastIntent.putExtra("state", STATE_ERROR);
                sendBroadcast(broadcastIntent);
                failed = true;
                stopSelf();
            } else {
                // startReverse checks this.param, so the field must be assigned before the call,
                // as it is above.
                startReverse(param);
            }

        }
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }


    public final void broadcastStep(int step) {
        // Created lazily because a step can be reported before or without an onStartCommand that
        // sets the intent.
        if (broadcastIntent == null) {
            broadcastIntent = new Intent(ACTION_NAME);
        }
        if (broadcastIntent != null) {
            broadcastIntent.putExtra("step", step);
            broadcastIntent.putExtra("state", STATE_PROGRESS);
            sendBroadcast(broadcastIntent);
        }
    }

    public class LocalBinder extends Binder {

    }

    /**
     * These notify methods only post a broadcast runnable to mainHandler, so the worker
     * thread may call them.
     */
    public final void notifyFinished() {
        mainHandler.post(new ReverseSaveFinishedBroadcast(this));
    }


    public final void notifyError() {
        mainHandler.post(new ReverseSaveStoppedBroadcast(this));
    }

    public final void startReverse(ReverseParam param) {
        // The field is checked rather than the argument; from onStartCommand both are the same
        // non-null object.
        if (this.param != null) {
            step = 0;
            progress = -111;
            int duration = param.duration;
            int count = 0;
            // one segment per 3 seconds; a remainder over 1.5 seconds adds another
            count = duration / 3000;
            int remainder = duration % 3000;
            // Example: 7000 ms gives 2 segments with 1000 ms left over, which is dropped; 8000 ms
            // leaves 2000 ms, over 1500, so 3 segments; anything under 1500 ms gives 0.
            if (remainder > 0) {
                if (remainder > 1500)
                    count += 1;
            }
            reverseUtils = new ReverseUtils(new ReverseProgressListener(this, param, duration));
            boolean inited = reverseUtils.initConfig(getApplicationContext());
            // Segments run on a new thread, not the main thread; if native config setup fails, no
            // thread starts and an error runnable is posted instead.
            if (inited) {
                new Thread(new ReverseSegmentTask(this, param, count)).start();
            } else {
                notifyError();
            }
        } else notifyError();
    }


    public final void notifyComplete() {
        mainHandler.post(new ReverseCancelledBroadcast(this));
    }


    public final void notifyNotSupported() {
        Log.i("ReverseService", "-----------onMyRecorderNotSupportVideoFormat---------------");
        mainHandler.post(new ReverseNotSupportedBroadcast(this));
    }


    public final void notifyFailed() {
        mainHandler.post(new ReverseFailedBroadcast(this));

    }
}
