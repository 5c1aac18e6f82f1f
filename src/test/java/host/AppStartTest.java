/*
 * Starts the app under Robolectric and captures one screen. It grants the package's own requested
 * permissions, reports a GL ES version, and registers a media provider that may be filled from a
 * folder. It then builds the chosen activity from the intent and runs the main looper for a while,
 * so that posted work lands. Afterwards it draws the decor view into a bitmap, writes it as PNG
 * and prints the view tree depth-first. The launcher assertions run last and only for the default
 * launch.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.rensavo.muisc.videoeditor.video.effect.MvVideoApplication;
import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.ui.ValtaTroLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app on this host. {@code mvn test -Dtest=AppStartTest} opens the launcher
 * screen; {@code -Dstart.activity=<class>} opens another, with string extras from
 * {@code -Dstart.extras=key=value,...}; {@code -Dstart.media=<folder>} fills the media provider with
 * the image and video files there. Saves target/start-&lt;Activity&gt;.png and prints the view tree.
 * Without start.activity it is the test that the app starts into the template library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // The permissions are read back from the manifest's requested list, so every one the app
        // asks for is granted without naming them here.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Every phone reports OpenGL ES 2 or later; the preview's GL view asks for it.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Registered under the MediaStore authority so the app's media queries reach this
        // provider; it stays empty when start.media is unset.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String mediaDir = System.getProperty("start.media", "");
        if (!mediaDir.isEmpty()) {
            media.addFolder(new File(mediaDir));
        }

        String name = System.getProperty("start.activity", "");
        // With no start.activity the launcher intent of this package is used; otherwise the named
        // class is resolved inside this package.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent().setClassName(pkg, name);
        // An unset property splits into one empty string, which has no '=' and is skipped. "a=b=c"
        // gives key a and value "b=c" because only the first '=' splits. An entry starting with
        // '=' has eq 0 and is skipped.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        // The class comes from the intent's component, so both paths end here the same way; a
        // class that is not an Activity fails the asSubclass cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of 100 ms looper time plus a 50 ms real sleep make about 2 s simulated and
        // 1 s wall time. This lets background threads post results that the looper then runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        View decor = activity.getWindow().getDecorView();
        // Relies on setup() having laid out the decor; createBitmap throws if the width or height
        // is zero.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The file is named after the activity, e.g. target/start-ValtaTroLib.png for the default
        // launch.
        File png = new File("target", "start-" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + type.getName() + " saved to " + png.getAbsolutePath());
        print(decor, "");

        // A run with a named activity only captures and prints the screen; the checks below hold
        // just for the launcher.
        if (name.isEmpty()) {
            assertSame(app, MvVideoApplication.appContext);
            assertEquals(ValtaTroLib.class, type);
            assertNotNull(activity.findViewById(2131296607));
            assertNotNull(activity.findViewById(R.id.recycler_view_layouts));
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // An id with no resource entry makes getResourceEntryName throw, so the raw number is
        // printed instead.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        // A line reads like "TextView #title 320x48 gone \"Hi\"", with the state and text parts
        // present only when they apply.
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        // Children follow their parent, each level indented two more spaces.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
