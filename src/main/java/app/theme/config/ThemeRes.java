/*
 * Loads a parsed theme description into the fields inherited from ThemeConfig and into lists of
 * effect resources. applyTheme copies the scalar settings, then walks the JSON's effectList, loads
 * each item's effect JSON from below the theme root and sorts the item by effectType into front
 * and back timing, special effects, transitions, scale animations, position items, one overlay
 * item or filters. Items that yield nothing are removed from the passed themeJson's list in place,
 * so the caller's object changes too. createTransRes turns a loaded item into a TransRes, and
 * applyAnimation with computePointOffset fill its motion fields from the first screen's
 * animations.
 */
package app.theme.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import app.filter.bitmap.FilteredBitmapSource;
import app.filter.list.FilterList;
import app.image.cache.JsonResourceLoader;

import com.rensavo.muisc.videoeditor.video.effect.filter.effect.SpecialEffectRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvoro.sys.resource.WBRes;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectAnimation;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectItem;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectMaterial;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectRes;
import org.ixvoro.videoeditor.theme.json.VIThemeEffectScreen;
import org.ixvoro.videoeditor.theme.json.VIThemeJson;
import org.ixvoro.videoeditor.theme.json.VIThemeVIResScalePos;
import org.ixvoro.videoeditor.trans.TransRes;

import app.effect.special.SpecialEffectFactory;

public class ThemeRes  extends ThemeConfig{

    // resources part
    public static int themeVersion = 1;
    /**
     * The same object the caller passed to applyTheme, whose effectList is pruned by that call.
     */
    public VIThemeJson themeJson = null;

    // single transition effects

    public List<TransRes> transResList = null;
    public List<SpecialEffectRes> specialEffectList = null;

    // theme effect part
    public int resScaleListUseType = 0;
    public List<VIThemeVIResScalePos> resScalePosList = null;

    public int resEffectListUseType = 0;
    /**
     * Position items, each kept whole together with its loaded effectRes.
     */
    public List<VIThemeEffectItem> effectItemList = null;
    /**
     * Only one overlay is kept; a later overlay item replaces an earlier one.
     */
    public VIThemeEffectItem overlayItem = null;

    /**
     * Created on the first filter item even when its lookup finds nothing, so it can be empty
     * rather than null.
     */
    public List<FilteredBitmapSource> filterResList = null;


    public void applyTheme(Context ctx, VIThemeJson themeJson, String themeRoot, boolean isAssetsPath) {

        // Does nothing, leaving every field as it was, when there is no JSON or the root is null
        // or empty.
        if(themeJson == null ||  TextUtils.isEmpty(themeRoot))
            return;

        this.themeJson = themeJson;

        this.themeName = this.themeJson.themeName;
        this.themeIconName = this.themeJson.themeIconName;

        this.imageBgType = this.themeJson.imageBgType;
        this.blurSize = this.themeJson.blurSize;

        this.themeTransListUseType= this.themeJson.themeTransListUseType;
        this.resScaleListUseType = this.themeJson.themeResScaleListUseType;
        this.musicPathType = this.themeJson.musicPathType;
        this.musicFileName = this.themeJson.musicFileName;
        this.musicSaveType = this.themeJson.musicSaveType;
        this.musicStartMs = this.themeJson.musicStartMs;
        this.musicEndMs = themeJson.musicEndMs;
        this.resEffectListUseType = this.themeJson.themeResEffectListUseType;

        this.rootPath = themeRoot;
        // The loader below reads from assets only when this is 0.
        this.onlineResFlag = isAssetsPath ? 0:1;

        String sColor = this.themeJson.backgroundColor;
        if(sColor != null)
            this.backgroundColor = Color.parseColor(sColor);

        // The lists below are only created when null and are never cleared here, so calling
        // applyTheme again appends to what an earlier call added.
        if (this.themeJson.effectList != null ) {
            // Built at most once per call, and only if a filter item appears.
            FilterList filterList = null;
            // Each removal is followed by i--, so the next pass looks at the item that slid into
            // the same index; for a list of 3 where index 1 is removed, i goes 1, 0, then 1 again
            // for the former third item.
            for (int i = 0; i < this.themeJson.effectList.size(); i++) {
                VIThemeEffectItem item = this.themeJson.effectList.get(i);
                VIThemeEffectRes res = null;
                boolean remove = false;
                // items without a resource path are kept and handled without an effect res
                if (item != null && !TextUtils.isEmpty(item.resPath)) {
                    // The effect JSON sits at rootPath/resPath/jsonFileName, so root themes/a,
                    // resPath fx1 and config.json give themes/a/fx1/config.json; a failed load
                    // drops the item.
                    res = JsonResourceLoader.loadObject(ctx, this.rootPath +File.separator + item.resPath + File.separator + item.jsonFileName, this.onlineResFlag == 0, VIThemeEffectRes.class);
                    if( res == null){
                        remove = true;
                    } else {
                        // Records the item's directory and source kind on the loaded resource and
                        // links it to the item, where createTransRes later reads it as effectRes.
                        res.parentPath = this.rootPath + File.separator + item.resPath;
                        res.isAssertRes = isAssetsPath;
                        item.effectRes = res;
                    }
                }

                if(remove){
                    this.themeJson.effectList.remove(item);
                    i--;
                    continue;
                }

                // Type codes for effectType; codes such as 6 or 7 match no branch, so those items
                // stay in the list without being used.
                int EFFECT_FRONT_D = 0;
                int EFFECT_BACK_D = 1;
                int EFFECT_SPECIAL_D = 2;
                int EFFECT_TRANS_D = 3;
                int EFFECT_SCALE_D = 4;
                int EFFECT_POS_D = 5;
                int EFFECT_OVERLAY_D = 8;
                int EFFECT_FILTER_D = 9;

                // Front and back values come from the last such item, since each one overwrites
                // them.
                if(item.effectType == EFFECT_FRONT_D){
                    this.hasFrontEffect = true;
                    this.frontStartEndType = item.startEndType;
                    this.frontDuration = item.duration;
                } else if (item.effectType == EFFECT_BACK_D){
                    this.hasBackEffect = true;
                    this.backStartEndType = item.startEndType;
                    this.backDuration = item.duration;
                } else if (item.effectType == EFFECT_SPECIAL_D){
                    SpecialEffectRes sfx = null;
                    // With transEffectType 1 the effect comes from the factory by effectName alone
                    // and needs no loaded resource; any other value needs res, so an item without
                    // resPath yields nothing.
                    if(item.transEffectType == 1) {
                        sfx = new SpecialEffectFactory().getEffect(item.effectName);
                        if(sfx != null)
                            sfx.tag = item;
                    }else if(res != null) {

                        sfx = new SpecialEffectRes();

                        sfx.setName(res.name);

                        // A missing or "NONE" icon falls back to the theme icon at
                        // rootPath/themeIconName.
                        if(res.iconName == null || TextUtils.equals("NONE", res.iconName))
                            sfx.setIconFileName(this.rootPath + File.separator + this.themeIconName);
                        else
                            sfx.setIconFileName(this.rootPath + File.separator + item.resPath + File.separator + res.iconName);

                        if(this.onlineResFlag == 0)
                            sfx.setIconType(WBRes.LocationType.ASSERT);
                        else
                            sfx.setIconType(WBRes.LocationType.ONLINE);

                        sfx.setEffectName(res.filterName);
                        sfx.setRange(0f, 1f);

                        // The first two filter parameters give category and sub id; both Integer
                        // and Double are accepted, a Double such as 3.7 is truncated to 3, and any
                        // other type or a shorter list leaves them unset.
                        if(res.paramsOfFilter != null && res.paramsOfFilter.size() >= 2) {
                            Object categoryParam = res.paramsOfFilter.get(0);
                            Object subIdParam = res.paramsOfFilter.get(1);

                            if (categoryParam instanceof Integer) {
                                sfx.setCategoryId((Integer) categoryParam);
                            } else if (categoryParam instanceof Double) {
                                sfx.setCategoryId(((Double) categoryParam).intValue());
                            }

                            if (subIdParam instanceof Integer) {
                                sfx.setSubId((Integer) subIdParam);
                            } else if (subIdParam instanceof Double) {
                                sfx.setSubId(((Double) subIdParam).intValue());
                            }
                        }

                        // themeItemId and tag tie the effect back to its theme item.
                        sfx.themeItemId = item.id;
                        sfx.tag = item;
                    }

                    // An effect the factory does not know, or a non-factory item with no loaded
                    // res, is dropped from the JSON list.
                    if(sfx == null)
                        remove = true;
                    else {
                        if(this.specialEffectList == null)
                            this.specialEffectList = new ArrayList<SpecialEffectRes>();
                        this.specialEffectList.add(sfx);
                    }
                } else if (item.effectType == EFFECT_TRANS_D){ // transition
                    TransRes tr = null;
                    if(res != null) {
                         tr = this.createTransRes(item, false);
                    }

                    if(tr == null)
                        remove = true;
                    else{
                        if(this.transResList == null)
                            this.transResList = new ArrayList<TransRes>();
                        // The list keeps what tr.copy() returns rather than tr itself.
                        this.transResList.add(tr.copy());
                    }
                } else if (item.effectType == EFFECT_SCALE_D){
                    // Dropped unless the first screen has animations; each animation then becomes
                    // its own entry with the item's duration, so an item with 3 animations adds 3
                    // entries.
                    remove = true;
                    if(res != null) {
                        if (res.screens != null && res.screens.size() > 0) {
                            VIThemeEffectScreen s = res.screens.get(0);
                            if (s != null) {
                                if (s.animations != null && s.animations.size() > 0) {
                                    if(this.resScalePosList == null)
                                        this.resScalePosList = new ArrayList<VIThemeVIResScalePos>();
                                    for(VIThemeEffectAnimation a:s.animations){
                                        remove = false;
                                        VIThemeVIResScalePos rsp = new VIThemeVIResScalePos();
                                        rsp.duration = item.duration;
                                        rsp.animation = a;
                                        this.resScalePosList.add(rsp);
                                    }
                                }
                            }
                        }
                    }
                } else if (item.effectType == EFFECT_POS_D){
                    // Kept under the same first-screen rule as scale items, but added once as the
                    // whole item.
                    remove = true;
                    if(res != null) {
                        if (res.screens != null && res.screens.size() > 0) {
                            VIThemeEffectScreen s = res.screens.get(0);
                            if (s != null) {
                                if (s.animations != null && s.animations.size() > 0) {
                                    // pos effect list
                                    remove = false;
                                    if(this.effectItemList == null)
                                        this.effectItemList = new ArrayList<VIThemeEffectItem>();
                                    this.effectItemList.add(item);
                                }
                            }
                        }
                    }
                } else if (item.effectType == EFFECT_OVERLAY_D){
                    remove = true;
                    if(res != null) {
                        if (res.screens != null && res.screens.size() > 0) {
                            VIThemeEffectScreen s = res.screens.get(0);
                            if (s != null) {
                                if (s.animations != null && s.animations.size() > 0) {
                                    remove = false;
                                    this.overlayItem = item;
                                }
                            }
                        }
                    }
                } else if (item.effectType == EFFECT_FILTER_D){

                    // Entries from a null-context FilterList carry no context; the name must match
                    // a FilterList label exactly, and this branch never removes an item, even when
                    // no entry matches.
                    if(filterList == null)
                        filterList = new FilterList(null);

                    if(filterResList== null)
                        filterResList = new ArrayList<FilteredBitmapSource>();

                    FilteredBitmapSource f = (FilteredBitmapSource) filterList.findByName(item.effectName);

                    if(f != null){
                        this.filterResList.add(f);
                    }
                }


                // Applies to removals decided inside the branches; a load failure was already
                // handled above with continue.
                if(remove) {
                    this.themeJson.effectList.remove(item);
                    i--;
                }
            }
        }
    }

    /**
     * Returns null when the item or its loaded effectRes is missing. The effect name goes to path,
     * the item duration to layer, the icon path to label and the first texture's path to name.
     */
    public TransRes createTransRes(VIThemeEffectItem eti, boolean effectEnabled){

        if(eti == null)
            return null;

        VIThemeEffectRes ver = eti.effectRes;

        if(ver == null)
            return null;

        TransRes tr = new TransRes();

        tr.setPath(ver.name);
        tr.setIndex(-1);
        tr.setLayer(eti.duration);

        if(ver.iconName == null || TextUtils.equals("NONE", ver.iconName))
            tr.setLabel(this.rootPath + File.separator + this.themeIconName);
        else
            tr.setLabel(this.rootPath + File.separator + eti.resPath + File.separator + ver.iconName);

        if(ver.textures != null && ver.textures.size() > 0){
            tr.setName(this.rootPath + File.separator + eti.resPath + File.separator + ver.textures.get(0).fileName);
        }else{
            tr.setName(null);
        }

        // A transUseType other than 0, 1 or 2 leaves the type unset.
        if(eti.transUseType == 0)
            tr.setType(TransRes.ResType.THEME_TRANS);
        else if(eti.transUseType == 1)
            tr.setType(TransRes.ResType.FILTER);
        else if(eti.transUseType == 2)
            tr.setType(TransRes.ResType.SHADER);

        tr.setStartTime(30);
        // Duration takes the overlayMode of the first material whose textureId equals the first
        // texture's id, and stays unset when none matches.
        if(ver.textures != null && ver.textures.size() > 0) {
            int id = ver.textures.get(0).id;
            List<VIThemeEffectMaterial> materialList = ver.materials;
            if(materialList != null){
                for(VIThemeEffectMaterial m:materialList){
                    if(id == m.textureId){
                        tr.setDuration(m.overlayMode);
                        break;
                    }
                }
            }
        }

        // extra links back to the item, and priority takes the item's id.
        tr.extra = eti;
        tr.priority = eti.id;

        // Animations are applied in order, so later ones overwrite fields set by earlier ones; the
        // identity values below are used only when the first screen has no animation.
        if (eti.effectRes != null) {
            if (eti.effectRes.screens != null && eti.effectRes.screens.size() > 0) {
                VIThemeEffectScreen s = eti.effectRes.screens.get(0);
                if (s != null) {
                    if (s.animations != null && s.animations.size() > 0) {
                        for (VIThemeEffectAnimation a : s.animations) {
                            applyAnimation(a, tr, effectEnabled);
                        }
                        return tr;
                    }
                }
            }
        }

        // no animation: identity values
        tr.scaleX = 1.0f;
        tr.scaleY = 1.0f;
        tr.anchor = new PointF(0.0f, 0.0f);
        tr.offset = new PointF(0.0f, 0.0f);
        tr.speed = 1.0f;
        tr.pitch = 1.0f;
        tr.pivot = new PointF(0.0f, 0.0f);
        tr.position = new PointF(0.0f, 0.0f);
        return tr;
    }

    /**
     * Acts on materialId: -2 marks the transition as looping and sets speed, pitch, pivot and
     * position; -1, or any id when effectEnabled is true, marks it flipped and sets scaleX,
     * scaleY, anchor and offset; anything else changes nothing. The -2 test comes first, so
     * effectEnabled never turns a -2 animation into the second kind.
     */
    public final void applyAnimation(VIThemeEffectAnimation a, TransRes tr, boolean effectEnabled){

        if(a == null || tr == null)
            return;

        if(a.materialId == -2){
            tr.loop = true;
            // values are kept when the animation gives no scale
            float speed = tr.speed;
            float pitch = tr.pitch;
            float startX =  0f;
            float startY =  0f;
            float endX =  0f;
            float endY =  0f;

            // scaleX holds start and end values, and a single value serves both, so {0.8} gives
            // speed and pitch 0.8.
            if(a.scaleX != null && a.scaleX.length > 0) {
                speed = a.scaleX[0];
                if(a.scaleX.length > 1)
                    pitch = a.scaleX[1];
                else
                    pitch = speed;
            }

            tr.speed = speed;
            tr.pitch = pitch;

            // A missing transX gives 0 for both ends, and a single value is used for both, so
            // {0.1} gives start and end 0.1.
            if(a.transX != null) {
                if(a.transX.length > 0)
                    startX = a.transX[0];
                if(a.transX.length > 1)
                    endX = a.transX[1];
                else
                    endX = startX;
            }

            if(a.transY != null) {
                if(a.transY.length > 0)
                    startY = a.transY[0];
                if(a.transY.length > 1)
                    endY = a.transY[1];
                else
                    endY = startY;
            }


            // Pivot pairs the start scale with the start translation, and position pairs the end
            // scale with the end translation.
            tr.pivot = computePointOffset(speed, startX, startY);
            tr.position= computePointOffset(pitch, endX, endY);
        }else if(a.materialId == -1 || effectEnabled){
            tr.flipped = true;
            // values are kept when the animation gives no scale
            float scaleX = tr.scaleX;
            float scaleY = tr.scaleY;
            float fromX =  0f;
            float fromY =  0f;
            float toX =  0f;
            float toY =  0f;

            // Same parsing as above, but the two scale values become scaleX and scaleY.
            if(a.scaleX != null && a.scaleX.length > 0) {
                scaleX = a.scaleX[0];
                if(a.scaleX.length > 1)
                    scaleY = a.scaleX[1];
                else
                    scaleY = scaleX;
            }

            if(a.transX != null) {
                if(a.transX.length > 0)
                    fromX = a.transX[0];
                if(a.transX.length > 1)
                    toX = a.transX[1];
                else
                    toX = fromX;
            }

            if(a.transY != null) {
                if(a.transY.length > 0)
                    fromY = a.transY[0];
                if(a.transY.length > 1)
                    toY = a.transY[1];
                else
                    toY = fromY;
            }

            tr.scaleX = scaleX;
            tr.scaleY = scaleY;
            // Anchor uses scaleX with the from values, and offset uses scaleY with the to values.
            tr.anchor = computePointOffset(scaleX, fromX, fromY);
            tr.offset = computePointOffset(scaleY, toX, toY);
        }
    }

    /**
     * Shifts by half of what the scale leaves of 1, plus the translation: scale 0.8 with from 0.1
     * gives (1 - 0.8) / 2 + 0.1 = 0.2 on each axis, and scale 1 returns the translation unchanged.
     */
    public PointF computePointOffset(float scale, float fromX, float fromY){
        float curX = (1f - scale) / 2f + fromX;
        float curY = (1f - scale) / 2f + fromY;
        return new PointF(curX, curY);
    }

}
