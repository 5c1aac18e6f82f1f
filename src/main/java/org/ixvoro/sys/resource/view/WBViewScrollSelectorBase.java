/*
 * A frame layout that shows resources from a ResList in a horizontal list and reacts to taps.
 * setDataAdapter copies each resource into an array for ResourceListAdapter and registers this
 * view as the click handler, so listView must be assigned first. A tap builds an optional download
 * URL. It then either starts a download for an online resource that is not yet on the device,
 * marking its row as loading, or reports the choice at once to the resource-changed listener.
 */
package org.ixvoro.sys.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.resource.list.ResList;
import support.base.sys.resource.online.MaterialUrlProvider;
import support.base.sys.resource.online.OnResourceChangedListener;
import support.base.sys.resource.online.ResourceDownloadCallback;
import support.base.sys.resource.online.ResourceDownloader;
import support.base.sys.resource.adapter.ResourceListAdapter;
import support.base.sys.resource.DownloadableRes;
import support.base.sys.resource.ResourceSelector;

import org.ixvoro.sys.resource.WBRes;
import org.ixvoro.sys.ui.HorizontalListView;

public class WBViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener, ResourceSelector {
    public HorizontalListView listView;
    public ResList dataSource;
    public ResourceListAdapter adapter;
    public MaterialUrlProvider materialUrlProvider;
    /**
     * Must be set before any tap that leads to a notify path, because each of those paths calls it
     * without a null check.
     */
    public OnResourceChangedListener resourceChangedListener;

    public WBViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only online resources that are not yet downloaded go to ResourceDownloader, with position
     * passed twice to the callback. Local and already downloaded resources notify straight away
     * with the list size and the tapped position.
     */
    public void selectResource(String url, DownloadableRes res, int position) {
        if (res.getLocationType() == WBRes.LocationType.ONLINE) {
            if (!res.isDownloaded(getContext())) {
                adapter.setLoadingPosition(position);
                ResourceDownloader.download(url, new ResourceDownloadCallback(this, res, position, position));
            } else {
                resourceChangedListener.onResourceChanged(res, "..", dataSource.getCount(), position);
            }
        } else {
            resourceChangedListener.onResourceChanged(res, "..", dataSource.getCount(), position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes res = dataSource.getRes(position);
        // With no provider, url stays null and is passed on as null.
        String url = null;
        if (materialUrlProvider != null) {
            url = materialUrlProvider.getMaterialUrl();
            // For example, a provider URL of a?x=1 and a resource named Sun give a?x=1&name=Sun;
            // the name is appended as is, without encoding.
            url = url + "&name=" + res.getName();
        }
        // Resources that are not DownloadableRes skip the location check and notify at once.
        if (res instanceof DownloadableRes) {
            selectResource(url, (DownloadableRes) res, position);
        } else {
            resourceChangedListener.onResourceChanged(res, "..", dataSource.getCount(), position);
        }
    }

    public void setDataAdapter(ResList dataSource) {
        this.dataSource = dataSource;

        // The array is a snapshot of getCount entries taken at this call, while onItemClick still
        // reads the live ResList by position.
        WBRes[] data = new WBRes[this.dataSource.getCount()];
        for (int i = 0; i < data.length; i++) {
            data[i] = this.dataSource.getRes(i);
        }

        this.adapter = new ResourceListAdapter(getContext(), data);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
    }

    public void setWBMaterialUrlInterface(MaterialUrlProvider materialUrlProvider) {
        this.materialUrlProvider = materialUrlProvider;
    }

    public void setWBOnResourceChangedListener(OnResourceChangedListener resourceChangedListener) {
        this.resourceChangedListener = resourceChangedListener;
    }

    public String decorateUrl(String url) {
        return url;
    }

    public void getOther() {

    }

    public ResourceSelector getSelf() {
        return null;
    }

    public void setSelf(ResourceSelector other) {

    }

}
