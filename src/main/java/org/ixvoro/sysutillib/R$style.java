package org.ixvoro.sysutillib;

/**
 * Style resource IDs, passed where a style or theme reference is expected.
 */
public final class R$style {
    public static final int AppBaseTheme = 0x7f0f0006;
    public static final int AppTheme = 0x7f0f0007;
    public static final int Custom_Progress = 0x7f0f00cb;
}
