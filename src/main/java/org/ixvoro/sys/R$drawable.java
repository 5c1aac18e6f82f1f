package org.ixvoro.sys;

public final class R$drawable {
    /**
     * Each value must equal the ID of the packaged drawable resource.
     */
    public static final int blackimg = 2131230825;
    public static final int download = 2131230868;
    public static final int img_item_override_select = 2131230886;
    public static final int img_item_select = 2131230887;
    public static final int imglike = 2131230902;
    public static final int imgnew = 2131230903;
    public static final int process_dlg_anim = 2131230928;
    /**
     * The IDs follow name order, not number order. icon_10 and icon_11 come right after icon_1, so
     * icon_0 + n does not give icon_n.
     */
    public static final int process_dlg_icon_0 = 2131230929;
    public static final int process_dlg_icon_1 = 2131230930;
    public static final int process_dlg_icon_10 = 2131230931;
    public static final int process_dlg_icon_11 = 2131230932;
    public static final int process_dlg_icon_2 = 2131230933;
    public static final int process_dlg_icon_3 = 2131230934;
    public static final int process_dlg_icon_4 = 2131230935;
    public static final int process_dlg_icon_5 = 2131230936;
    public static final int process_dlg_icon_6 = 2131230937;
    public static final int process_dlg_icon_7 = 2131230938;
    public static final int process_dlg_icon_8 = 2131230939;
    public static final int process_dlg_icon_9 = 2131230940;
    public static final int progress_custom_bg = 2131230941;
    public static final int res_tranparent = 2131230952;
}
