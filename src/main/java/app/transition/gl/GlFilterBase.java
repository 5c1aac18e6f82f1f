package app.transition.gl;

import android.opengl.GLES20;

import java.util.LinkedHashMap;
import java.util.Map;

import app.gpu.filter.group.TexturedFilter;

/**
 * A two-input filter made from a fragment shader, whose float uniforms are set by name.
 */
public class GlFilterBase extends TexturedFilter {
    private final Map<String, float[]> uniforms = new LinkedHashMap<>();

    public GlFilterBase(String fragmentShader) {
        super(fragmentShader);
    }

    /**
     * One value sets a float uniform, four a vec4; a name the shader lacks is ignored.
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
        if (values.length == 1) {
            GLES20.glUniform1f(location, values[0]);
        } else {
            GLES20.glUniform4f(location, values[0], values[1], values[2], values[3]);
        }
    }
}
