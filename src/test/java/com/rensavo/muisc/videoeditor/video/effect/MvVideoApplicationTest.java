/*
 * Checks that MvVideoApplication.onCreate stores the ActivityManager memory class in memoryClass
 * and sorts it into static flags. Under the test's setup, 48 sets only mediumMemory, while 64
 * leaves mediumMemory clear and sets highMemory.
 */
package com.rensavo.muisc.videoeditor.video.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MvVideoApplicationTest {

    @Test
    public void memoryClassSetsOneMemoryFlag() {
        MvVideoApplication app = (MvVideoApplication) RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(48);
        // The flags are static, so mediumMemory is reset before each onCreate. The assertions then
        // reflect what that call wrote, not a value left over from earlier.
        MvVideoApplication.mediumMemory = false;
        app.onCreate();
        assertEquals(48, app.memoryClass);
        assertFalse(MvVideoApplication.lowMemory);
        assertTrue(MvVideoApplication.mediumMemory);
        assertFalse(MvVideoApplication.highMemory);

        // The second onCreate runs on the same application instance, with only the shadowed memory
        // class changed.
        shadowOf(am).setMemoryClass(64);
        MvVideoApplication.mediumMemory = false;
        app.onCreate();
        assertFalse(MvVideoApplication.mediumMemory);
        assertTrue(MvVideoApplication.highMemory);
    }
}
