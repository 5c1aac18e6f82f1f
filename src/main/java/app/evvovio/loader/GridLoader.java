package app.evvovio.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads one tile of a picture: the picture is fitted to the full grid size, then the tile at
 * (rowIndex, colIndex) is cut out. Example: tiles of 200x100 in 2 rows and 3 cols fit the picture
 * to 600x200, and tile (1, 2) is the part from (400, 100) to (600, 200).
 */
public class GridLoader {

    public Bitmap load(Context context, GridParams params) {
        Bitmap full = ImageLoader.decodeFitted(params.path, Math.round(params.fullWidth), Math.round(params.fullHeight));
        if (full == null) {
            return null;
        }
        int w = Math.round(params.width);
        int h = Math.round(params.height);
        int x = params.colIndex * w;
        int y = params.rowIndex * h;
        if (w <= 0 || h <= 0 || x + w > full.getWidth() || y + h > full.getHeight()) {
            full.recycle();
            return null;
        }
        Bitmap tile = Bitmap.createBitmap(full, x, y, w, h);
        if (tile != full) {
            full.recycle();
        }
        return tile;
    }
}
