package org.ixvoro.sys.filter.gpu;

/**
 * The built-in filters. The constant name also goes into cache file names.
 */
public enum GPUFilterType {
    NOFILTER,
    LOFI, XPRO2, Y1977, EARLYBIRD, SUTRO, Y1970, Y1975,
    KELVIN, HEFE, TOASTER, BRANNAN, NASHVILLE,
    CHARMES, GINGHAM, WILLOW, ASHBY, BWRetro, CLARENDON, INKWELL, DOGPATCH,
    VALENCIA, AMARO, WALDEN, HUDSON, MAYFAIR, RISE, SIERRA,
    F6, F10, F13, F4
}
