/*
 * Reads a text file from app assets or from the file system and parses it with Gson into the
 * requested type. loadObject returns null for an empty path, a null context, empty text or any
 * parse failure, and only prints the failure. Both readers join lines without separators, so line
 * breaks are dropped. On an IOException a reader returns whatever text it had read so far.
 */
package app.image.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonResourceLoader {
    public static <T> T loadObject(Context context, String path, boolean fromAssets, Class<T> type) {
        String text;
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(path) && context != null) {
            try {
                Gson gson = new Gson();
                if (fromAssets) {
                    text = readAssetText(path, context);
                } else {
                    text = readFileText(path, context);
                }
                if (!TextUtils.isEmpty(text)) {
                    return gson.fromJson(text, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    public static String readFileText(String path, Context context) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))))) {
            context.getAssets();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return sb.toString();
                }
                // readLine strips the line terminator, so "{\n}" becomes "{}".
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened gives an empty result, which loadObject answers with
            // null.
            return sb.toString();
        }
    }

    public static String readAssetText(String path, Context context) {
        StringBuilder sb = new StringBuilder();
        AssetManager assets = context.getAssets();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open(path)))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    return sb.toString();
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return sb.toString();
        }
    }
}
