/*
 * Background step between ValtaTroLoadRunnable and ValtaTroInitRunnable that runs the slide bean's
 * preWork off the UI thread.
 */
package app.valtatro.listener;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroActivity;

public class ValtaTroPrepareRunnable implements Runnable {

    public final ValtaTroLoadRunnable loader;

    public ValtaTroPrepareRunnable(ValtaTroLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ValtaTroActivity.getSlideBean(loader.activity).preWork(loader.activity);
        // Init is posted only after preWork returns, so if preWork throws, init never runs.
        loader.activity.runOnUiThread(new ValtaTroInitRunnable(this));
    }

}
