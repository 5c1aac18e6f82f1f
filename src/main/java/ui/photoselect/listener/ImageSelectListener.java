/*
 * Callback through which a view reports an image's changed selection state together with the image
 * view involved.
 */
package ui.photoselect.listener;

import org.ixvoro.sys.view.superimage.SuperImageView;

public interface ImageSelectListener {

    public void onImageSelected(boolean isSelected, SuperImageView superImageView);

}
