/*
 * Returns the recorder to idle unless it is released: clears running and the pending encoder
 * state, then resets the recorder state.
 */
package app.video.recorder;

public class StateResetTask implements Runnable {
    public final VideoRecorder recorder;

    public StateResetTask(VideoRecorder recorder) { this.recorder = recorder; }

    @Override
    public void run() {
        if (recorder.released) return;

        recorder.running = false;
        recorder.pendingState = 0;
        recorder.resetRecorderState();
    }
}
