/*
 * Drives the recorder's encoding lifecycle as a message loop. The size listeners post
 * MSG_START_RECORD, the encoding steps run in turn, MSG_STOP_RECORD ends the stream, and
 * MSG_STOP_RECORD_FINISH or MSG_STOP_PROCESSOR release the codecs and report to the callback.
 * Finishing is a handshake under stateLock between the stop request and the encoder's finish
 * report: whichever arrives second posts MSG_PLAY_STUB to drain and finalize. The recorder's
 * recording, finishing, pendingState and restartAttempts fields carry state between messages.
 */
package app.video.recorder;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class RecorderHandler extends Handler {

    static final int MSG_START_RECORD = 272;
    static final int MSG_PREPARE = 273;
    static final int MSG_ENCODING_START = 274;
    static final int MSG_VIDEO_ENCODING_START = 275;
    static final int MSG_STOP_RECORD = 276;
    static final int MSG_STOP_PROCESSOR = 277;
    static final int MSG_PROCESS_FRAME = 278;
    static final int MSG_ENCODING_FINISH = 279;
    static final int MSG_ENCODING_FINISH_SUCCESS = 280;
    static final int MSG_PLAY_STUB = 281;
    static final int MSG_ENCODING_ERROR = 288;
    static final int MSG_STOP_RECORD_FINISH = 289;
    static final int MSG_RESTART = 291;

    private static final int MAX_RESTART_ATTEMPTS = 1;
    private static final int MIN_VALID_PREVIEW_DIMENSION = 10;

    public final VideoRecorder recorder;

    public RecorderHandler(VideoRecorder recorder) {this.recorder = recorder;}

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Once recording is off, every message is handled as a stop, so a late message releases
        // the codecs instead of running its own step.
        if (!recorder.recording) {
            what = MSG_STOP_PROCESSOR;
        }
        switch (what) {
            case MSG_START_RECORD:
                VideoRecorder.startEncoding(recorder);
                break;
            case MSG_PREPARE:
                // These three setup steps are dropped once a stop has begun, so they do not run
                // during a finish.
                if (recorder.finishing) return;
                VideoRecorder.prepareEncoding(recorder);
                break;
            case MSG_ENCODING_START:
                if (recorder.finishing) return;
                VideoRecorder.startAudioEncoding(recorder);
                break;
            case MSG_VIDEO_ENCODING_START:
                if (recorder.finishing) return;
                VideoRecorder.startVideoEncoding(recorder);
                break;
            case MSG_STOP_RECORD:
                if (recorder.finishing) return;
                if (VideoRecorder.getEncoder(recorder) != null) {
                    recorder.restartAttempts = 0;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        VideoRecorder.signalEndOfStream(recorder, true);
                    } else {
                        VideoRecorder.signalEndOfStream(recorder, true);
                    }
                    int pendingState;
                    // Reading pendingState and setting finishing together under the lock pairs
                    // with the finish cases below. If the encoder has already reported (1 success,
                    // 2 finish), this branch posts MSG_PLAY_STUB; otherwise the finish case posts
                    // it when it sees finishing set.
                    synchronized (recorder.stateLock) {
                        pendingState = recorder.pendingState;
                        recorder.finishing = true;
                    }

                    if (pendingState > 0) {
                        recorder.finishing = true;
                        if (recorder.handler != null) {
                            recorder.handler.sendEmptyMessage(MSG_PLAY_STUB);
                        }
                    }
                } else if (recorder.handler != null) {
                    recorder.handler.sendEmptyMessage(MSG_STOP_RECORD_FINISH);
                }
                break;
            case MSG_PLAY_STUB:
                // Lollipop and later drain asynchronously. Older versions drain within this call
                // and finalize right after, even when draining threw IOException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    recorder.drainAsync();
                } else {
                    try {
                        recorder.drainEncoder(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    recorder.finishRecording();
                }
                break;
            case MSG_STOP_RECORD_FINISH:
                recorder.releaseCodecs();
                if (recorder.getCallback() != null) {
                    recorder.getCallback().onMyRecorderProcessFinish();
                }
                break;
            // Releases the codecs the same way as the finish case, but reports a stop rather than
            // a finish.
            case MSG_STOP_PROCESSOR:
                recorder.releaseCodecs();
                if (recorder.getCallback() != null) {
                    recorder.getCallback().onMyRecorderProcessStoped();
                }
                break;
            case MSG_PROCESS_FRAME:
                VideoRecorder.processFrame(recorder);
                break;
            case MSG_RESTART:
                // A restart goes ahead only while restartAttempts is below MAX_RESTART_ATTEMPTS
                // and, after prepareRestart, both preview sides exceed
                // MIN_VALID_PREVIEW_DIMENSION. For example, 11x11 passes and 10x720 does not;
                // otherwise processing stops.
                if (recorder.restartAttempts < MAX_RESTART_ATTEMPTS) {
                    recorder.prepareRestart();
                    if (recorder.previewWidth > MIN_VALID_PREVIEW_DIMENSION
                            && recorder.previewHeight > MIN_VALID_PREVIEW_DIMENSION) {
                        if (recorder.restartAttempts == 0) {
                            recorder.restartAttempts = -1;
                        }
                        recorder.resetForRetry();
                        if (recorder.handler != null) {
                            recorder.handler.sendEmptyMessage(MSG_START_RECORD);
                        }
                        return;
                    }
                }
                if (recorder.handler != null) {
                    recorder.handler.sendEmptyMessage(MSG_STOP_PROCESSOR);
                }
                break;
            case MSG_ENCODING_ERROR:
                // An encoding error ends through the finish path, so the callback hears
                // onMyRecorderProcessFinish rather than the stopped report.
                if (recorder.handler != null) {
                    recorder.handler.sendEmptyMessage(MSG_STOP_RECORD_FINISH);
                }
                break;
            case MSG_ENCODING_FINISH:
                synchronized (recorder.stateLock) {
                    // 2 records a plain finish and 1, below, a successful one; either positive
                    // value tells MSG_STOP_RECORD that the encoder is done.
                    recorder.pendingState = 2;
                    if (recorder.finishing && recorder.handler != null) {
                        recorder.handler.sendEmptyMessage(MSG_PLAY_STUB);
                    }
                }
                break;
            case MSG_ENCODING_FINISH_SUCCESS: {
                synchronized (recorder.stateLock) {
                    recorder.pendingState = 1;
                    if (recorder.finishing && recorder.handler != null) {
                        recorder.handler.sendEmptyMessage(MSG_PLAY_STUB);
                    }

                    break;
                }
            }
        }
    }
}
