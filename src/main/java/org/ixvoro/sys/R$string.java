package org.ixvoro.sys;

public final class R$string {
    /**
     * Values must equal the IDs of the packaged string resources.
     */
    public static final int alert_dialog_cancel = 2131623963;
    public static final int alert_dialog_ok = 2131623964;
    public static final int dlg_processing = 2131623994;
    public static final int menu_settings = 2131624021;
    public static final int tag_app_from = 2131624062;
    public static final int tag_made_with = 2131624063;
    /**
     * The warning_* IDs run one after another in name order, 2131624087 to 2131624098.
     */
    public static final int warning_failed_connectnet = 2131624087;
    public static final int warning_failed_download = 2131624088;
    public static final int warning_failed_save = 2131624089;
    public static final int warning_failed_wallpaper = 2131624090;
    public static final int warning_no_camera = 2131624091;
    public static final int warning_no_gallery = 2131624092;
    public static final int warning_no_image = 2131624093;
    public static final int warning_no_installed = 2131624094;
    public static final int warning_no_memory = 2131624095;
    public static final int warning_no_sd = 2131624096;
    public static final int warning_no_sdmemory = 2131624097;
    public static final int warning_weichat_no_installed = 2131624098;
}
