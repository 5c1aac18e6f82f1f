/*
 * Turns a grid tap into an onItemSelected call with the VideoMediaItem at that position. The
 * fragment's adapter is read at tap time, so the lookup follows any replacement made by showItems;
 * with no listener set, the tap is ignored.
 */
package app.ui.selector;

import android.view.View;
import android.widget.AdapterView;

import org.ixvoro.sys.video.service.VideoMediaItem;

public class GridItemClickListener implements AdapterView.OnItemClickListener {
    public final ImageSelectFragment owner;
    
    public GridItemClickListener(ImageSelectFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ImageSelectFragment.getListener(owner) != null) {
            VideoMediaItem item = (VideoMediaItem) ImageSelectFragment.getAdapter(owner)
                .getItem(position);
            ImageSelectFragment.getListener(owner).onItemSelected(item);
        }
    }
}
