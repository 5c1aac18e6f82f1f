/*
 * Subclass of ZoomFilter that only swaps in its own shader; the rect and strength uniforms and
 * their defaults come from the ZoomFilter constructor.
 */
package app.transition.gl;

/**
 * Keeps the picture inside rect and blurs the rest; strength widens the blur.
 */
public class ZoomBlurFilter extends ZoomFilter {
    /**
     * Outside rect, each pixel averages a 5x5 grid of samples spaced 0.01 * strength apart, so at
     * strength 1 the grid reaches 0.02 either way.
     */
    public static final String SHADER = RECT_HEAD +
            "    highp float d = 0.01 * strength;\n" +
            "    lowp vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "      for (int y = -2; y <= 2; y++) {\n" +
            "        sum += texture2D(inputImageTexture, c + vec2(float(x), float(y)) * d);\n" +
            "      }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 25.0;\n" +
            "  }\n" +
            "}";

    public ZoomBlurFilter(String fragmentShader, int type) {
        super(fragmentShader, type);
    }

    public static ZoomBlurFilter create(int type) {
        return new ZoomBlurFilter(SHADER, type);
    }
}
