package org.ixvoro.sys;

public final class R$styleable {
    /**
     * The index constants below are positions in this array.
     * HorizontalListView_res_fiterDividerWidth = 4 selects the fifth entry, the R$attr value.
     * Reordering the array breaks them.
     */
    public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130968805, 2130969013};
    public static final int HorizontalListView_android_divider = 1;
    public static final int HorizontalListView_android_fadingEdgeLength = 0;
    public static final int HorizontalListView_android_requiresFadingEdge = 2;
    public static final int HorizontalListView_fiterDividerWidth = 3;
    public static final int HorizontalListView_res_fiterDividerWidth = 4;
    /**
     * Its last entry, at index 3, equals R$attr.sysutil_dividerWidth.
     */
    public static final int[] SYSUtil_HorizontalListView = {16842976, 16843049, 16843685, 2130969063};
    public static final int SYSUtil_HorizontalListView_android_divider = 1;
    public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
    public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
}
