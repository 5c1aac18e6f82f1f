/*
 * Produces the bitmap for one ImageRequest on a worker thread and posts it, or null, as msg.obj to
 * the LoaderHandler. Path requests are decoded from assets or a file, resource-based requests go
 * to owner.decodeBitmap, and kind 2 resources get a small solid-color bitmap. Other resources walk
 * a chain of caches (filtered, then trimmed, then raw), each tried in memory and then on disk, and
 * fall back to the source media. Missing trim and filter steps are then applied and stale cached
 * copies dropped. The request sits in owner.activeTasks while it runs, and disk writes happen only
 * after the message is sent.
 */
package app.bitmap.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.ixvoro.videoeditor.resouce.InputRes;

public class LoadTask implements Runnable {
  public final BitmapLoader owner;
  public final ImageRequest request;
  /**
   * Gets one message per run on each return path, and also when an Exception is caught.
   */
  public final BitmapLoader.LoaderHandler callback;

  public LoadTask(BitmapLoader owner, ImageRequest request, BitmapLoader.LoaderHandler callback) {
    this.owner = owner;
    this.request = request;
    this.callback = callback;
  }

  @Override public void run() {
    try {
      Bitmap bitmap;
      InputRes item = request.getResource();
      if (item == null) {
        String path = request.getPath();
        if (path != null && !TextUtils.isEmpty(path)) {
          // activeTasks may be null, so each add and remove is guarded; the matching remove always
          // runs before the message is sent.
          if (owner.activeTasks != null) {
            owner.activeTasks.add(request);
          }
          try {
            if (request.isFromAsset()) {
              try (InputStream in = request.getContext().getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
              } catch (FileNotFoundException e) {
                e.printStackTrace();
                // not found in assets, try it as a file path
                bitmap = BitmapFactory.decodeFile(path);
              }
            } else {
              bitmap = BitmapFactory.decodeFile(path);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
            bitmap = null;
          }
          // Path results are cached in memory under the path string itself.
          if (bitmap != null && !bitmap.isRecycled()) {
            owner.storeInMemory(path, bitmap);
          }
        } else {
          bitmap = null;
        }
        if (owner.activeTasks != null) {
          owner.activeTasks.remove(request);
        }
        Message msg = callback.obtainMessage();
        msg.obj = bitmap;
        callback.sendMessage(msg);
        return;
      }
      if (owner.activeTasks != null) {
        owner.activeTasks.add(request);
      }
      // resourceBased requests skip all the cache bookkeeping below and leave it to decodeBitmap,
      // passing along the request's cache flag.
      if (request.resourceBased) {
        bitmap = owner.decodeBitmap(request.getContext(), item, request.isCacheEnabled());
        if (owner.activeTasks != null) {
          owner.activeTasks.remove(request);
        }
        Message msg = callback.obtainMessage();
        msg.obj = bitmap;
        callback.sendMessage(msg);
        return;
      }
      // cachedKeyPath records the raw path used last time. When it differs from getRawPath() the
      // source has changed, and copies cached under the old keys no longer apply.
      String oldKey = item.cachedKeyPath;
      final String newKey = item.getRawPath();
      if (item.kind == 2) {
        // solid color: remove the old cached bitmap if the key changed
        if (oldKey != null && !newKey.equals(oldKey) && !BitmapLoader.cacheDisabled &&
            owner.memoryCache != null) {
          owner.memoryCache.remove(oldKey);
        }
        // The color bitmap is a tenth of the output size, with at least 10 pixels on the short
        // side. 720x1280 gives 72x128, while 8x720 gives width 0, so width becomes 10 and height
        // 720*10/8 = 900.
        int width = owner.maxWidth / 10;
        int height = owner.maxHeight / 10;
        if (height == 0) {
          height = 10;
          width = owner.maxWidth * 10 / owner.maxHeight;
        }
        if (width == 0) {
          width = 10;
          height = owner.maxHeight * 10 / owner.maxWidth;
        }
        // Keeps both sizes positive, since Bitmap.createBitmap rejects a zero width or height.
        if (width == 0 || height == 0) {
          width = 1;
          height = 1;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(item.bgColor);

        // Recording newKey lets the next run with the same color skip the eviction above.
        item.cachedKeyPath = newKey;
        // put into cache
        owner.storeInMemory(newKey, bitmap);
        if (owner.activeTasks != null) {
          owner.activeTasks.remove(request);
        }
        Message msg = callback.obtainMessage();
        msg.obj = bitmap;
        callback.sendMessage(msg);
        return;
      }
      String oldTrimPath = item.cachedTrimmedPath;
      String newTrimPath = item.getTrimmedPath();
      String oldFilterPath = item.cachedFullPath;
      String newFilterPath = item.getFullPath();
      // Bitmaps found in memory with no file on disk, or freshly made, are queued here by path and
      // written by owner.saveBitmap after the message is sent.
      Map<String, Bitmap> deferedToSaveAsync = new HashMap<String, Bitmap>();
      // lookup states: each one tries the memory cache first, then the file on disk
      final int PATH_ORIGIN = 0;
      final int PATH_FULL = 2;
      final int PATH_TRIMMED = 3;
      final int PATH_TRIMMED_LOAD_AGAIN = 4;
      final int PATH_KEY = 5;
      final int PATH_KEY_LOAD_AGAIN = 6;
      final int PATH_FOUND = 256;
      // Holds the current lookup stage and becomes PATH_FOUND once a usable bitmap is in hand.
      // noNeedToTrim and noNeedToFilter record which steps that bitmap already includes.
      int final_path;
      boolean noNeedToTrim = false;
      boolean noNeedToFilter = false;
      boolean fileExists = false;
      Bitmap toSave = null;
      String loadedKey = null;
      bitmap = null;

      // filtered (full) bitmap
      if (oldFilterPath != null && oldFilterPath.equals(newFilterPath)) {
        bitmap = owner.getFromMemory(oldFilterPath);
        fileExists = false;
        try {
          fileExists = new File(oldFilterPath).exists();
        } catch (Exception e) {
        }
        if (bitmap != null && !bitmap.isRecycled()) {
          if (!fileExists) {
            if (owner.cacheEnabled) {
              deferedToSaveAsync.put(oldFilterPath, bitmap);
              toSave = bitmap;
            }
            item.cachedFullPath = oldFilterPath;
          }
          loadedKey = oldFilterPath;
          final_path = PATH_FOUND;
          noNeedToTrim = true;
          noNeedToFilter = true;
        } else {
          // On a memory miss, decode from disk if the file is there; otherwise drop to the trimmed
          // stage.
          final_path = fileExists ? PATH_FULL : PATH_TRIMMED;
          bitmap = null;
        }
      } else {
        final_path = PATH_TRIMMED;
      }

      if (final_path == PATH_FULL) {
        bitmap = BitmapFactory.decodeFile(oldFilterPath);
        if (bitmap != null && !bitmap.isRecycled()) {
          loadedKey = oldFilterPath;
          final_path = PATH_FOUND;
          noNeedToTrim = true;
          noNeedToFilter = true;
        } else {
          final_path = PATH_TRIMMED;
          bitmap = null;
          loadedKey = null;
        }
      }

      // trimmed bitmap
      if (final_path == PATH_TRIMMED && newTrimPath.equals(oldTrimPath)) {
        bitmap = owner.getFromMemory(oldTrimPath);
        try {
          fileExists = new File(oldTrimPath).exists();
        } catch (Exception e) {
        }
        if (bitmap != null && !bitmap.isRecycled()) {
          if (!fileExists) {
            if (owner.cacheEnabled) {
              deferedToSaveAsync.put(oldTrimPath, bitmap);
              toSave = bitmap;
            }
            item.cachedTrimmedPath = oldTrimPath;
          }
          loadedKey = oldTrimPath;
          final_path = PATH_FOUND;
          noNeedToTrim = true;
          noNeedToFilter = false;
        } else {
          final_path = fileExists ? PATH_TRIMMED_LOAD_AGAIN : PATH_KEY;
          bitmap = null;
          loadedKey = null;
        }
      } else if (final_path != PATH_FOUND) {
        final_path = PATH_KEY;
      }

      if (final_path == PATH_TRIMMED_LOAD_AGAIN) {
        bitmap = BitmapFactory.decodeFile(oldTrimPath);
        if (bitmap != null && !bitmap.isRecycled()) {
          loadedKey = oldTrimPath;
          final_path = PATH_FOUND;
          noNeedToTrim = true;
          noNeedToFilter = false;
        } else {
          final_path = PATH_KEY;
          bitmap = null;
          loadedKey = null;
        }
      }

      // unprocessed bitmap
      if (final_path == PATH_KEY && newKey.equals(oldKey)) {
        bitmap = owner.getFromMemory(oldKey);
        try {
          fileExists = new File(oldKey).exists();
        } catch (Exception e) {
        }
        if (bitmap != null && !bitmap.isRecycled()) {
          // This stage queues the bitmap whatever owner.cacheEnabled says. The later save
          // still depends on request.isCacheEnabled().
          if (!fileExists) {
            deferedToSaveAsync.put(oldKey, bitmap);
            item.cachedKeyPath = oldKey;
            toSave = bitmap;
          }
          loadedKey = oldKey;
          final_path = PATH_FOUND;
          noNeedToTrim = false;
          noNeedToFilter = false;
        } else {
          final_path = fileExists ? PATH_KEY_LOAD_AGAIN : PATH_ORIGIN;
          bitmap = null;
          loadedKey = null;
        }
      } else if (final_path != PATH_FOUND) {
        final_path = PATH_ORIGIN;
      }

      if (final_path == PATH_KEY_LOAD_AGAIN) {
        bitmap = BitmapFactory.decodeFile(oldKey);
        if (bitmap != null && !bitmap.isRecycled()) {
          loadedKey = oldKey;
          final_path = PATH_FOUND;
          noNeedToTrim = false;
          noNeedToFilter = false;
        } else {
          final_path = PATH_ORIGIN;
          bitmap = null;
          loadedKey = null;
        }
      }

      // nothing cached: load from the source media
      if (final_path == PATH_ORIGIN) {
        // Kind 0 takes a frame from sourcePath between startTime and endTime, truncated to int.
        // Kind 1 decodes the image with its longest side capped at the larger output dimension,
        // for example 1280 for 720x1280. Any other kind is a full-size color fill that needs no
        // trim or filter.
        if (item.kind == 0) {
          bitmap = owner.extractVideoFrame(item.sourcePath, (int) item.startTime,
              (int) item.endTime, true);
          noNeedToTrim = false;
          noNeedToFilter = false;
        } else if (item.kind == 1) {
          int maxWidth = owner.maxWidth;
          int maxHeight = owner.maxHeight;
          int imageFixLen = maxWidth > maxHeight ? maxWidth : maxHeight;
          bitmap = BitmapLoader.decodeImageFile(request.getContext(), item.getImagePath(),
              item.getOrientation(), true, imageFixLen);
          noNeedToTrim = false;
          noNeedToFilter = false;
        } else {
          bitmap = Bitmap.createBitmap(owner.maxWidth, owner.maxHeight,
              Bitmap.Config.ARGB_4444);
          Canvas canvas = new Canvas(bitmap);
          canvas.drawColor(item.bgColor);
          noNeedToTrim = true;
          noNeedToFilter = true;
        }
        // Bitmaps fresh from the source are keyed by the current raw path.
        loadedKey = newKey;
      }

      // a new trim always needs a new filter
      if (!noNeedToTrim) {
        noNeedToFilter = false;
      }

      // When the filter has to be redone, the old filtered file and memory entry are stale. Both
      // are removed and cachedFullPath is cleared so no later run matches it.
      if (!noNeedToFilter) {
        if (oldFilterPath != null) {
          owner.deleteFile(oldFilterPath);
          if (!BitmapLoader.cacheDisabled && owner.memoryCache != null) {
            owner.memoryCache.remove(oldFilterPath);
          }
        }
        item.cachedFullPath = null;
      }

      // Does the same for the trimmed copy. oldTrimPath is nulled so the eviction after filtering
      // leaves it alone.
      if (!noNeedToTrim) {
        if (oldTrimPath != null) {
          owner.deleteFile(oldTrimPath);
          if (!BitmapLoader.cacheDisabled && owner.memoryCache != null) {
            owner.memoryCache.remove(oldTrimPath);
          }
        }
        item.cachedTrimmedPath = null;
        oldTrimPath = null;
      }

      // Loading from source means the raw cache was unusable, so its file and memory entry are
      // dropped as well.
      if (final_path == PATH_ORIGIN) {
        if (oldKey != null) {
          owner.deleteFile(oldKey);
          if (!BitmapLoader.cacheDisabled && owner.memoryCache != null) {
            owner.memoryCache.remove(oldKey);
          }
        }
        item.cachedKeyPath = null;
        oldKey = null;
      }

      // Passed to saveBitmap. It is set when a save is already pending as the result moves on to a
      // new bitmap, so the queued copy can be recycled once written.
      boolean recycleAfterSave;
      if (bitmap != null && !bitmap.isRecycled()) {
        // A source bitmap replaces anything queued earlier and becomes the only pending save,
        // under newKey.
        if (final_path == PATH_ORIGIN) {
          deferedToSaveAsync.clear();
          deferedToSaveAsync.put(newKey, bitmap);
          item.cachedKeyPath = newKey;
          toSave = bitmap;
        }

        if (!noNeedToTrim) {
          Bitmap trimmed = BitmapLoader.applyTransform(request.getContext(), bitmap, item,
              owner.maxWidth, owner.maxHeight, false);
          // If applyTransform returns null, a recycled bitmap or its own input, there is no
          // trimmed copy: cachedTrimmedPath is cleared and the untrimmed bitmap is kept.
          if (trimmed != null && !trimmed.isRecycled() && trimmed != bitmap) {
            item.cachedTrimmedPath = newTrimPath;
            // With a save pending, the input is recycled only if it is not the queued bitmap,
            // which must survive until saveBitmap runs. With nothing pending, the input is
            // recycled now and the trimmed result is queued if owner.cacheEnabled.
            if (deferedToSaveAsync.size() > 0) {
              if (bitmap != null && toSave != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
              }
              recycleAfterSave = true;
            } else {
              if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
              }
              if (owner.cacheEnabled) {
                deferedToSaveAsync.put(newTrimPath, trimmed);
                toSave = trimmed;
              }
              recycleAfterSave = false;
            }
            // The trimmed result supersedes any raw bitmap cached under oldKey, so that memory
            // entry is evicted.
            if (oldKey != null && !BitmapLoader.cacheDisabled && owner.memoryCache != null) {
              owner.memoryCache.remove(oldKey);
            }
            bitmap = trimmed;
            loadedKey = newTrimPath;
          } else {
            item.cachedTrimmedPath = null;
            recycleAfterSave = false;
          }
        } else {
          recycleAfterSave = false;
        }

        // Filtering follows the same recycle-and-queue rules as trimming and evicts the superseded
        // trimmed entry.
        if (bitmap != null && !bitmap.isRecycled() && !noNeedToFilter) {
          Bitmap filtered = owner.applyFilter(request.getContext(), bitmap, item);
          if (filtered != null && !filtered.isRecycled() && filtered != bitmap) {
            item.cachedFullPath = newFilterPath;
            if (deferedToSaveAsync.size() > 0) {
              if (bitmap != null && toSave != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
              }
              recycleAfterSave = true;
            } else {
              if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
              }
              if (owner.cacheEnabled) {
                deferedToSaveAsync.put(newFilterPath, filtered);
              }
            }
            if (oldTrimPath != null && !BitmapLoader.cacheDisabled && owner.memoryCache != null) {
              owner.memoryCache.remove(oldTrimPath);
            }
            bitmap = filtered;
          } else {
            item.cachedFullPath = null;
            newFilterPath = loadedKey;
          }
        } else {
          // From here on newFilterPath serves as the memory key, so it must name the form of the
          // bitmap actually returned, for example the loaded key when no filter was applied.
          newFilterPath = loadedKey;
        }
      } else {
        newFilterPath = loadedKey;
        recycleAfterSave = false;
      }

      // put into cache
      owner.storeInMemory(newFilterPath, bitmap);


      // refresh the icon if one is already cached
      String iconPath = item.getIconPath();
      // Only an icon already in memory is rebuilt, scaled from the new bitmap to thumbnailSize.
      // When the memory cache is off the scaled copy is recycled, since nothing would hold it.
      Bitmap cachedIcon = owner.getFromMemory(iconPath);
      if (cachedIcon != null && !cachedIcon.isRecycled()) {
        Bitmap iconBmp = BitmapLoader.scaleBitmap(bitmap, owner.thumbnailSize);
        if (iconBmp != bitmap && !iconBmp.isRecycled()) {
          if (!BitmapLoader.cacheDisabled && owner.memoryCache != null) {
            owner.memoryCache.remove(iconPath);
            owner.storeInMemory(iconPath, iconBmp);
          } else {
            iconBmp.recycle();
          }
        }
      }

      if (owner.activeTasks != null) {
        owner.activeTasks.remove(request);
      }
      // The result is sent before any disk write, so the caller does not wait on saveBitmap.
      Message msg = callback.obtainMessage();
      msg.obj = bitmap;
      callback.sendMessage(msg);
      if (deferedToSaveAsync.size() > 0) {
        // Without the request's cache flag nothing is written, and the queued bitmaps are recycled
        // instead when recycleAfterSave is set.
        if (request.isCacheEnabled()) {
          for (String key : deferedToSaveAsync.keySet()) {
            owner.saveBitmap(key, deferedToSaveAsync.get(key), recycleAfterSave);
          }
          deferedToSaveAsync.clear();
        } else if (recycleAfterSave) {
          for (String key : deferedToSaveAsync.keySet()) {
            Bitmap remove = deferedToSaveAsync.get(key);
            if (remove != null && !remove.isRecycled()) {
              remove.recycle();
            }
          }
        }
      }
    } catch (Exception e) {
      // A caught Exception still removes the request from activeTasks and posts null, so the
      // handler gets a reply.
      e.printStackTrace();
      if (owner.activeTasks != null) {
        owner.activeTasks.remove(request);
      }
      Message msg = callback.obtainMessage();
      msg.obj = null;
      callback.sendMessage(msg);
    }
  }
}
