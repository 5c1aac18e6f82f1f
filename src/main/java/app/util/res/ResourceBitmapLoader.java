package app.util.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceBitmapLoader {

    /**
     * Decodes a drawable resource; null when the context is null or the resource can't be decoded.
     */
    public static Bitmap load(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
