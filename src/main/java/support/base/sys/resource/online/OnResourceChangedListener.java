package support.base.sys.resource.online;

import org.ixvoro.sys.resource.WBRes;

/**
 * Told which resource was picked, with the number of resources and the picked position.
 */
public interface OnResourceChangedListener {
    void onResourceChanged(WBRes res, String message, int count, int position);
}
