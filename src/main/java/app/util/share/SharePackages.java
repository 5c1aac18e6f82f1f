package app.util.share;

/**
 * Package names of the apps the share screen sends a saved file to.
 */
public class SharePackages {
    public static final String MAIN_PACKAGE = "com.instagram.android";
    public static final String SAVE_PACKAGE = "com.google.android.youtube";
    public static final String SAVE_AS_PACKAGE = "com.facebook.katana";
    public static final String EXTRA_PACKAGE = "com.whatsapp";
    public static final String ACTION_PACKAGE = "com.zhiliaoapp.musically";
}
