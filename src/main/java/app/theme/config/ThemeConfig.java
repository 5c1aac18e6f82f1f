/*
 * Mutable holder of theme settings, all public fields whose defaults stay in force until
 * ThemeRes.applyTheme or other code overwrites them.
 */
package app.theme.config;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

public class ThemeConfig {

    public String themeName = null;
    public int themeType = 0;
    public String themeIconName = null;

    public int themeFlagD = 0;

    /**
     * 0 when the theme is read from assets, 1 otherwise, as set by applyTheme.
     */
    public int onlineResFlag = 0;
    public int frameRate = 30;


    public boolean hasSpecialBg = false;
    public String rootPath = null;
    // music part
    public int musicPathType = 0;
    public String musicFileName = null;
    public int musicSaveType = 0;
    public int musicStartMs = 0;
    /**
     * Stays -1 until a theme supplies its own end time.
     */
    public int musicEndMs = -1;

    // front and back effect part
    public boolean hasFrontEffect = false;
    public boolean hasBackEffect = false;

    public int frontStartEndType = 0;
    public int backStartEndType = 0;

    public int frontDuration = 0;
    public int transCount = 0;
    public int backDuration = 0;

    public int sizeLimit = 0;

    public boolean hasMask = false;

    public List<Integer> resIds = null;
    public int themeTransListUseType = 0;
    public int defaultDurationMs = 1000;
    public int minDurationMs = 1000;
    public int maxDurationMs = 1000;


    public int blendMode = -1;


    public List<String> fontNames = null;
    public int colorIndex = 0;

    public int imageBgType = 0;
    public int blurSize = 16;
    /**
     * Stays white unless applyTheme parses a backgroundColor string.
     */
    public int backgroundColor = Color.WHITE;

    public String fontPath = null;
    public boolean hasWatermark = false;
    public boolean isLooping = false;
    public Bitmap coverBitmap = null;


}
