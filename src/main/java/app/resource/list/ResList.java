package app.resource.list;

import org.ixvoro.sys.resource.WBRes;

/**
 * An indexed list of selectable resources.
 */
public interface ResList {
    int getCount();

    WBRes getRes(int pos);
}
