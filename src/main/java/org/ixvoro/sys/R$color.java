package org.ixvoro.sys;

public final class R$color {
    /**
     * Each value must match the ID of the packaged color resource.
     */
    public static final int bg_brown1 = 2131099693;
    public static final int bg_fresh1 = 2131099699;
    public static final int black = 2131099716;
    public static final int white = 2131099866;
}
