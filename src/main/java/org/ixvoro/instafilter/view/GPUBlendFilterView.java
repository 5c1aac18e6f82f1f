/*
 * Shows a GPU-rendered image whose single filter is a FilterGroup built over the public filters
 * list, so the same list object is both the group's contents and what setAdjust walks. setAdjust
 * pushes one progress value into every listed filter through FilterAdjuster and then asks for a
 * redraw; getOther and initFilter have empty bodies here.
 */
package org.ixvoro.instafilter.view;

import android.content.Context;
import android.util.AttributeSet;

import app.gpu.filter.group.FilterGroup;
import app.lib.sys.filter.gpu.FilterAdjuster;

import java.util.LinkedList;
import java.util.List;

import org.ixvoro.sys.filter.gpu.GPUImageView;
import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

public class GPUBlendFilterView extends GPUImageView {
    public List<GPUImageFilter> filters = new LinkedList<>();
    /**
     * Field initializers run in order, so filters already holds its list when the group is built
     * from it.
     */
    public FilterGroup filterGroup = new FilterGroup(filters);


    public GPUBlendFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed once at construction; setAdjust later changes the filters inside this group,
        // not the view's filter.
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
        // Changing filter parameters does not redraw by itself, so a render is requested; with an
        // empty list only the redraw happens.
        requestRender();
    }

    @Override
    public void initFilter() {

    }


}
