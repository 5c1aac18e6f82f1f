/*
 * Export button handler that builds a VideoConvertParam and opens ShareActivity. It reads the
 * template's config.json again and merges in the activity's slide bean. It then fills the param
 * with procMode 4, the output size from the config, a timestamped output file in the save
 * directory, the helper's input list, the temp directory and 25 fps. Before ShareActivity starts
 * for result 295, it marks the preview for re-initialization and releases the player.
 */
package app.valtatro.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.bitmap.loader.ToastCompat;
import app.image.cache.JsonResourceLoader;
import app.image.cache.StoragePaths;

import com.rensavo.muisc.videoeditor.video.effect.MvVideoApplication;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import java.io.File;
import java.util.ArrayList;

import org.ixvoro.slideshow.save.VideoConvertParam;
import org.ixvoro.videoeditor.resouce.InputRes;

public class ValtaTroExportClickListener implements View.OnClickListener {

    public final ValtaTroActivity activity;

    public ValtaTroExportClickListener(ValtaTroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh bean is read from disk for each export, and if config.json cannot be loaded the
        // click ends here with no message.
        ValtaTroBean bean = JsonResourceLoader.loadObject(activity, ValtaTroActivity.getCurrentPath(activity) + File.separator + "config.json", false, ValtaTroBean.class);
        if (bean == null) return;
        bean.copyUser(ValtaTroActivity.getSlideBean(activity));
        VideoConvertParam param = ValtaTroActivity.getImageShowView(activity).getOutputParam();
        // procMode 4 is one of the modes for which the ShareActivity listeners show share_error or
        // wait_complete_save_tip instead of convert_failed_tip.
        param.procMode = 4;
        param.outputWidth = bean.getVideoWidth();
        param.outputHeight = bean.getVideoHeight();
        param.valtaTroBean = bean;
        String dir = ValtaTroActivity.getSaveDir(activity);
        // A null or empty save directory leads to the "no sdcard" toast and no export.
        if (dir != null && dir.length() > 0) {
            if (!new File(dir).exists()) new File(dir).mkdirs();
            // The output name is mediaRoot, an underscore, the current milliseconds and ".mp4";
            // for example, 12345 ms gives "<mediaRoot>_12345.mp4" inside dir.
            String path = new File(dir, StoragePaths.mediaRoot + "_" + System.currentTimeMillis() + ".mp4").getPath();
            param.inputFileName = null;
            param.outputFileName = path;
            ArrayList<InputRes> resList = new ArrayList<InputRes>();
            // The helper's pending tasks run first, so the list read next is taken after they
            // finish.
            ValtaTroActivity.getMediaHelper(activity).runPendingTasks();
            for (InputRes r : ValtaTroActivity.getMediaHelper(activity).getResList()) {
                // Null entries are skipped, and each kept entry gets the view's getVideoVolume
                // value in its speed field, but only while the image show view exists.
                if (r != null) {
                    if (ValtaTroActivity.getImageShowView(activity) != null) {
                        r.speed = ValtaTroActivity.getImageShowView(activity).getVideoVolume();
                    }
                    resList.add(r);
                }
            }
            param.mInputResAar = resList;
            param.tmpDirPath = StoragePaths.tempDir;
            param.videoFPS = 25;
            param.videoBPS = 0;
            param.videoIFI = 1;
            Intent intent = new Intent(activity, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("param", param);
            intent.putExtras(bundle);
            intent.putExtra("isSaved", false);
            intent.putExtra("clear_top", true);
            // The saved flag is reset before each new export.
            MvVideoApplication.videoSaved = false;
            if (ValtaTroActivity.getImageShowView(activity) != null) {
                // The player is released before leaving, and needsInit is set so that the preview
                // is set up again; both happen only if the view exists.
                ValtaTroActivity.setNeedsInit(activity, true);
                ValtaTroActivity.getImageShowView(activity).releasePlayer();
                System.gc();
            }
            // ShareActivity reports back under request code 295; on a timeout failure it sets
            // result code 2007 with isSaved false.
            activity.startActivityForResult(intent, 295);
        } else {
            ToastCompat.showText(activity, "no sdcard", Toast.LENGTH_LONG);
        }
    }

}
