package app.util.share;

/**
 * Package names of the apps the share screen sends a saved file to.
 */
public class SharePackages {
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String MUSICALLY_PACKAGE = "com.zhiliaoapp.musically";
}
