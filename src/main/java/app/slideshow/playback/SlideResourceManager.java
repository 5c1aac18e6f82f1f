/*
 * Holds the ordered InputRes list for a slideshow and derives timings from it: total duration,
 * each entry's start and end time, and which entry covers a given time. Bitmap work goes to a
 * BitmapLoader. Cache lookups return null while the loader is null or BitmapLoader.cacheDisabled
 * is set, and the asynchronous loads report a null result to their callback when there is no
 * loader. Queued work in pendingTasks runs later in runPendingTasks, which PlaybackHandler calls
 * for message 4096. setConfig swaps the theme, recomputes the start and end effect fields, and
 * evicts the old theme's textures from the cache.
 */
package app.slideshow.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import app.bitmap.loader.BitmapLoader;
import app.bitmap.loader.ImageRequest;
import app.theme.config.ThemeRes;
import org.ixvoro.videoeditor.resouce.InputRes;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectItem;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectTexture;
import org.ixvoro.videoeditor.theme.json.VIThemeJson;
import org.ixvoro.videoeditor.trans.TransRes;

/**
 * 幻灯片资源管理器。
 * <p>
 * 持有 InputRes 列表并计算时长；Bitmap 的加载与缓存委托给 BitmapLoader。
 */
public class SlideResourceManager {
	/**
	 * Stays null after the list constructor when the list is null; only the no-argument
	 * constructor and resetImageLoader set it unconditionally.
	 */
	public BitmapLoader imageLoader = null;      //图像加载器
	public List<InputRes> resList = null;        //资源列表
	/**
	 * Refreshed only by the list constructor, setResList and updateDuration, so edits made inside
	 * resList leave it stale until one of these runs.
	 */
	public int duration = 0;                     //总时长

  /**
   * runPendingTasks drains this while holding the list's own monitor, so tasks added under the
   * same lock never interleave with a drain.
   */
  public final LinkedList<Runnable> pendingTasks = new LinkedList<>();

	//--------------------- 视觉效果参数 ---------------------

	public ThemeRes config = null; //主题配置
	/**
	 * setConfig sets this when the theme has a front effect, with startFrom taking frontDuration
	 * and startTo taking transCount; otherwise all three stay false or 0.
	 */
	public boolean startEnabled = false;
	public boolean endEnabled = false;
	public int startFrom = 0;
	public int startTo = 0;
	/**
	 * With a back effect, endFrom takes backDuration and endTo takes sizeLimit; otherwise they
	 * stay 0.
	 */
	public int endFrom = 0;
	public int endTo = 0;

	public SlideResourceManager() {
		imageLoader = BitmapLoader.getInstance();
	}

	public SlideResourceManager(List<InputRes> resList) {
		this.resList = resList;

		if (this.resList != null) {
			if (imageLoader == null || BitmapLoader.cacheDisabled) {
				imageLoader = BitmapLoader.getInstance();
			}
		}

		duration = getTotalDuration();
	}

	public void setResList(List<InputRes> resList) {
		this.resList = resList;
		duration = getTotalDuration();
	}

	public List<InputRes> getResList() {
		return resList;
	}

	/**
	 * Returns the first entry whose running sum of totalLength exceeds time, unlike the duration
	 * methods, which use computeLength. With totalLengths 3000 and 2000, time 2999 gives entry 0,
	 * 3000 gives entry 1 and 5000 gives null.
	 */
	public InputRes getResAtTime(int time) {
		if (time < 0 || resList == null) {
			return null;
		}

		InputRes res = null;
		int length = 0;

		for (int i = 0; i < resList.size(); i++) {
			// A concurrent shrink makes that slot count as null instead of ending the search with
			// an exception.
			try {
				res = resList.get(i);
			} catch (IndexOutOfBoundsException e){
				e.printStackTrace();
				res = null;
			}

			if (res != null) {
				length += res.totalLength;    // 累加当前素材长度

				if(length > time) {
					return res;
				}
			}
		}
		return null;
	}

  public void resetImageLoader() {
    imageLoader = BitmapLoader.getInstance();
  }

  /** 执行积压的任务。 */
  public void runPendingTasks() {
    // 资源列表为空时不执行积压任务
    if (resList == null) {
      return;
    }
    if (imageLoader == null) {
      imageLoader = BitmapLoader.getInstance();
    }
    // Tasks run with the lock held, so other threads locking pendingTasks wait until the queue is
    // empty; an exception from a task stops the drain and leaves the remaining tasks queued.
    synchronized (pendingTasks) {
      while (!pendingTasks.isEmpty()) {
        pendingTasks.removeFirst().run();
      }
    }
  }

	//获取当前资源之前的累计时长
	public int getDurationBefore(int curIdx) {
		// Sums computeLength of the entries before curIdx, capped at the list size, then adds 10 once.
		// Lengths 3000 and 2000 with curIdx 2 give 5010. A null list gives 0 without the 10.
		int dur = 0;

		if (resList != null) {
			for (int i = 0; i < curIdx && i < resList.size(); i++) {
				InputRes res = resList.get(i);
				if (res != null) {
					dur += res.computeLength();
				}
			}
			dur += 10;
		}

		return dur;
	}

	/**
	 * Sums computeLength of each non-null entry and subtracts the last entry's transition
	 * duration; lengths 3000 and 2000 with a last transition of 500 give 4500. The sum holds the
	 * list's monitor.
	 */
	public int getTotalDuration() {
		int duration = 0;

		if (resList != null) {
			synchronized (resList) {
				for (int index = 0; index < resList.size(); index++) {
					//如果是最后一个，时长-Transition时长
					InputRes res = resList.get(index);
					if (res != null) {
						duration += res.computeLength();

						// A null last entry means nothing is subtracted.
						if (index == resList.size() - 1) {
							duration -= res.getTransDuration();
						}
					}
				}
			}
		}

		return duration;
	}

	/**
	 * 根据索引获取 InputRes
	 */
	public InputRes getResByIndex(int index) {
		if (resList != null && index >= 0 && index < resList.size()) {
			return resList.get(index);
		}
		return null;
	}

	/**
	 * 设置缩略图尺寸
	 */
	public void setThumbnailSize(int size) {
		if (imageLoader != null) {
			imageLoader.setThumbnailSize(size);
		}
	}

	/**
	 * 获取资源数量
	 */
	public int getResCount() {
		return resList != null ? resList.size() : 0;
	}

	/**
	 * 获取资源开始时间
	 */
	public int getResStartTime(InputRes res) {
		// Sums computeLength of the entries before res and adds 10. contains and indexOf use
		// equals, so duplicates give the first match's start. A res not in the list gives 0, while
		// the first entry gives 10.
		if (res == null || resList == null || !resList.contains(res)) {
			return 0;
		}

		int index = resList.indexOf(res);
		if (index < 0 || index >= resList.size()) {
			return 0;
		}

		int startTime = 0;
		for (int i = 0; i < index; i++) {
			InputRes prevRes = resList.get(i);
			if (prevRes != null) {
				startTime += prevRes.computeLength();    // 累加之前所有素材的长度
			}
		}

		startTime += 10;
		return startTime;
	}

	/**
	 * 获取资源（支持循环）
	 */
	public InputRes getResWrapped(int index) {
		// Negative and past-end indexes both map to 0: with 3 entries, -1 and 5 each return entry
		// 0, and 2 returns entry 2.
		if (resList == null || resList.size() <= 0) {
			return null;
		}

		// 处理负数索引和循环
		if (index < 0) {
			index = 0;
		}

		if (index >= resList.size()) {
			index = 0;
		}

		if (index <= resList.size()) {
			return resList.get(index);
		}
		return null;
	}

	/**
	 * 释放所有资源
	 */
	public void releaseAll() {
		// With no loader, nothing runs, so no file is deleted either. Each entry has its cached
		// bitmaps evicted unless caching is disabled, and its trimmed and full cache files are
		// deleted and their paths nulled. Only kind-2 entries also have the key path evicted, and
		// that path is neither deleted nor cleared.
		if (imageLoader != null && resList != null) {
			// 释放所有资源的Bitmap
			for (InputRes res : resList) {
				if (imageLoader != null && !BitmapLoader.cacheDisabled) {
					// Solid colour entries (kind 2) also have a key entry to evict.
					if (res.kind == 2) {
						imageLoader.evict(res.cachedKeyPath);
					}
					imageLoader.evict(res.cachedTrimmedPath);
					imageLoader.evict(res.cachedFullPath);
				}

				// 删除缓存文件（如果存在）
				deleteFile(res.cachedTrimmedPath);
				deleteFile(res.cachedFullPath);

				// 清除资源路径
				res.cachedTrimmedPath = null;
				res.cachedFullPath = null;
			}
		}
	}

	/**
	 * 获取资源结束时间
	 */
	public int getResEndTime(InputRes res) {
		// A res not in the list gives 0.
		if (res == null || resList == null || !resList.contains(res)) {
			return 0;
		}

		int index = resList.indexOf(res);
		if (index < 0 || index >= resList.size()) {
			return 0;
		}

		// Sums totalLength up to and including index, then subtracts either computeLength plus 10 or
		// the transition length. With totalLengths 3000 and 2500, index 1, length 2000 and no
		// transition, the result is 3490.
		int endTime = 0;
		for (int i = 0; i <= index; i++) {
			InputRes currentRes = resList.get(i);
			if (currentRes != null) {
				endTime += currentRes.totalLength;

				if (i == index) {
					TransRes trans = currentRes.getTransRes();
					// 有 Transition 时减去 Transition 长度，否则减去素材长度加 10
					if (trans == null || trans.getIndex() == 2131624068) {
						endTime -= currentRes.computeLength() + 10;
					} else {
						endTime -= currentRes.getTransDuration();
					}
				}
			}
		}
		return endTime;
	}

	/**
	 * 获取资源索引
	 */
	public int indexOfRes(InputRes res) {
		// Returns -1 for null or absent; equals-based, so the first equal entry's index wins.
		if (res != null && resList != null && resList.contains(res)) {
			return resList.indexOf(res);
		}

		return -1;
	}
	
	/**
	 * 重新计算并更新总时长，返回计算得到的时长。
	 */
	public int updateDuration() {
		// Computes the same sum as getTotalDuration without locking resList. An entry that
		// vanishes mid-loop is skipped instead of failing, and the result is also stored in
		// duration.
		int newDuration = 0;
		
		try {
			if(resList != null && resList.size() > 0)
			{
				for(int i = 0; i < resList.size(); i++) {
					InputRes res = null;
					try {
						res = resList.get(i);
					} catch (IndexOutOfBoundsException e){
						e.printStackTrace();
					}

					if (res != null) {
						newDuration += res.computeLength();

						if (i == resList.size() - 1) {
							newDuration -= res.getTransDuration();
						}
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
		this.duration = newDuration;
		return newDuration;
	}
	
	public void setCacheEnabled(boolean enabled) {
		if (imageLoader != null) {
			imageLoader.setCacheEnabled(enabled);
		}
	}

	public Bitmap getCachedBitmap(String path) {
		// Returns null without asking the loader when BitmapLoader.cacheDisabled is set.
		if (imageLoader != null && !BitmapLoader.cacheDisabled) {
			return imageLoader.getCachedBitmap(path);
		}
		return null;
	}

	/**
	 * 从缓存获取资源 Bitmap
	 */
	public Bitmap getResBitmap(InputRes res) {
		if (res != null && imageLoader != null && !BitmapLoader.cacheDisabled) {
			// Finds a bitmap only if it was cached under the same getOutputPath string.
			return imageLoader.getCachedBitmap(res.getOutputPath());
		}
		return null;
	}

	public void setLoaderSize(int width,int height){
		if(imageLoader != null){
			imageLoader.setMaxSize(width,height);
		}
	}

	/**
	 * 异步加载资源 Bitmap（委托给 BitmapLoader.requestBitmap 处理）
	 * @param callback 加载完成回调
	 */
	public Bitmap loadResBitmap(Context context, InputRes res, ImageRequest.LoadCallback callback, boolean needCache) {
		if (imageLoader != null) {
			return imageLoader.requestBitmap(context,res,callback,needCache);
		} else if (callback != null) {
			// Without a loader the callback fires at once, with res as its only non-null argument,
			// and null is returned.
			callback.onResult(null, res,null);
		}
		return null;
	}

	/**
	 * 同步加载图片
	 */
  public Bitmap getResImageSync(Context context, InputRes res) {
		if (imageLoader != null) {
	    return imageLoader.prepareBitmap(context,res);
		} else {
			Log.i("SlideShow", "-------getResImageSync-------mResLoader is null!");
		}

	    return null;
	}

	/**
	 * 删除文件
	 */
	public void deleteFile(String filePath) {
		// Null or empty paths and missing files are ignored; File.delete's boolean result is not
		// checked.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按路径加载 Bitmap（委托给 BitmapLoader.requestBitmapFromPath 处理）
	 * @param path 图片路径
	 * @param callback 加载完成回调
	 */
  public Bitmap loadPathBitmap(Context context,String path,boolean fromAsset,ImageRequest.LoadCallback callback, boolean needCache) {
	if(imageLoader != null)
  	{
  		return imageLoader.requestBitmapFromPath(context,path,fromAsset,callback,needCache);
  	}
  	else if (callback != null)
  	{
  		// Without a loader the callback gets the path as its only non-null argument.
  		callback.onResult(null,null,path);
  	}
  	return null;
	}

  public void cacheBitmap(String path, Bitmap bitmap) {
	  // Recycled bitmaps are refused, since a recycled bitmap can no longer be drawn.
	  if (imageLoader == null || path == null || bitmap == null || bitmap.isRecycled()) {
	  	return;
	  }
	  imageLoader.cacheBitmap(path,bitmap);
  }

	public void setConfig(ThemeRes config) {
		// The old config is captured first so its textures can be evicted after the swap.
		ThemeRes oldConfig = this.config;

		if (oldConfig == null) {
			this.config = config;
		} else {
			//多线程使用时，需要在这里lock，防止线程冲突
			synchronized (oldConfig) {
				this.config = config;
			}
		}

		// All six effect fields are cleared before the new config is read, so a null config or a
		// theme without either effect leaves them disabled at 0.
		this.startEnabled = false;
		this.startFrom = 0;
		this.startTo = 0;

		this.endEnabled = false;
		this.endFrom = 0;
		this.endTo = 0;

		if (this.config != null) {   //前景
			if (this.config.hasFrontEffect) {
				this.startEnabled = true;
				this.startFrom = this.config.frontDuration;
				this.startTo = this.config.transCount;
			} else {
				this.startEnabled = false;
				this.startFrom = 0;
				this.startTo = 0;
			}

			if (this.config.hasBackEffect) {
				this.endEnabled = true;
				this.endFrom = this.config.backDuration;
				this.endTo = this.config.sizeLimit;
			} else {
				this.endEnabled = false;
				this.endFrom = 0;
				this.endTo = 0;
			}
		} else {
			this.startEnabled = false;
			this.endEnabled = false;
		}

		// 清理旧主题纹理在缓存中的条目
		if (imageLoader != null && !BitmapLoader.cacheDisabled && oldConfig != null) {
			VIThemeJson themeJson = oldConfig.themeJson;
			if (themeJson != null && themeJson.effectList != null) {
				for (VIThemeEffectItem effectItem : themeJson.effectList) {
					if (effectItem.effectRes != null && effectItem.effectRes.textures != null) {
						for (VIThemeEffectTexture texture : effectItem.effectRes.textures) {
							imageLoader.evict(texture.fileName);
						}
					}
				}
			}
		}
    }



}
