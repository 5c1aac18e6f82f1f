/*
 * Runs on the UI thread after ValtaTroPrepareRunnable finishes its background preWork. It builds a
 * single InputRes for the template's video.mp4 and installs it in a new SlideResourceManager as
 * the activity's media helper. It then sizes the thumbnails and loader, and hands the slide bean
 * and helper to the image show view. It also sets the time labels and the progress bar maximum
 * from the view's total time. setMediaHelper has to come before any of the getMediaHelper calls
 * that follow it.
 */
package app.valtatro.listener;

import android.widget.TextView;

import app.util.log.ScreenMetrics;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvoro.videoeditor.resouce.InputRes;
import app.slideshow.playback.SlideResourceManager;

public class ValtaTroInitRunnable implements Runnable {

    public final ValtaTroPrepareRunnable task;

    public ValtaTroInitRunnable(ValtaTroPrepareRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.loader.activity.showLoading();
        List<InputRes> resList = new ArrayList<>();
        InputRes res = new InputRes();
        // The source is the file video.mp4 inside the current template path.
        res.sourcePath = ValtaTroActivity.getCurrentPath(task.loader.activity) + File.separator + "video.mp4";
        res.kind = 0;
        res.startTime = 0L;
        // The clip covers the span from 0 to the slide bean's duration.
        res.endTime = ValtaTroActivity.getSlideBean(task.loader.activity).getDuration();
        res.videoWidth = ValtaTroActivity.getSlideBean(task.loader.activity).getVideoWidth();
        res.videoHeight = ValtaTroActivity.getSlideBean(task.loader.activity).getVideoHeight();
        res.contrast = 0;
        res.cropOffset = 15L;
        res.rotation = 0;
        res.layer = 1;
        resList.add(res);
        ValtaTroActivity.setMediaHelper(task.loader.activity, new SlideResourceManager(resList));
        // For example, a 1080 px wide screen gives a thumbnail size of (1080 - 40) / 4 = 260.
        ValtaTroActivity.getMediaHelper(task.loader.activity).setThumbnailSize((ScreenMetrics.getScreenWidth(task.loader.activity) - 40) / 4);
        ValtaTroActivity.getMediaHelper(task.loader.activity).setLoaderSize(ValtaTroActivity.getSlideBean(task.loader.activity).getVideoWidth(), ValtaTroActivity.getSlideBean(task.loader.activity).getVideoHeight());
        ValtaTroActivity.getImageShowView(task.loader.activity).setValtaTro(ValtaTroActivity.getSlideBean(task.loader.activity));
        ValtaTroActivity.getImageShowView(task.loader.activity).setInputOperator(ValtaTroActivity.getMediaHelper(task.loader.activity));
        int duration = ValtaTroActivity.getImageShowView(task.loader.activity).getTotalTimeMs();
        // The elapsed-time label starts at 00:00 and is later updated by ValtaTroProgressRunnable.
        ValtaTroActivity.getTitleText(task.loader.activity).setText(String.format("%02d:%02d", 0, 0));
        TextView subtitle = ValtaTroActivity.getSubtitleText(task.loader.activity);
        // The total is shown as mm:ss; for example, 125000 ms is 125 s, which gives "02:05".
        subtitle.setText(String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
        // The maximum is in milliseconds, the same unit as the positions ValtaTroProgressRunnable
        // passes to setProgress.
        ValtaTroActivity.getProgressBar(task.loader.activity).setMax(duration);
    }

}
