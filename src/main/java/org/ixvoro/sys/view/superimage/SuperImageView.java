package org.ixvoro.sys.view.superimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose selection is reported through ui.photoselect.listener.ImageSelectListener.
 */
public class SuperImageView extends ImageView {

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
