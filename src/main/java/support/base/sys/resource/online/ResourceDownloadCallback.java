package support.base.sys.resource.online;

import android.content.Context;
import android.widget.Toast;

import org.ixvoro.sys.R;
import org.ixvoro.sys.resource.view.WBViewScrollSelectorBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import support.base.sys.resource.DownloadableRes;

/**
 * Ends a selector's download: stores the data as the resource's file, clears the loading mark,
 * and tells the selector's listener; on failure it clears the mark and warns.
 */
public class ResourceDownloadCallback {
    public final WBViewScrollSelectorBase selector;
    public final DownloadableRes res;
    public final int loadingPosition;
    public final int position;

    public ResourceDownloadCallback(WBViewScrollSelectorBase selector, DownloadableRes res, int loadingPosition, int position) {
        this.selector = selector;
        this.res = res;
        this.loadingPosition = loadingPosition;
        this.position = position;
    }

    public void onDownloaded(byte[] data) {
        Context context = selector.getContext();
        File file = res.getLocalFile(context);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            file.delete();
            onFailed();
            return;
        }
        clearLoading();
        selector.resourceChangedListener.onResourceChanged(res, "..", selector.dataSource.getCount(), position);
    }

    public void onFailed() {
        clearLoading();
        Toast.makeText(selector.getContext(), R.string.warning_failed_download, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the loading mark unless a later download has moved it to another item.
     */
    public void clearLoading() {
        if (selector.adapter.loadingPosition == loadingPosition) {
            selector.adapter.setLoadingPosition(-1);
        }
    }
}
