package com.rensavo.muisc.videoeditor.video.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvVideoApplicationTest {

    @Test
    public void appStartsAndOpensTheTemplateLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MvVideoApplication);
        assertSame(app, MvVideoApplication.appContext);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(ValtaTroLib.class.getName(), found.get(0).activityInfo.name);

        ValtaTroLib lib = Robolectric.buildActivity(ValtaTroLib.class, launcher).setup().get();
        assertNotNull(lib.findViewById(R.id.recycler_view_layouts));
    }

    @Test
    public void memoryClassSetsOneMemoryFlag() {
        MvVideoApplication app = (MvVideoApplication) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(48);
        MvVideoApplication.mediumMemory = false;
        app.onCreate();
        assertEquals(48, app.memoryClass);
        assertFalse(MvVideoApplication.lowMemory);
        assertTrue(MvVideoApplication.mediumMemory);
        assertFalse(MvVideoApplication.highMemory);

        shadowOf(am).setMemoryClass(64);
        MvVideoApplication.mediumMemory = false;
        app.onCreate();
        assertFalse(MvVideoApplication.mediumMemory);
        assertTrue(MvVideoApplication.highMemory);
    }
}
