/*
 * Shows a list of image items in a GridView backed by an ImageGridAdapter, with a single-select or
 * multi-select layout chosen by singleMode. The mode, singleMode, context and listener fields are
 * meant to be set before the view is created or images are loaded. onCreateView builds an adapter
 * only if none exists, while loadImages always replaces it. Both paths size thumbnails from screen
 * metrics and hand a thumbnail size and view count to the adapter. Grid clicks go to an
 * ImageItemClickListener that holds this fragment.
 */
package app.photo.picker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

import app.util.log.ScreenMetrics;

public class ImageGridFragment extends Fragment implements ImageSelectionHost {

    // Interface: callbacks for selection events
    public interface ImageSelectionListener {
        void onItemToggled(ImageMediaItem item, View view);
        void onMaxCountReached();
    }

    // Controls whether we are in single-select mode
    public boolean singleMode = false;

    public int mode = 1;              // Selection mark mode of the grid adapter
    public GridView gridView;         // Grid UI reference
    public ImageGridAdapter adapter;  // Adapter backing the grid
    public List<ImageMediaItem> images; // Source image list
    public int singleColumnCount = 3;  // Column count for the single-select layout
    public ImageSelectionListener listener; // Selection callback
    public Context context;           // Context reference

    // Static accessors for the listener and adapter
    public static ImageSelectionListener getListener(ImageGridFragment fragment) {
        return fragment.listener;
    }

    public static ImageGridAdapter getAdapter(ImageGridFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // A context given through setContext takes precedence; otherwise the hosting activity
        // supplies the screen metrics.
        if (context == null) {
            context = getActivity();
        }

        View rootView;
        if (singleMode) {
            rootView = inflater.inflate(R.layout.b_single_image_grid_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.b_mult_image_grid_fragment, container, false);
        }

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new ImageItemClickListener(this));

        // An adapter already built by loadImages is kept, so items loaded before the view existed
        // are attached and sized here.
        if (adapter == null) {
            adapter = new ImageGridAdapter(getActivity(), mode);
        }

        adapter.setGridView(gridView);
        int boxSize = 90;
        // Multi-select default: on a 1080 by 1920 screen this gives (13+1)*(24+1) = 350 views at
        // box size 90.
        int viewCount = (ScreenMetrics.getScreenWidth(context) / 80 + 1) *
                        (ScreenMetrics.getScreenHeight(context) / 80 + 1);

        if (singleMode) {
            // Three columns with 30 pixels taken off the width. For width 1080 the box is 350, and
            // height 1920 gives a view count of (5+2)*3+3 = 24.
            boxSize = (ScreenMetrics.getScreenWidth(context) - 30) / 3;
            viewCount = (ScreenMetrics.getScreenHeight(context) / boxSize + 2) * 3 + 3;
        }

        adapter.setThumbSize(boxSize, viewCount);
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Selections are cleared before the fragment's own teardown runs.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Sets the selection mark mode of the grid adapter
    public void setMode(int mode) {
        this.mode = mode;
    }

    // Frees adapter resources
    public void releaseAdapter() {
        // Only the adapter's selections are cleared; the adapter object stays in place.
        if (adapter != null) {
            adapter.clearSelections();
        }
    }

    // Registers selection listener
    public void setListener(ImageSelectionListener listener) {
        this.listener = listener;
    }

    // Context setter
    public void setContext(Context context) {
        this.context = context;
    }

    // Loads new image list and resets adapter
    public void loadImages(List<ImageMediaItem> items, boolean clearExisting) {
        releaseAdapter();
        images = items;

        // Each call builds a fresh adapter with the current mode and context.
        adapter = new ImageGridAdapter(context, mode);
        adapter.setGridView(gridView);
        adapter.setItems(items);

        // Before onCreateView, gridView is null, so the adapter is only stored; onCreateView later
        // attaches and sizes it.
        if (gridView != null) {
            gridView.setAdapter(adapter);

            int thumbWidth = 90;
            int requiredViews = (ScreenMetrics.getScreenWidth(context) / 80 + 1) *
                                (ScreenMetrics.getScreenHeight(context) / 80 + 1);

            if (singleMode) {
                // The padding covers singleColumnCount+1 gaps of 5 dp, so 3 columns give 20 dp,
                // converted by ScreenMetrics.dpToPx.
                int padding = ScreenMetrics.dpToPx(context, (singleColumnCount + 1) * 5);
                thumbWidth = (ScreenMetrics.getScreenWidth(context) - padding) / singleColumnCount;
                // With a 340 pixel thumbnail and height 1920: (5+2)*3+3 = 24 views.
                requiredViews = (ScreenMetrics.getScreenHeight(context) / thumbWidth + 2) * singleColumnCount + 3;
            }

            adapter.setThumbSize(thumbWidth, requiredViews);
        }
    }
}
