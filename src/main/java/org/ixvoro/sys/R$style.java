package org.ixvoro.sys;

public final class R$style {
    /**
     * Values must equal the IDs of the packaged style resources.
     */
    public static final int AppBaseTheme = 2131689478;
    public static final int AppTheme = 2131689479;
    public static final int Custom_Progress = 2131689675;
}
