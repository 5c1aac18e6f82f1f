package org.ixvoro.sys;

public final class R$id {
    /**
     * Each ID must match the view it names in the packaged layouts. A stale value finds the wrong
     * view or none.
     */
    public static final int FrameLayout1 = 2131296259;
    public static final int frm_container = 2131296416;
    public static final int message = 2131296492;
    public static final int spinnerImageView = 2131296631;
    public static final int item_image = 2131296458;
    public static final int item_text = 2131296461;
    public static final int imageBackGround = 2131296434;
    public static final int imageDownload = 2131296435;
    public static final int imageLike = 2131296436;
    public static final int imageNew = 2131296437;
    public static final int imageOverrideSelect = 2131296438;
    public static final int imgItemSelect = 2131296440;
    public static final int item_icon = 2131296457;
    public static final int item_layout = 2131296459;
    public static final int progressBar = 2131296528;
    public static final int textView1 = 2131296659;
}
