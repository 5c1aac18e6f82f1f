/*
 * Switches the image grid to the media of a tapped folder: the folder's item list becomes a fresh
 * StickyGalleryAdapter on the grid, the top bar shows the folder's bucket name, and the folder
 * list gives way to the grid.
 */
package app.selector;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import app.media.picker.ui.StickyGalleryAdapter;

import java.util.List;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;

public class FolderItemClickListener implements AdapterView.OnItemClickListener {

    public final MultiVideoImageSelectorActivity activity;

    public FolderItemClickListener(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        List folder = MultiVideoImageSelectorActivity.getAdapter(activity).getItem(position);

        // With no grid there is nowhere to show the folder, so the click is ignored and the title
        // and visibility stay as they were.
        if (MultiVideoImageSelectorActivity.getImageGrid(activity) == null){
            return;
        }
        ListAdapter adapter = MultiVideoImageSelectorActivity.getImageGrid(activity).getLocalListAdapter();
        // Only a StickyGalleryAdapter is told to clearGridView, detaching it from the grid before
        // the replacement is installed; any other adapter is simply replaced.
        if (adapter != null && adapter instanceof StickyGalleryAdapter) {
            StickyGalleryAdapter oldAdapter = (StickyGalleryAdapter) adapter;
            oldAdapter.clearGridView();
        }
        // Built on the application context rather than the activity.
        StickyGalleryAdapter newAdapter = new StickyGalleryAdapter(activity.getApplicationContext(), folder);
        MultiVideoImageSelectorActivity.getImageGrid(activity).setAdapter(newAdapter);
        // The adapter gets its grid back-reference only after setAdapter, so by then the grid
        // already holds it.
        newAdapter.setGridView(MultiVideoImageSelectorActivity.getImageGrid(activity));
        String name = MultiVideoImageSelectorActivity.getAdapter(activity).getBucketName(position);
        MultiVideoImageSelectorActivity.getTopBar(activity).setTopTitle(name);
        // INVISIBLE keeps the folder list's layout space while the grid becomes the visible view.
        MultiVideoImageSelectorActivity.getFolderList(activity).setVisibility(View.INVISIBLE);
        MultiVideoImageSelectorActivity.getImageGrid(activity).setVisibility(View.VISIBLE);
    }
}
