package org.ixvoro.sysutillib;

/**
 * View resource IDs that code in this library package can look up.
 */
public final class R$id {
    public static final int message = 0x7f0900ec;
    public static final int spinnerImageView = 0x7f090177;
}
