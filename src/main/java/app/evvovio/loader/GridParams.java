package app.evvovio.loader;

/**
 * One tile of a picture cut into rows x cols tiles: the picture is fitted to fullWidth x
 * fullHeight and tile (rowIndex, colIndex) of width x height is taken.
 */
public class GridParams extends ImageParams {
    public float fullWidth;
    public float fullHeight;
    public int rowIndex;
    public int colIndex;

    public GridParams(float fullWidth, float fullHeight, float width, float height, int rows, int cols,
                      int rowIndex, int colIndex, String path, boolean hasWater) {
        super(width, height, path, hasWater);
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }
}
