/*
 * Loads a theme.json test resource with Gson and runs ThemeRes.applyTheme against its folder. It
 * then checks what applyTheme fills in: the background colour, online flag, front and back effect
 * timing, the single transition built from the theme's texture, the one special effect and the
 * filter list. Paths in the results join the json's parent folder with relative names.
 */
package app.theme.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.ixvoro.sys.resource.WBRes;
import org.ixvoro.videoeditor.theme.json.VIThemeJson;
import org.ixvoro.videoeditor.trans.TransRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeResTest {

    @Test
    public void applyThemeBuildsEffectsFromThemeJson() throws Exception {
        // The classpath resource is turned into a real file so that its parent folder can serve as
        // the root for relative paths.
        File json = new File(getClass().getClassLoader().getResource("theme/basic/theme.json").toURI());
        String root = json.getParent();
        VIThemeJson themeJson;
        try (Reader reader = new FileReader(json)) {
            // Parses the raw theme into VIThemeJson, whose effectList applyTheme then prunes.
            themeJson = new Gson().fromJson(reader, VIThemeJson.class);
        }
        Context context = RuntimeEnvironment.getApplication();

        ThemeRes theme = new ThemeRes();
        // effectList is checked on the parsed object itself afterwards, so applyTheme removes
        // entries from that list in place.
        theme.applyTheme(context, themeJson, root, false);

        // the unnamed factory effect (4) and the item whose json is missing (7) are dropped
        assertEquals(5, themeJson.effectList.size());
        // An opaque ARGB colour with full alpha.
        assertEquals(0xFF112233, theme.backgroundColor);
        assertEquals(1, theme.onlineResFlag);
        assertTrue(theme.hasFrontEffect);
        assertEquals(800, theme.frontDuration);
        assertTrue(theme.hasBackEffect);
        assertEquals(600, theme.backDuration);
        assertEquals(1, theme.backStartEndType);

        assertEquals(1, theme.transResList.size());
        TransRes tr = theme.transResList.get(0);
        assertEquals("fade", tr.path);
        // The transition reports index -1 and layer 700.
        assertEquals(-1, tr.getIndex());
        assertEquals(700, tr.getLayer());
        assertEquals(TransRes.ResType.FILTER, tr.getType());
        // label carries the theme's icon path, and the name carries the texture file path, both
        // under root.
        assertEquals(root + File.separator + "icon.png", tr.label);
        assertEquals(root + File.separator + "trans1" + File.separator + "t.png", tr.getName());
        // overlayMode of the material that uses the first texture
        assertEquals(2, tr.getDuration());
        // Priority 3 is copied from the theme entry.
        assertEquals(3, tr.priority);
        // the materialId -2 animation survives the copy kept in the list
        assertTrue(tr.loop);
        // Speed, pitch, pivot and position are compared with a 1e-6 tolerance, since they are
        // floats parsed from json.
        assertEquals(0.8f, tr.speed, 1e-6);
        assertEquals(0.6f, tr.pitch, 1e-6);
        assertEquals(0.2f, tr.pivot.x, 1e-6);
        assertEquals(0.1f, tr.pivot.y, 1e-6);
        assertEquals(0.3f, tr.position.x, 1e-6);
        assertEquals(0.4f, tr.position.y, 1e-6);

        assertEquals(1, theme.specialEffectList.size());
        SpecialEffectRes sfx = theme.specialEffectList.get(0);
        assertEquals("Shake", sfx.getName());
        assertEquals("shake", sfx.getEffectName());
        assertEquals(3, sfx.getCategoryId());
        assertEquals(7, sfx.getSubId());
        assertEquals(5, sfx.themeItemId);
        // The icon path is joined under root, and the icon type is set to ONLINE.
        assertEquals(root + File.separator + "sfx" + File.separator + "s.png", sfx.getIconFileName());
        assertEquals(WBRes.LocationType.ONLINE, sfx.getIconType());

        // One filter resource, C1, is built from the theme.
        assertEquals(1, theme.filterResList.size());
        assertEquals("C1", theme.filterResList.get(0).getName());
    }
}
