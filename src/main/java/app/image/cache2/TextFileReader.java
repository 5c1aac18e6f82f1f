/*
 * Reads a whole text file, from the app's assets or from the file system, and parses it with Gson
 * into the given class. Lines are joined with no separator, because readLine strips line endings.
 * Read and parse failures are printed rather than thrown and end in a null result or an empty or
 * partial string.
 */
package app.image.cache2;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFileReader {

    /**
     * Returns null for an empty path, a null context, empty text, or any exception or error while
     * reading or parsing.
     */
    public static <T> T loadJson(Context context, String path, boolean isAssets,  Class<T> type) {
        if (TextUtils.isEmpty(path) || context == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String text = isAssets ? readAssetText(path, context) : readFileText(path, context);
            if (!TextUtils.isEmpty(text)) {
                return gson.fromJson(text, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the platform default charset. An IOException partway through returns the lines read so
     * far, and a missing file gives an empty string.
     */
    public static String readFileText(String path, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager as = context.getAssets();
            br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * Opens the path through AssetManager, relative to the assets folder.
     */
    public static String readAssetText(String path, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            AssetManager as = context.getAssets();
            br = new BufferedReader(new InputStreamReader(as.open(path)));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
