/*
 * Application subclass that installs multidex, stores the application context in a static, and
 * sorts the device's per-app heap limit into static low, medium or high memory flags. Only the
 * main process, found by reading its name from /proc and comparing it with the package name,
 * creates the silent "save" notification channel (Android O and later) and starts the analytics
 * agent. On Android M and later it then replaces the VM StrictMode policy.
 */
package com.rensavo.muisc.videoeditor.video.effect;

import androidx.multidex.MultiDex;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import analytics.sdk.core.AnalyticsAgent;
import analytics.sdk.core.AnalyticsOption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;


public class MvVideoApplication extends Application {
    public static boolean videoSaved = true;
    public static Context appContext;
    public int memoryClass;
    public String extraInfo = "";
    public static boolean lowMemory;
    public static boolean mediumMemory;
    public static boolean highMemory;
    public static String channelId = "save";

    /**
     * Reads /proc/<pid>/cmdline, which ends in NUL characters that trim removes because it strips
     * every char at or below U+0020; any failure, such as readLine returning null, yields null.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine().trim();
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void createNotificationChannel() {
        // The channel id and its visible name are both "save", with sound, vibration and badge
        // switched off; NotificationChannel exists only from API 26, so callers must check the SDK
        // level first.
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, since MultiDex needs the base context to load
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = am.getMemoryClass();
        // getMemoryClass is the heap limit in megabytes: 32 sets lowMemory, 48 sets mediumMemory,
        // and 64 or more sets highMemory.
        lowMemory = am.getMemoryClass() <= 32;
        if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
            mediumMemory = true;
        }
        highMemory = am.getMemoryClass() >= 64;
        String processName = getProcessName();
        // Other app processes run onCreate too, so matching the package name keeps channel and
        // analytics setup to the main process; a null name skips it.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            try {
                AnalyticsAgent.Builder builder = new AnalyticsAgent.Builder();
                builder.setLogEnabled(false);
                builder.setCaptureUncaughtExceptions(true);
                builder.setIncludeBackgroundSessions(true);
                builder.setLogLevel(2);
                builder.setReportLocation(false);
                builder.setOption(AnalyticsOption.STANDARD);
                builder.build(this, "YOUR_ANALYTICS_API_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Installs a fresh VM policy so that file:// URIs can be shared
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }
}
