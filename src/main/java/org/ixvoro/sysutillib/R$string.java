package org.ixvoro.sysutillib;

/**
 * String resource IDs, in ascending value order that matches alphabetical name order. Each value
 * must stay distinct, because two equal IDs would resolve to the same text.
 */
public final class R$string {
    public static final int alert_dialog_cancel = 0x7f0e001b;
    public static final int alert_dialog_ok = 0x7f0e001c;
    public static final int dlg_processing = 0x7f0e003a;
    public static final int menu_settings = 0x7f0e0055;
    public static final int tag_app_from = 0x7f0e007e;
    public static final int tag_made_with = 0x7f0e007f;
    public static final int warning_failed_connectnet = 0x7f0e0097;
    public static final int warning_failed_download = 0x7f0e0098;
    public static final int warning_failed_save = 0x7f0e0099;
    public static final int warning_failed_wallpaper = 0x7f0e009a;
    public static final int warning_no_camera = 0x7f0e009b;
    public static final int warning_no_gallery = 0x7f0e009c;
    public static final int warning_no_image = 0x7f0e009d;
    public static final int warning_no_installed = 0x7f0e009e;
    public static final int warning_no_memory = 0x7f0e009f;
    public static final int warning_no_sd = 0x7f0e00a0;
    public static final int warning_no_sdmemory = 0x7f0e00a1;
    public static final int warning_weichat_no_installed = 0x7f0e00a2;
}
