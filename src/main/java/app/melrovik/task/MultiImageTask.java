/*
 * Loads the single file behind the current item's transition resource when that resource packs
 * multiple images in one. It returns early when there is no current item, when the resource has
 * another type, or when the loader is missing or released. Completion goes to BitmapReadyListener,
 * which refreshes the flow when the bitmap is usable.
 */
package app.melrovik.task;

import app.image.cache.ImageLoader;

import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import org.ixvoro.videoeditor.trans.TransRes;

/**
 * 加载动态资源中的图片
 */
public class MultiImageTask implements Runnable {
    public final ProcessCallback holder;

    public MultiImageTask(ProcessCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (MelroVik.getCurrentItem(holder.flow) == null) {
            return;
        }
        TransRes transRes = MelroVik.getCurrentItem(holder.flow).getTransRes();
        if (transRes == null || transRes.getType() != TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
            return;
        }
        ImageLoader loader = holder.flow.imageLoader;
        // A loader that is released is skipped just like a null one, so no load is started on it.
        if (loader == null || loader.isReleased()) {
            return;
        }
        String fullPath = transRes.getFullPath(); // 资源文件完整路径
        boolean fromAssets = transRes.getSaveType() == TransRes.ResSaveType.ASSETS; // 资源是否保存在assets中
        holder.flow.imageLoader.loadImageByPath(MelroVik.getFlowContext(holder.flow), fullPath, fromAssets, new BitmapReadyListener(this), !MelroVik.isFullSize(holder.flow));
    }
}
