/*
 * Lists four fixed rotation states, starting with the unrotated NORMAL.
 */
package org.ixvoro.sys.filter.gpu.util;

public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    private Rotation() {
    }
}
