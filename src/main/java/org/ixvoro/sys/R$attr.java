package org.ixvoro.sys;

public final class R$attr {
    /**
     * res_fiterDividerWidth is also the last entry of R$styleable.HorizontalListView.
     */
    public static final int res_fiterDividerWidth = 2130969013;
    public static final int sysutil_dividerWidth = 2130969063;
}
