/*
 * Loads the list of video slide configurations, either from a local JSON file or by first
 * downloading it from Firebase Storage, and delivers it to a SlideLoadListener.
 * loadSlidesInBackground runs fetchSlides on a worker thread, which uses a SharedPreferences
 * expiry and the file's presence to decide whether to download. The download's success and failure
 * handlers, or the local path directly, hand the file text to parseAndCache. parseAndCache turns
 * the JSON into a list sorted by sort number; on failure it passes -1 as the key's max age and
 * posts an error. Every outcome reaches the listener through a Runnable posted to the main-thread
 * executor.
 */
package app.evvovio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.image.cache.SlideConfig;
import app.image.cache.ThreadPoolExecutors;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频幻灯片配置的加载器
 */
public class ValtaTroLoader {

    /**
     * 回调接口，返回视频幻灯片列表
     */
    public interface SlideLoadListener {
        /**
         * Called through the main-thread executor with the list sorted by ascending sort number.
         */
        void onSlidesLoaded(List<ValtaTroNetBean> slides);

        /**
         * Called through the main-thread executor on every failure path, with no detail about the
         * cause.
         */
        void error();
    }

    /**
     * Static bridge that SlideSuccessHandler and SlideFailureHandler use to reach parseAndCache.
     */
    public static void parseSlides(ValtaTroLoader loader, String content, Context context, SlideLoadListener listener, String key) {
        loader.parseAndCache(content, context, listener, key);
    }

    /**
     * Static bridge that SlideRefreshTask uses to run fetchSlides on the worker thread.
     */
    public static void loadSlides(ValtaTroLoader loader, Context context, SlideLoadListener listener, boolean isHomeSlide) {
        loader.fetchSlides(context, listener, isHomeSlide);
    }

    /**
     * 解析并回调
     *
     * @param content  json 文件内容
     * @param context  上下文
     * @param listener 回调监听器
     * @param key      缓存有效期保存的 key
     */
    public final void parseAndCache(String content, Context context, SlideLoadListener listener, String key) {
        // Null content goes straight to an error. First -1 is passed as the key's max age;
        // isExpired treats a stored -1 as expired.
        if (content == null) {
            NetJsonCache cache = new NetJsonCache(context);
            cache.setNetApiMaxAge(context, key, -1L);
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideNullNotifier(this, listener));
            return;
        }
        try {
            Gson gson = new Gson();
            // Gson returns null rather than throwing for empty input. An empty file, or readFile's
            // empty result after a read failure, therefore takes the null branch below.
            ArrayList<ValtaTroNetBean> slides =
                    gson.fromJson(content, new SlideListToken(this).getType());
            if (slides == null) {
                new NetJsonCache(context).setNetApiMaxAge(context, key, -1L);
                ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideParseErrorNotifier(this, listener));
                return;
            }
            // Sorts in place by ascending sort number; Collections.sort is stable, so slides with
            // equal numbers keep their order from the file.
            Collections.sort(slides, new SlideSortComparator(this));
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideSuccessNotifier(this, listener, slides));
        } catch (Exception e) {
            e.printStackTrace();
            NetJsonCache cache = new NetJsonCache(context);
            cache.setNetApiMaxAge(context, key, -1L);
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideExceptionNotifier(this, listener));
        } catch (Throwable t) {
            t.printStackTrace();
            NetJsonCache cache = new NetJsonCache(context);
            cache.setNetApiMaxAge(context, key, -1L);
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideErrorNotifier(this, listener));
        }

    }

    /**
     * 在后台线程获取视频幻灯片配置列表
     */
    public void loadSlidesInBackground(final SlideLoadListener listener, final Context context, boolean isHomeSlide) {
        // Returns at once; the network and file work run on the executor's thread, and results
        // come back through the listener.
        ThreadPoolExecutors.getExecutor().execute(new SlideRefreshTask(this, context, listener, isHomeSlide));
    }

    /**
     * An exception here is logged and reported to the listener as an error.
     */
    public final void fetchSlides(final Context context, final SlideLoadListener listener, final boolean isHomeSlide) {
        try {
            // Creates the JSON cache directory on first use, so the download has somewhere to
            // write and readFile somewhere to read.
            File path = new File(NetJsonCache.JSON_FILE_PRE + context.getPackageName() + "/json/");
            if (!path.exists()) {
                path.mkdirs();
            }
            File cacheFile;
            if (isHomeSlide) {
                cacheFile = new File(path, "homeslide.json");
            } else {
                cacheFile = new File(path, "VideoSlides.json");
            }

            // 云端配置地址
            String url;
            if (isHomeSlide) {
                // The home-slide URL comes from SlideConfig and may be empty, in which case no
                // download is started below.
                url = SlideConfig.getSlideSetting(context);
            } else {
                url = "gs://app-bucket.example/VideoSlides.json";
            }
            // This key also names the SharedPreferences entries that isExpired reads and
            // saveMaxAge writes. A download starts below when the key is expired or the file is
            // missing, and the URL is non-empty. For example, an expired key with an empty URL
            // falls through to reading the local file.
            final String key;
            if (isHomeSlide) {
                key = "key_home_slide_expires";
            } else {
                key = "key_video_slide_expires";
            }

            // 文件超过有效期或者本地不存在优先从网络下载，网络下载失败之后会读本地可能存在旧的
            if ((isExpired(context, key) || !cacheFile.exists()) && !TextUtils.isEmpty(url)) {
                // 从云端下载到本地缓存文件
                FirebaseStorage storage = FirebaseStorage.getInstance();
                // Retry limits are capped at one second, so a failed download reaches
                // SlideFailureHandler quickly and any existing cached file is used instead.
                storage.setMaxDownloadRetryTimeMillis(1000L);
                storage.setMaxOperationRetryTimeMillis(1000L);
                storage.setMaxUploadRetryTimeMillis(1000L);

                // getFile overwrites cacheFile asynchronously, and fetchSlides returns before
                // either listener runs.
                FileDownloadTask task = storage.getReferenceFromUrl(url).getFile(cacheFile);
                task.addOnSuccessListener(new SlideSuccessHandler(this, context, key, cacheFile, listener));
                task.addOnFailureListener(new SlideFailureHandler(this, cacheFile, context, listener, key));
            } else {
                // No download was started: an existing file is parsed synchronously on the calling
                // thread, even if expired, which happens when the URL is empty.
                if (cacheFile.exists()) {
                    parseAndCache(readFile(cacheFile), context, listener, key);
                } else {
                    // Reached only with an empty URL and no cached file, so there is nothing to
                    // load.
                    ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideEmptyNotifier(this, listener));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ThreadPoolExecutors.MainThreadExecutor.getInstance().execute(new SlideExceptionNotifier(this, listener));
        }
    }

    /**
     * Reads the file as UTF-8 and appends a newline after every line, so lines "a" and "b" yield
     * "a\nb\n". A read failure is only logged, and whatever was read so far is returned: possibly
     * an empty string, never null. Closing the InputStreamReader also closes the FileInputStream
     * beneath it.
     */
    public String readFile(File jsonFile) {
        StringBuilder sb = new StringBuilder("");
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(new FileInputStream(jsonFile), "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);

                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Both entries default to -1, so a key that was never saved counts as expired. Otherwise the
     * key expires once saved time plus max age is reached: saved at 1000 with max age 604800000,
     * it is expired from 604801000 onward.
     */
    public boolean isExpired(Context context, String key) {
        SharedPreferences prefCache = context.getSharedPreferences("net_api_max_age", 0);
        long timeNow = prefCache.getLong(key + "_now", -1L);
        long maxAge = prefCache.getLong(key + "_max_age", -1L);
        if (maxAge == -1L) {
            return true;
        } else {
            return timeNow + maxAge <= System.currentTimeMillis();
        }
    }

    /**
     * Stores the current time and the max age under key + "_now" and key + "_max_age" in the
     * preferences file isExpired reads. commit writes synchronously, so the values are stored
     * before parsing starts.
     */
    public void saveMaxAge(Context context, String key, long maxAge) {
        SharedPreferences prefAge = context.getSharedPreferences("net_api_max_age", 0);
        SharedPreferences.Editor editor = prefAge.edit();
        editor.putLong(key + "_now", System.currentTimeMillis());
        editor.putLong(key + "_max_age", maxAge);
        editor.commit();
    }

}
