/*
 * Describes one bitmap load: either a path, read from assets or the file system, or an InputRes
 * resource, plus a result callback and cache flags. LoadTask reads these fields to choose how to
 * decode. equals and hashCode let a request be matched by path or by resource id, for example in
 * owner.activeTasks.
 */
package app.bitmap.loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import org.ixvoro.videoeditor.resouce.InputRes;

public class ImageRequest {
  public Context context;
  public String path = null;
  public boolean fromAsset = false;
  public InputRes resource;
  public boolean cacheEnabled = false;
  public boolean resourceBased = false;
  public LoadCallback listener = null;

  public interface LoadCallback {

    void onResult(Bitmap bitmap, InputRes item, String keyPath);
  }

  public LoadCallback getListener() {
    return listener;
  }

  public void setListener(LoadCallback load) {
    this.listener = load;
  }

  public ImageRequest(Context context, String path, boolean isFromAsset, LoadCallback load) {
    this.context = context;
    this.resource = null;
    this.listener = load;
    this.path = path;
    this.fromAsset = isFromAsset;
  }

  public void setCacheEnabled(boolean useCache) {
    this.cacheEnabled = useCache;
  }

  /**
   * Leaves fromAsset, cacheEnabled and resourceBased false. resourceBased has to be set through
   * the field to send the request down decodeBitmap.
   */
  public ImageRequest(Context context, InputRes res, LoadCallback load) {
    this.context = context;
    this.resource = res;
    this.listener = load;
    this.path = null;
  }

  public final boolean isExistingFile(String filePath) {
    return (filePath != null && new File(filePath).exists());
  }

  public Context getContext() {
    return context;
  }

  public String getPath() {
    return path;
  }

  /**
   * Without a resource this returns null even when path is set. Kind 0 yields sourcePath whether
   * or not the file exists, kind 1 yields getImagePath(), and any other kind yields the literal
   * "ColorBitmap".
   */
  public String resolvePath() {
    String candidate = null;

    if (resource != null) {
      if (resource.kind == 0) {
        candidate = resource.sourcePath;
        if (isExistingFile(candidate)) {
          return candidate;
        }
      } else if (resource.kind == 1) {
        if (isExistingFile(candidate)) {
          return null;
        }
        candidate = resource.getImagePath();
      } else {
        candidate = "ColorBitmap";
      }
    }
    return candidate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    if (ImageRequest.class != o.getClass()) return false;

    ImageRequest other = (ImageRequest) o;
    // Two requests match when both have equal paths. Otherwise each needs a resource with the same
    // id and the same resourceBased flag, so a path-only request never equals a resource-only one.
    if (path != null && other.getPath() != null
        && path.equals(other.getPath())) {
      return true;
    } else {
      return (resource != null
          && other.resource != null
          && resource.id == other.resource.id
          && resourceBased == other.resourceBased);
    }
  }

  @Override
  public int hashCode() {
    // Requests carry either a path or a resource, so this hashes what equals compares for each.
    return path != null ? path.hashCode() : resource != null ? resource.id : 0;
  }

  public boolean isFromAsset() {
    return fromAsset;
  }

  public InputRes getResource() {
    return resource;
  }

  public boolean isCacheEnabled() {
    return cacheEnabled;
  }

  @Override
  public String toString() {
    return resource != null ? "ImageRequest MediaItem=" + resource.getImagePath()
        : "ImageRequest MediaItem=" + path;
  }
}
