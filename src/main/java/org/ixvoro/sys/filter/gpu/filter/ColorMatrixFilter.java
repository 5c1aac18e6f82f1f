package org.ixvoro.sys.filter.gpu.filter;

import android.opengl.GLES20;

import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Multiplies every pixel by a 4x4 colour matrix (row i gives output channel i from r, g, b, a)
 * and mixes the result with the source by intensity (0 = source, 1 = full effect).
 */
public class ColorMatrixFilter extends GPUImageFilter {
    public float[] colorMatrix;
    public float intensity;
    private int colorMatrixLocation;
    private int intensityLocation;

    public ColorMatrixFilter(float[] colorMatrix, float intensity) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageColorMatrixFilter.COLOR_MATRIX_FRAGMENT_SHADER);
        this.colorMatrix = colorMatrix;
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        colorMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setColorMatrix(colorMatrix);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
        setUniformMatrix4f(colorMatrixLocation, colorMatrix);
    }
}
