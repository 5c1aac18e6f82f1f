package app.transition.gl;

/**
 * Keeps the picture inside rect and fills the rest by stretching the rect's border pixels
 * outwards; strength pulls the samples that much further into the picture.
 */
public class ShiftFilter extends ZoomFilter {
    public static final String SHADER = RECT_HEAD +
            "    highp vec2 center = (rect.xy + rect.zw) * 0.5;\n" +
            "    highp vec2 p = clamp(c, rect.xy, rect.zw);\n" +
            "    p = center + (p - center) / strength;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, p);\n" +
            "  }\n" +
            "}";

    public ShiftFilter(String fragmentShader, int type) {
        super(fragmentShader, type);
    }

    public static ShiftFilter create(int type) {
        return new ShiftFilter(SHADER, type);
    }
}
