package app.selector.cut;

import android.view.View;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutSeekBar;
import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

/**
 * Applies the new range from the seek bar. Dragging hides both time labels; other changes leave
 * them as they are.
 */
public class CutSeekBarListener implements VI_VideoCutSeekBar.SeekChangeListener {

    public final VI_VideoCutView view;

    public CutSeekBarListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onRangeChanged(VI_VideoCutSeekBar seekBar, float minValue, float maxValue, boolean isFromMove) {
        VI_VideoCutView.updateSelection(view, minValue, maxValue, isFromMove);
        if (isFromMove) {
            VI_VideoCutView.getLeftTimerView(view).setVisibility(View.INVISIBLE);
            VI_VideoCutView.getRightTimerView(view).setVisibility(View.INVISIBLE);
        }
    }
}
