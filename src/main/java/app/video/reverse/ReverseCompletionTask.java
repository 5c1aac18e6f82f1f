/*
 * Posts a ReverseStateTask that turns the final progress code into a notification, then clears
 * running and logs that code. This task itself runs on the main handler, so the posted state task
 * runs only after this returns.
 */
package app.video.reverse;

import org.ixvoro.mediautils.video.ReverseService;

import app.util.log.Logger;

/**
 * 完成
 */
public class ReverseCompletionTask implements Runnable {
    public final ReverseSegmentTask segmentTask;

    public ReverseCompletionTask(ReverseSegmentTask segmentTask) {
        this.segmentTask = segmentTask;
    }

    @Override
    public void run() {
        segmentTask.service.mainHandler.post(new ReverseStateTask(this));

        segmentTask.service.running = false;
        Logger.logError("SlideShow", String.valueOf(ReverseService.progressOf(segmentTask.service)));

    }
}
