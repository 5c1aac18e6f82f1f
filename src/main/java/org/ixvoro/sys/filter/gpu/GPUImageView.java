package org.ixvoro.sys.filter.gpu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * gpuimage's GPUImageView with the project's hooks: subclasses install their filters in
 * initFilter and fetch anything else in getOther, both run at the end of construction.
 */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
        getOther();
    }

    public void initFilter() {
    }

    public void getOther() {
    }
}
