/*
 * Reverses a clip in segments of up to 3000 ms through the native reverse utility, then joins the
 * pieces. One ReverseParam object is rewritten for every segment (start, end, output path,
 * duration) before startProc is called with service.param. The step and the returned code are
 * stored on the service for the progress listener and the state task. Clearing service.running
 * stops the loop before the next segment and skips merging, cleanup and completion.
 */
package app.video.reverse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvoro.mediautils.video.ReverseService;
import org.ixvoro.mediautils.video.jninative.ReverseParam;

/**
 * 分段
 */
public class ReverseSegmentTask implements Runnable {
    public final ReverseService service;
    public final ReverseParam param;
    public final int segmentCount;

    public ReverseSegmentTask(ReverseService service, ReverseParam param, int segmentCount) {
        this.service = service;
        this.param = param;
        this.segmentCount = segmentCount;
    }

    @Override
    public void run() {
        ReverseParam param1 = this.param;
        int startTime = param1.startTime;
        int endTime = param1.endTime;
        String outputHome = param1.outputPath;
        List<String> list = new ArrayList<>();
        for (int step = 0; step < this.segmentCount; step++) {
            if (!this.service.running) {
                return;
            }
            param1 = this.param;
            // With startTime 1000, endTime 8000 and 3 segments, step 0 covers 1000–4000, step 1
            // covers 4000–7000 and the last step covers 7000–8000. The last step always ends at
            // endTime, and the clamp keeps an earlier step from running past it.
            param1.startTime = (step * 3000) + startTime;
            if (step == this.segmentCount - 1) {
                param1.endTime = endTime;
            } else {
                param1.endTime = param1.startTime + 3000;
            }
            if (param1.endTime > endTime) {
                param1.endTime = endTime;
            }
            // A single segment writes straight to the requested output. Otherwise each step
            // appends its index and .mp4, so "/a/out" gives "/a/out0.mp4", "/a/out1.mp4" and so
            // on.
            if (this.segmentCount == 1) {
                param1.outputPath = outputHome;
            } else {
                param1.outputPath = outputHome + step + ".mp4";
            }
            // An older file at the segment path is removed before the native call writes that
            // segment.
            File video = new File(param1.outputPath);
            if (video.exists()) {
                video.delete();
            }
            list.add(param1.outputPath);
            param1.duration = param1.endTime - param1.startTime;
            param1.enableAudio = true;
            ReverseService.setStep(this.service, step);
            // A segment that does not end with 0 stops the loop, so its code is the one reported.
            if (ReverseService.setProgress(this.service, this.service.reverseUtils.startProc(this.service.param)) != 0) {
                break;
            }
        }
        if (this.service.running) {
            // Reversed so the last segment comes first in the merged output. Merging only runs
            // when every segment succeeded; a failed merge is reported as an error (-1).
            Collections.reverse(list);
            if (ReverseService.progressOf(this.service) == 0 && VideoMerger.mergeVideos(list, outputHome) == null) {
                ReverseService.setProgress(this.service, -1);
            }
            // Segment files are temporary only when there are several. With one segment, the list
            // holds the final output path, so it is kept. Cleanup also runs when a segment or the
            // merge failed.
            if (list.size() > 1) {
                for (String item : list) {
                    File video2 = new File(item);
                    if (video2.exists()) {
                        video2.delete();
                    }
                }
            }
            // Posted only while running is set, so a stop gives no completion notification from
            // this task.
            this.service.mainHandler.post(new ReverseCompletionTask(this));
        }
    }
}
