/*
 * Loads the template for ValtaTroActivity and starts its preparation. It reads bean_path from the
 * intent and loads that folder's config.json into the slide bean. It then rejects templates the
 * bean does not support and appends the picked media paths to picPath. Finally it shows the
 * loading overlay and starts ValtaTroPrepareRunnable on a new thread, which in turn hands off to
 * ValtaTroInitRunnable on the UI thread.
 */
package app.valtatro.listener;

import android.net.Uri;
import android.widget.Toast;

import app.image.cache.JsonResourceLoader;
import app.image.cache.StoragePaths;
import app.media.util.MediaPathUtil;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvoro.sys.media.MediaItemRes;

public class ValtaTroLoadRunnable implements Runnable {

    public final ValtaTroActivity activity;

    public ValtaTroLoadRunnable(ValtaTroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ValtaTroActivity.setCurrentPath(activity, activity.getIntent().getStringExtra("bean_path"));
        ValtaTroActivity.setSlideBean(activity, JsonResourceLoader.loadObject(activity, ValtaTroActivity.getCurrentPath(activity) + File.separator + "config.json", false, ValtaTroBean.class));
        // If config.json cannot be loaded, it returns quietly: the activity stays open and no
        // loading starts.
        if (ValtaTroActivity.getSlideBean(activity) == null) return;
        // An unsupported template ends with a short toast and the activity is finished.
        if (!ValtaTroActivity.getSlideBean(activity).support()) {
            Toast.makeText(activity, "Please update app to use this video", Toast.LENGTH_SHORT)
                    .show();
            activity.finish();
            return;
        }
        List<String> uris = activity.getIntent().getStringArrayListExtra("uris");
        if (uris != null) {
            // picPath is created here when null, so the picked URIs always have a list to go into.
            if (ValtaTroActivity.getSlideBean(activity).picPath == null) {
                ValtaTroActivity.getSlideBean(activity).picPath = new ArrayList<String>();
            }
            // Each URI string is parsed and resolved to a file path, and the paths are appended in
            // the order received.
            for (String uri : uris) {
                String path = MediaPathUtil.getPathFromUri(activity, Uri.parse(uri));
                ValtaTroActivity.getSlideBean(activity).picPath.add(path);
            }
        } else if (StoragePaths.mediaItems != null) {
            // The video and image picker (TemplateMultiVideoSelectorActivity) hands its picks on
            // through StoragePaths.mediaItems instead.
            for (MediaItemRes item : StoragePaths.mediaItems) {
                // Unlike the uris branch, this one does not create picPath, so it needs the list
                // to exist already.
                ValtaTroActivity.getSlideBean(activity).picPath.add(item.getFilePath());
            }
        }
        // The loading overlay shows while preparation runs on its own thread.
        activity.showLoading();
        // The prepare task receives this runnable and reaches the activity through
        // loader.activity.
        new Thread(new ValtaTroPrepareRunnable(this)).start();
    }

}
