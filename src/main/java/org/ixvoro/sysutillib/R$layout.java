package org.ixvoro.sysutillib;

/**
 * Layout resource ID, referenced by this constant instead of by file name.
 */
public final class R$layout {
    public static final int b_progress_custom = 0x7f0c0026;
}
