package ui.photoselect.listener;

import android.graphics.Path;
import android.graphics.Rect;

/*
 * 根据给定矩形生成裁剪路径
 */
public class ClipPathProvider {

    public Path createClipPath(Rect src) {
        
        throw null;
    }

}
