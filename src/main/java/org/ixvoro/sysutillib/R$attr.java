package org.ixvoro.sysutillib;

/**
 * Resource ID of the divider width attribute, also listed in R$styleable.
 */
public final class R$attr {
    public static final int sysutil_dividerWidth = 0x7f0401e7;
}
