/*
 * Builds a clockwise rectangular Path matching the given Rect, for use as a clip; a new Path is
 * created on each call.
 */
package ui.photoselect.listener;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/*
 * 根据给定矩形生成裁剪路径
 */
public class ClipPathProvider {

    public Path createClipPath(Rect src) {
        Path path = new Path();
        path.addRect(new RectF(src), Path.Direction.CW);
        return path;
    }

}
