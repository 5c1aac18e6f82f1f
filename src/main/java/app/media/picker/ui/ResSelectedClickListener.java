/*
 * Keeps the VI_ResSelectedView given at construction, for use as a view click listener.
 */
package app.media.picker.ui;

import android.view.View;

import org.ixvoro.mutimediaselector.pick.VI_ResSelectedView;

public class ResSelectedClickListener implements View.OnClickListener {
    public final VI_ResSelectedView view;

    public ResSelectedClickListener(VI_ResSelectedView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
