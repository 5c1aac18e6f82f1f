package app.transition.gl;

/**
 * Keeps the picture inside rect (left, top, right, bottom in 0..1) and fills the rest of the
 * frame with the picture enlarged by strength.
 */
public class ZoomFilter extends GlFilterBase {
    /** Start of every rect shader: declarations and the inside-rect branch; each adds the rest. */
    public static final String RECT_HEAD = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec4 rect;\n" +
            "uniform highp float strength;\n" +
            "void main()\n{\n" +
            "  highp vec2 c = textureCoordinate;\n" +
            "  if (c.x >= rect.x && c.x <= rect.z && c.y >= rect.y && c.y <= rect.w) {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, c);\n" +
            "  } else {\n";
    public static final String SHADER = RECT_HEAD +
            "    highp vec2 z = (c - 0.5) / strength + 0.5;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, rect.xy + z * (rect.zw - rect.xy));\n" +
            "  }\n" +
            "}";

    public final int type;

    public ZoomFilter(String fragmentShader, int type) {
        super(fragmentShader);
        this.type = type;
        setUniform("rect", 0f, 0f, 1f, 1f);
        setUniform("strength", 1f);
    }

    public static ZoomFilter create(int type) {
        return new ZoomFilter(SHADER, type);
    }

    public void setStrength(float strength) {
        setUniform("strength", strength);
    }

    public void setRect(float left, float top, float right, float bottom) {
        setUniform("rect", left, top, right, bottom);
    }
}
