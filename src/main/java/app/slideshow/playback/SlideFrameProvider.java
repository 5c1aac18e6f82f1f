/*
 * Supplies frame bitmaps to a frame source by asking the slide bean to render its picture with the
 * control's current frame parameters.
 */
package app.slideshow.playback;

import android.graphics.Bitmap;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroBean;

import lib.slide.gl.render.core.frame.cache.source.FrameSource;
import org.ixvoro.videoeditor.control.PlayControl;

/**
 * 幻灯片帧数据提供者
 */
public class SlideFrameProvider implements FrameSource.FrameCallback {
    public final PlayControl control;
    public final ValtaTroBean slideBean;

    public SlideFrameProvider(PlayControl control, ValtaTroBean slideBean) {
        this.control = control;
        this.slideBean = slideBean;
    }

    @Override
    public Bitmap loadFrame() {
        // Frame parameters are read from the control on each call, so a change to them affects the
        // next frame loaded.
        return slideBean.getFrameBitmap(control.getFrameParams(), slideBean.picPath, false, control.context);
    }
}
