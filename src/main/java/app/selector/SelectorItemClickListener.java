/*
 * Turns a tap on the image grid into a selection on the activity by looking up the tapped
 * MediaItemRes in the grid's StickyGalleryAdapter.
 */
package app.selector;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import app.media.picker.ui.StickyGalleryAdapter;

import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;
import org.ixvoro.sys.media.MediaItemRes;

public class SelectorItemClickListener implements AdapterView.OnItemClickListener {

    public final MultiVideoImageSelectorActivity activity;

    public SelectorItemClickListener(MultiVideoImageSelectorActivity selectorActivity) {
        activity = selectorActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (MultiVideoImageSelectorActivity.getImageGrid(activity) == null){
            return;
        }
        ListAdapter adapter = MultiVideoImageSelectorActivity.getImageGrid(activity).getLocalListAdapter();
        // The position only has meaning against a StickyGalleryAdapter, so taps are dropped while
        // the grid has no adapter or a different one.
        if (adapter == null || !(adapter instanceof StickyGalleryAdapter)) {
            return;
        }

        StickyGalleryAdapter galleryAdapter = (StickyGalleryAdapter) adapter;
        MediaItemRes mediaItemRes = (MediaItemRes) galleryAdapter.getItem(position);
        // An empty slot at that position yields no item and no selection; the second argument to
        // onItemSelected is passed as null.
        if (mediaItemRes != null) {
            activity.onItemSelected(mediaItemRes, null);
        }
    }
}
