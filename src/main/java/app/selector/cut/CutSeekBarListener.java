package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutSeekBar;
import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

/**
 * Applies the new range from the seek bar. Both time labels show while dragging and hide once the
 * touch ends.
 */
public class CutSeekBarListener implements VI_VideoCutSeekBar.SeekChangeListener {

    public final VI_VideoCutView view;

    public CutSeekBarListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onRangeChanged(VI_VideoCutSeekBar seekBar, float minValue, float maxValue, boolean trackingDone) {
        VI_VideoCutView.updateSelection(view, minValue, maxValue, trackingDone);
        if (trackingDone) {
            VI_VideoCutView.getLeftTimerView(view).setVisibility(View.INVISIBLE);
            VI_VideoCutView.getRightTimerView(view).setVisibility(View.INVISIBLE);
        }
    }
}
