package org.ixvoro.sysutillib;

public final class R$styleable {
    /**
     * Attribute IDs kept in ascending order. Each index constant below names a position in this
     * array; for example, sysutil_dividerWidth is index 3.
     */
    public static final int[] SYSUtil_HorizontalListView = {0x010100e0, 0x01010129, 0x010103a5, 0x7f0401e7};
    public static final int SYSUtil_HorizontalListView_android_divider = 1;
    public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
    public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
}
