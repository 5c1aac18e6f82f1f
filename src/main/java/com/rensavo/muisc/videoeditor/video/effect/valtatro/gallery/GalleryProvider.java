/*
 * Extends FileProvider without changes, giving a separate provider class that serves app files
 * through content Uris.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.gallery;

import androidx.core.content.FileProvider;

public class GalleryProvider extends FileProvider {}
