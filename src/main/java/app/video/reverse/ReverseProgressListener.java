/*
 * Converts the native percent for the current segment into an overall percent for the whole
 * reversal, and dispatches it only while it is below 100. Each finished step counts as a full 3000
 * ms. The current segment adds its share of param.duration, which is read at callback time from
 * the ReverseParam that the segment task rewrites each step.
 */
package app.video.reverse;

import android.util.Log;

import org.ixvoro.mediautils.video.ReverseService;
import org.ixvoro.mediautils.video.jninative.ReverseParam;
import org.ixvoro.mediautils.video.jninative.ReverseUtils;

/**
 * 进度监听
 */
public class ReverseProgressListener implements ReverseUtils.ReverseUtilsListener {
    public final ReverseService service;
    public final ReverseParam param;
    public final int totalDuration;

    public ReverseProgressListener(ReverseService service, ReverseParam param, int totalDuration) {
        this.service = service;
        this.param = param;
        this.totalDuration = totalDuration;
    }

	@Override
    public void onReverseUtilsProcessing(int proc) {
        Log.d("ReverseService", "onReverseUtilsProcessing:proc  " + proc);
        int perSegment = 3000;
        int duration = param.duration;
        // With totalDuration 9000, step 1 and a 3000 ms segment at 50%: (3000*0.5 + 3000*1)/9000 =
        // 0.5, giving 50. The int cast drops fractions, so 99.9 reports 99.
        int procVisi = (int) (100 * ((duration * (proc / 100f) + perSegment * ReverseService.stepOf(service)) / totalDuration));

        Log.d("ReverseService", "onReverseUtilsProcessing:cutBYms  " + perSegment);
        Log.d("ReverseService", "onReverseUtilsProcessing:procVisi  " + procVisi);
        if (procVisi < 100)
            ReverseService.dispatchStep(service, procVisi);
    }
}
