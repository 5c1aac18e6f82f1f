package org.ixvoro.sys;

public final class R$layout {
    /**
     * Values must equal the IDs of the packaged layout resources.
     */
    public static final int b_progress_custom = 2131492902;
    public static final int b_res_view_image_item = 2131492904;
    public static final int b_res_view_widget_selectitem = 2131492905;
}
