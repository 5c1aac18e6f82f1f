package app.transition.gl;

/**
 * The blur pass after ShiftFilter: the picture inside rect stays sharp, the rest is blurred.
 */
public class ShiftBlurFilter extends ZoomBlurFilter {

    public ShiftBlurFilter(String fragmentShader, int type) {
        super(fragmentShader, type);
    }

    public static ShiftBlurFilter create(int type) {
        return new ShiftBlurFilter(ZoomBlurFilter.SHADER, type);
    }
}
