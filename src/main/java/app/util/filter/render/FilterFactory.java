package app.util.filter.render;

import android.content.Context;

import org.ixvoro.sys.filter.gpu.GPUFilterType;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.filter.gpu.filter.ColorMatrixFilter;

/**
 * Builds the filter of each built-in type: a colour matrix made of a saturation, per-channel gains
 * and a sepia share. NOFILTER gives the pass-through filter.
 */
public class FilterFactory {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == null || type == GPUFilterType.NOFILTER) {
            return new GPUImageFilter();
        }
        switch (type) {
            // film and era
            case LOFI:      return tone(1.30f, 1.10f, 1.00f, 0.90f, 0f);
            case XPRO2:     return tone(1.20f, 1.05f, 1.00f, 0.85f, 0f);
            case Y1977:     return tone(0.90f, 1.10f, 1.00f, 0.95f, 0.2f);
            case EARLYBIRD: return tone(0.80f, 1.10f, 1.00f, 0.85f, 0.3f);
            case SUTRO:     return tone(0.70f, 1.00f, 0.95f, 0.90f, 0.2f);
            case Y1970:     return tone(0.80f, 1.00f, 1.00f, 1.00f, 0.4f);
            case Y1975:     return tone(0.85f, 1.05f, 1.00f, 0.95f, 0.3f);
            // classic
            case KELVIN:    return tone(1.10f, 1.20f, 1.00f, 0.80f, 0f);
            case HEFE:      return tone(1.30f, 1.10f, 1.00f, 0.90f, 0.1f);
            case TOASTER:   return tone(1.00f, 1.15f, 0.95f, 0.85f, 0f);
            case BRANNAN:   return tone(0.80f, 1.05f, 1.05f, 0.95f, 0f);
            case NASHVILLE: return tone(1.00f, 1.10f, 1.00f, 1.05f, 0f);
            // black and white
            case CHARMES:   return tone(0f, 1.00f, 1.00f, 1.00f, 0f);
            case GINGHAM:   return tone(0f, 1.05f, 1.05f, 1.05f, 0f);
            case WILLOW:    return tone(0f, 0.95f, 0.95f, 0.95f, 0f);
            case ASHBY:     return tone(0f, 1.00f, 1.00f, 1.00f, 0.2f);
            case BWRetro:   return tone(0f, 1.00f, 1.00f, 1.00f, 0.5f);
            case CLARENDON: return tone(0f, 1.10f, 1.10f, 1.10f, 0f);
            case INKWELL:   return tone(0f, 1.00f, 1.00f, 1.08f, 0f);
            case DOGPATCH:  return tone(0f, 0.90f, 0.90f, 0.90f, 0f);
            // vivid
            case VALENCIA:  return tone(1.10f, 1.08f, 1.00f, 0.92f, 0f);
            case AMARO:     return tone(1.20f, 1.05f, 1.05f, 1.10f, 0f);
            case WALDEN:    return tone(0.90f, 1.05f, 1.05f, 0.85f, 0f);
            case HUDSON:    return tone(1.00f, 0.95f, 1.00f, 1.10f, 0f);
            case MAYFAIR:   return tone(1.10f, 1.08f, 1.00f, 1.00f, 0f);
            case RISE:      return tone(1.00f, 1.10f, 1.05f, 0.95f, 0f);
            case SIERRA:    return tone(0.85f, 1.05f, 1.00f, 0.95f, 0f);
            // curves
            case F6:        return tone(1.20f, 1.15f, 1.05f, 0.85f, 0f);
            case F10:       return tone(0.90f, 1.10f, 0.95f, 0.80f, 0.3f);
            case F13:       return tone(0.80f, 1.05f, 1.00f, 1.10f, 0f);
            case F4:        return tone(0.90f, 0.90f, 1.00f, 1.15f, 0f);
            default:        return new GPUImageFilter();
        }
    }

    /**
     * Saturation s (0 = grey, 1 = unchanged), then the sepia share mixed in, then gains per channel.
     */
    public static ColorMatrixFilter tone(float s, float rGain, float gGain, float bGain, float sepia) {
        // luminance weights
        final float lr = 0.299f, lg = 0.587f, lb = 0.114f;
        float[][] m = new float[][]{
                {lr * (1 - s) + s, lg * (1 - s), lb * (1 - s)},
                {lr * (1 - s), lg * (1 - s) + s, lb * (1 - s)},
                {lr * (1 - s), lg * (1 - s), lb * (1 - s) + s},
        };
        float[][] sepiaMatrix = new float[][]{
                {0.393f, 0.769f, 0.189f},
                {0.349f, 0.686f, 0.168f},
                {0.272f, 0.534f, 0.131f},
        };
        float[] gains = new float[]{rGain, gGain, bGain};
        float[] matrix = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float v = m[row][col] * (1 - sepia) + sepiaMatrix[row][col] * sepia;
                matrix[row * 4 + col] = v * gains[row];
            }
        }
        matrix[15] = 1f;
        return new ColorMatrixFilter(matrix, 1.0f);
    }
}
