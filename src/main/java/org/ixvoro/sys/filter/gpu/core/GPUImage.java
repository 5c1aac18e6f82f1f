package org.ixvoro.sys.filter.gpu.core;

import android.content.Context;

/**
 * The project's name for gpuimage's GPUImage; callers use its nested ScaleType.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
