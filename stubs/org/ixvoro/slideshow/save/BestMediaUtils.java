// Stand-in for the native BestMediaUtils library (libBestMediaUtils.so), which can't be had here:
// it does not compose or re-encode, it copies the given input video (inputFileName, else the first
// video InputRes) to outputFileName in chunks, reports progress through SaveVideo.dealPercent,
// stops on stopRun (removing its partial output) and returns the result codes SaveVideo maps
// (-2 no video stream, -4 audio file gone, -1 stopped or failed, 0 done).
package org.ixvoro.slideshow.save;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.ixvoro.videoeditor.resouce.InputRes;

final class BestMediaUtils {
    private static final Map<SaveVideo, Boolean> stopped = Collections.synchronizedMap(new WeakHashMap<SaveVideo, Boolean>());

    private BestMediaUtils() {
    }

    static boolean initVideoConfig(Context context) {
        return context != null;
    }

    static int dealVideo(SaveVideo owner, VideoConvertParam param) {
        if (param.audioPath != null && param.audioPath.length() > 0 && !new File(param.audioPath).exists()) {
            return -4;
        }
        File input = inputOf(param);
        if (input == null) {
            return -2;
        }
        File output = new File(param.outputFileName);
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        if (stopped.containsKey(owner)) {
            return -1;
        }
        long total = Math.max(1, input.length());
        long done = 0;
        byte[] buffer = new byte[8 * 1024];
        try (FileInputStream in = new FileInputStream(input); FileOutputStream out = new FileOutputStream(output)) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                if (stopped.containsKey(owner)) {
                    break;
                }
                out.write(buffer, 0, count);
                done += count;
                int percent = (int) (done * 100 / total);
                owner.dealPercent(percent, percent);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        if (stopped.containsKey(owner)) {
            output.delete();
            return -1;
        }
        return 0;
    }

    static void stopRun(SaveVideo owner, int force) {
        stopped.put(owner, Boolean.TRUE);
    }

    private static File inputOf(VideoConvertParam param) {
        if (param.inputFileName != null && new File(param.inputFileName).isFile()) {
            return new File(param.inputFileName);
        }
        if (param.mInputResAar != null) {
            for (InputRes res : param.mInputResAar) {
                if (res != null && res.kind == 0 && res.sourcePath != null && new File(res.sourcePath).isFile()) {
                    return new File(res.sourcePath);
                }
            }
        }
        return null;
    }
}
