/*
 * Declares a type that extends MediaAdapter and adds no members.
 */
package app.media.picker.ui;

import app.media.picker.core.MediaAdapter;

public interface MediaResCallback extends MediaAdapter {}
