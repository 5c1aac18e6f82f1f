/*
 * Runs on the main handler after segment processing, turns the service's last progress code into
 * one dispatch call, then clears running and logs the code.
 */
package app.video.reverse;

import org.ixvoro.mediautils.video.ReverseService;

import app.util.log.Logger;

public class ReverseStateTask implements Runnable {
    public final ReverseCompletionTask completionTask;

    public ReverseStateTask(ReverseCompletionTask completionTask) {
        this.completionTask = completionTask;
    }

    /**
     * Maps the last progress code to one notification: 0 means finished, 254 stopped, 253 complete,
     * 252 unsupported format, and any other value an error.
     */
    @Override
    public void run() {
        if (ReverseService.progressOf(completionTask.segmentTask.service) == 0) {
            ReverseService.dispatchFinished(completionTask.segmentTask.service);
        } else {
            if (ReverseService.progressOf(completionTask.segmentTask.service) == 254) {
                ReverseService.dispatchFailed(completionTask.segmentTask.service);
            } else {
                if (ReverseService.progressOf(completionTask.segmentTask.service) == 253) {
                    ReverseService.dispatchComplete(completionTask.segmentTask.service);

                } else {
                    if (ReverseService.progressOf(completionTask.segmentTask.service) == 252) {
                        ReverseService.dispatchNotSupported(completionTask.segmentTask.service);

                    }else {
                        // A failed merge stores -1, which matches none of the checked codes and
                        // lands here as an error. A native code such as 1 does the same.
                        ReverseService.dispatchError(completionTask.segmentTask.service);
                    }
                }
            }

        }
        completionTask.segmentTask.service.running = false;
        Logger.logError("SlideShow", String.valueOf(ReverseService.progressOf(completionTask.segmentTask.service)));

    }
}
