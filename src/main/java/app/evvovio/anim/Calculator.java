package app.evvovio.anim;

/**
 * Works out one keyframed layer property (x, y, scale, angle, alpha...) for the time held by its
 * Param. The same calculator serves several properties: setValues swaps in the keyframe array
 * that the next getValue reads.
 */
public abstract class Calculator {

    public Param param;

    public void setParam(Param param) {
        this.param = param;
    }

    public abstract float getValue();

    public static class Param {
        public float[] values;

        public void setValues(float[] values) {
            this.values = values;
        }
    }
}
