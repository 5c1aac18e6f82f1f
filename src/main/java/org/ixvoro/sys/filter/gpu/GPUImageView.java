package org.ixvoro.sys.filter.gpu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * gpuimage's GPUImageView with the project's hooks initFilter and getOther, which subclasses
 * override.
 */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFilter() {
    }

    public void getOther() {
    }
}
