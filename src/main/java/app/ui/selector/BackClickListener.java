package app.ui.selector;

import android.view.View;

import org.ixvoro.sys.sysvideoselector.MultiVideoSelectorActivity;

/**
 * Back clicks are handled entirely by the activity's backListener, so this listener keeps no state.
 */
public class BackClickListener implements View.OnClickListener {
    public final MultiVideoSelectorActivity activity;
    
    public BackClickListener(MultiVideoSelectorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.backListener.onClick(v);
    }
}
