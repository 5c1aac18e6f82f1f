// Stand-in for the native thumbnail loader of the picker (package jniNative), which can't be had
// here. ThumbnailCache only holds a field of this type and never calls it, so it has no members.
package org.ixvoro.mutimediaselector.pick.loader.jniNative;

public class LoaderUtils {
}
