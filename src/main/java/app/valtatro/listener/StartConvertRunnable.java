/*
 * Posted task that starts the conversion service through ShareActivity.accessStartConvertService
 * when it runs.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ShareActivity;

public class StartConvertRunnable implements Runnable {

    public final ShareActivity activity;

    public StartConvertRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShareActivity.accessStartConvertService(activity);
    }

}
