/*
 * Shows a GPU-rendered image through one FilterGroup built over the public filters list, and
 * adjusts every filter in that list to one progress value through setAdjust, followed by a redraw.
 * It also holds a bitmap field; setLens, getOther and initFilter have empty bodies in this class.
 */
package org.ixvoro.instafilter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import app.gpu.filter.group.FilterGroup;
import app.lib.sys.filter.gpu.FilterAdjuster;

import java.util.LinkedList;
import java.util.List;

import org.ixvoro.sys.filter.gpu.GPUImageView;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;
import org.ixvoro.sys.resource.WBRes;

public class GPUFilterView extends GPUImageView {

    public Bitmap bitmap = null;

    public List<GPUImageFilter> filters = new LinkedList<>();
    /**
     * Built after filters is initialized, since field initializers run top to bottom.
     */
    public FilterGroup filterGroup = new FilterGroup(filters);


    public GPUFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The group stays the view's filter; later changes go to the filters it holds.
        setFilter(filterGroup);
    }

    @Override
    public void getOther() {

    }

    // applies the same progress to every filter in the group
    public void setAdjust(int progress) {
        for (int i = 0; i < filters.size(); i++) {
            new FilterAdjuster(filters.get(i)).adjust(progress);
        }
        // Parameter changes do not redraw on their own; an empty list still gets a redraw request.
        requestRender();
    }


    @Override
    public void initFilter() {

    }

    public void setLens(WBRes wbRes) {
    }
}
