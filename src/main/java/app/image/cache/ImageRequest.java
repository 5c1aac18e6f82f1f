/*
 * Describes one load for ImageLoader, either a video image resource or a plain path (optionally
 * inside the app's assets), plus the listener to call and whether an icon is wanted. Its equals
 * decides when two requests count as the same in the pending and running lists, and resolvePath
 * picks the file a resource request loads from.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;

import java.io.File;

public class ImageRequest {
   /**
    * Set for resource requests and null for path requests; each constructor fills either resource
    * or path.
    */
   public VideoImageRes resource;

   public Context context = null;
   public String path = null;

   /**
    * Only read in path mode, where it selects the AssetManager instead of the filesystem.
    */
   public boolean fromAssets = false;
   public boolean iconRequest = false;

   public ImageLoadListener listener = null;

   public interface ImageLoadListener {
      void onImageLoaded(Bitmap bitmap, VideoImageRes resource, String path);
   }

   public ImageRequest(Context context, VideoImageRes resource, ImageLoadListener listener) {
      this.context = context;
      this.resource = resource;
      this.listener = listener;
      this.path = null;
   }

   public ImageRequest(Context context, String path, boolean isFromAssets, ImageLoadListener listener) {
      this.context = context;
      this.resource = null;
      this.listener = listener;
      this.path = path;
      this.fromAssets = isFromAssets;
   }

   public final boolean fileExists(String f) {
      if (f != null) {
         File file = new File(f);
         return file.exists();
      }

      return false;
   }

   public ImageLoadListener getListener() {
      return listener;
   }

   public void setListener(ImageLoadListener listener) {
      this.listener = listener;
   }

   public Context getContext() {
      return context;
   }

   public String getPath() {
      return path;
   }

   public VideoImageRes getResource() {
      return this.resource;
   }

   /**
    * Returns the cache path when that file exists, and otherwise the source image path even if
    * that file is missing; it returns null only for path requests or a null source path.
    */
   public String resolvePath() {
      if (this.resource != null) {
         // always try to load processed
         final String path = this.getResourcePath();
         if (fileExists(path)) {
            return path;
         }

         final String srcPath = this.resource.getImagePath();
         if (fileExists(srcPath)) {
            return srcPath;
         }
         return srcPath;
      }

      return null;
   }

   /**
    * Resource requests match when both hold the same media item instance, compared by identity;
    * path requests match on equal path strings. A resource request with a null media item matches
    * only itself, and a resource request never matches a path request.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }

      if (null == o) {
         return false;
      }

      if (ImageRequest.class != o.getClass()) {
         return false;
      }

      final ImageRequest other = (ImageRequest) o;
      if (this.resource != null) {
         if (this.resource.getMediaItem() != null) {
            if ((null != other.resource) && (this.resource.getMediaItem() == other.resource.getMediaItem())) {
               return true;
            }
         }
      } else if (this.path != null) {
         final String otherPath = other.getPath();
         if (otherPath != null && this.path.equals(otherPath) == true) {
            return true;
         }
      }

      return false;
   }

   public String getResourcePath() {
      if (null != this.resource) {
         return this.resource.getCachePath();
      }

      return null;
   }

   public boolean isFromAssets() {
      return this.fromAssets;
   }

   public boolean isIconRequest() {
      return iconRequest;
   }

   public void setIconRequest(boolean iconRequest) {
      this.iconRequest = iconRequest;
   }

   @Override
   public String toString() {
      return "ImageRequest MediaItem.ImgId=" + (this.resource != null ? this.resource.getImagePath() : this.path);
   }
}
