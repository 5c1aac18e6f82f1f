package com.rensavo.muisc.videoeditor.video.effect.valtatro.bean;

import android.content.Context;
import android.os.Environment;

import app.evvovio.ValtaTroLoader;

/**
 * Where downloaded json lists and templates are kept, and their expiry.
 */
public class NetJsonCache {

    /**
     * Followed by the package name and "/json/" or "/valtatro/".
     */
    public static String JSON_FILE_PRE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

    public NetJsonCache(Context context) {
    }

    /**
     * Same preferences ValtaTroLoader.isExpired reads; -1 marks the entry expired.
     */
    public void setNetApiMaxAge(Context context, String key, long maxAge) {
        new ValtaTroLoader().saveMaxAge(context, key, maxAge);
    }
}
