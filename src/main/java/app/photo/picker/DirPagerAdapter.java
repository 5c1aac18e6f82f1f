/*
 * Feeds a fragment pager with one ImageGridFragment per folder, each built from one inner list of
 * directories. Fragments are built lazily in getItem and kept in fragmentCache by position, so
 * each position is built once and later calls return the cached fragment. Each fragment reports
 * toggles and limit hits through its own PagerItemCallback, which reads this adapter's callback at
 * event time, so setCallback may come after fragments exist. setDirectories must be called before
 * getItem; while directories is null, getCount reports 0.
 */
package app.photo.picker;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvoro.sys.base.ImageMediaItem;

public class DirPagerAdapter extends FragmentPagerAdapter implements ImageSelectionHost {
    /**
     * The outer index is the page position, and each inner list holds one folder's images.
     */
    public List<List<ImageMediaItem>> directories;
    public PagerCallback callback;
    public Context context;
    /**
     * Keyed by page position; getItem fills it and release walks it.
     */
    public HashMap<Integer, ImageGridFragment> fragmentCache;

    /**
     * Implemented by the host to hear of selection events from any page.
     */
    public interface PagerCallback {
        void onMaxCountReached();

        void onItemToggled(ImageMediaItem item, View view);
    }

    /**
     * Passed to each new fragment as its adapter mode, so setMode only affects fragments built
     * afterwards.
     */
    public int selectMode = 1;

    public DirPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        context = ctx;
        fragmentCache = new HashMap<Integer, ImageGridFragment>();
    }

    /**
     * Static accessor through which PagerItemCallback reads the current callback on each event.
     */
    public static PagerCallback getCallback(DirPagerAdapter adapter) {
        return adapter.callback;
    }

    public void setMode(int mode) {
        selectMode = mode;
    }

    /**
     * Frees each cached fragment's adapter, skipping null entries.
     */
    public void releaseFragments() {
        for (Map.Entry<Integer, ImageGridFragment> entry : fragmentCache.entrySet()) {
            ImageGridFragment current = entry.getValue();
            if (current != null) {
                current.releaseAdapter();
            }
        }
    }

    /**
     * Frees the grids' thumbnails and redraws the grids, so their selection badges follow the
     * SelectionCounter again.
     */
    public void release() {
        releaseFragments();
        // Fragments whose adapter is still unset are skipped, since they have nothing to redraw.
        for (ImageGridFragment fragment : fragmentCache.values()) {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // On a cache hit, the existing fragment is returned and no new one is built.
        if (fragmentCache.containsKey(position)) {
            return fragmentCache.get(position);
        }
        // This throws if directories is null or position is outside its range.
        List<ImageMediaItem> currentDirectory = directories.get(position);
        ImageGridFragment fragment = new ImageGridFragment();
        fragment.setContext(context);
        // The mode is read at build time, so setMode only reaches fragments created after it.
        fragment.setMode(selectMode);
        fragment.setListener(new PagerItemCallback(this));
        fragment.loadImages(currentDirectory, false);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    public void setCallback(PagerCallback cb) {
        this.callback = cb;
    }
    

    public void setDirectories(List<List<ImageMediaItem>> data) {
        this.directories = data;
    }
    
    @Override
    public int getCount() {
        if (this.directories == null) {
            return 0;
        }
        return this.directories.size();
    }

    /**
     * Because of this, notifyDataSetChanged makes the pager treat every page as gone and ask for
     * it again, instead of keeping the pages in place.
     */
    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE (-2) for every object.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Empty string unless position is below the size and the first item and its bucket name
        // are non-null; otherwise that name upper-cased.
        String title = "";
        if (directories != null && directories.size() > position) {
            if (directories.get(position) != null && !directories.get(position).isEmpty()) {
                if (directories.get(position).get(0) != null) {
                    if (directories.get(position).get(0).getBucketName() != null) {
                        // The upper-casing uses the default locale; for example, a first item
                        // whose bucket name is "Camera" gives the title "CAMERA".
                        return directories.get(position).get(0).getBucketName().toUpperCase();
                    }
                }
            }
        }
        return title;
    }
    
}
