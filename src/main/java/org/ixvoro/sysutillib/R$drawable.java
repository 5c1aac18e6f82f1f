package org.ixvoro.sysutillib;

/**
 * Drawable resource IDs. The icon frames are numbered in name order, so icon_10 and icon_11 fall
 * between icon_1 and icon_2 in value.
 */
public final class R$drawable {
    public static final int process_dlg_anim = 0x7f0800d0;
    public static final int process_dlg_icon_0 = 0x7f0800d1;
    public static final int process_dlg_icon_1 = 0x7f0800d2;
    public static final int process_dlg_icon_10 = 0x7f0800d3;
    public static final int process_dlg_icon_11 = 0x7f0800d4;
    public static final int process_dlg_icon_2 = 0x7f0800d5;
    public static final int process_dlg_icon_3 = 0x7f0800d6;
    public static final int process_dlg_icon_4 = 0x7f0800d7;
    public static final int process_dlg_icon_5 = 0x7f0800d8;
    public static final int process_dlg_icon_6 = 0x7f0800d9;
    public static final int process_dlg_icon_7 = 0x7f0800da;
    public static final int process_dlg_icon_8 = 0x7f0800db;
    public static final int process_dlg_icon_9 = 0x7f0800dc;
    public static final int progress_custom_bg = 0x7f0800dd;
}
