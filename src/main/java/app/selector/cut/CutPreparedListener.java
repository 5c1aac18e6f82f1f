/*
 * Once the cut view's media player is prepared, it calls the cut listener's onCancel if one is set
 * and installs a CutSeekCompleteListener, which clears seekPending and replays queued seeks.
 */
package app.selector.cut;

import android.media.MediaPlayer;

import org.ixvoro.mutimediaselector.cut.VI_VideoCutView;

public class CutPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VI_VideoCutView view;

    public CutPreparedListener(VI_VideoCutView videoCutView) {
        view = videoCutView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != null) {
            if (VI_VideoCutView.getCutClickListener(view) != null) {
                VI_VideoCutView.getCutClickListener(view).onCancel();
            }
            // 视频准备好后，设置seek完成监听器
            mp.setOnSeekCompleteListener(new CutSeekCompleteListener(this));
        }
    }
}
