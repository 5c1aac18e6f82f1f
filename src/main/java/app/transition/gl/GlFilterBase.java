package app.transition.gl;

import android.opengl.GLES20;

import java.util.LinkedHashMap;
import java.util.Map;

import app.gpu.filter.group.TexturedFilter;

/**
 * A two-input filter made from a fragment shader, whose float uniforms are set by name. The
 * transition uniforms start so that the base picture shows unscaled on black: mscale 1,
 * mscale2 (1,1), no moves, transPercent 0.
 */
public class GlFilterBase extends TexturedFilter {
    private final Map<String, float[]> uniforms = new LinkedHashMap<>();

    public GlFilterBase(String fragmentShader) {
        super(fragmentShader);
        setUniform("mscale", 1f);
        setUniform("mscale2", 1f, 1f);
        setUniform("moveXY", 0f, 0f);
        setUniform("moveXY2", 0f, 0f, 0f, 0f);
        setUniform("bgColor", 0f, 0f, 0f, 1f);
        setUniform("transPercent", 0f);
    }

    /**
     * One to four values set a float, vec2, vec3 or vec4 uniform; a name the shader lacks is
     * ignored.
     */
    public void setUniform(final String name, final float... values) {
        uniforms.put(name, values);
        if (isInitialized()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    apply(name, values);
                }
            });
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        for (Map.Entry<String, float[]> e : uniforms.entrySet()) {
            apply(e.getKey(), e.getValue());
        }
    }

    private void apply(String name, float[] values) {
        int location = GLES20.glGetUniformLocation(getProgram(), name);
        if (location == -1) {
            return;
        }
        GLES20.glUseProgram(getProgram());
        switch (values.length) {
            case 1: GLES20.glUniform1f(location, values[0]); break;
            case 2: GLES20.glUniform2f(location, values[0], values[1]); break;
            case 3: GLES20.glUniform3f(location, values[0], values[1], values[2]); break;
            default: GLES20.glUniform4f(location, values[0], values[1], values[2], values[3]); break;
        }
    }
}
