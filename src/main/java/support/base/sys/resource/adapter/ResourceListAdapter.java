/*
 * Feeds an array of WBRes items to a platform list view. getView reuses or inflates a cell and
 * sets its icon, text, download mark and spinner from the resource and from loadingPosition, the
 * only mutable state here. setLoadingPosition moves the spinner and redraws the visible cells.
 */
package support.base.sys.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.ixvoro.sys.R;
import org.ixvoro.sys.resource.WBRes;

import java.io.IOException;
import java.io.InputStream;

import support.base.sys.resource.DownloadableRes;

/**
 * One cell per resource: its icon, its text when it has one to show, a download mark on online
 * resources not yet on the device, and a progress spinner on the one being downloaded.
 */
public class ResourceListAdapter extends BaseAdapter {
    public final Context context;
    public final WBRes[] resources;
    /**
     * Index of the cell that shows the spinner. At the start no cell is marked.
     */
    public int loadingPosition = -1;

    public ResourceListAdapter(Context context, WBRes[] resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * -1 shows no spinner.
     */
    public void setLoadingPosition(int position) {
        loadingPosition = position;
        // Redraws the cells so the old spinner disappears and the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its earlier state, so each view below is set again on every call.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.b_res_view_image_item, parent, false);
        }
        WBRes res = resources[position];

        ((ImageView) view.findViewById(R.id.item_icon)).setImageBitmap(loadIcon(res));

        TextView text = view.findViewById(R.id.item_text);
        text.setVisibility(res.isShowText() ? View.VISIBLE : View.GONE);
        text.setText(res.getShowText());
        // A zero color leaves the current text color as it is.
        if (res.getTextColor() != 0) {
            text.setTextColor(res.getTextColor());
        }

        // Example: an ONLINE DownloadableRes whose file under files/material is missing shows the
        // mark. Once that file exists, or for any plain WBRes, the mark is hidden.
        boolean online = res instanceof DownloadableRes
                && ((DownloadableRes) res).getLocationType() == WBRes.LocationType.ONLINE
                && !((DownloadableRes) res).isDownloaded(context);
        view.findViewById(R.id.imageDownload).setVisibility(online ? View.VISIBLE : View.GONE);
        // Positions start at 0, so with -1 no cell shows a spinner.
        view.findViewById(R.id.progressBar).setVisibility(position == loadingPosition ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * The icon file is an asset path for ASSERT icons and a file path otherwise; null when missing.
     */
    public Bitmap loadIcon(WBRes res) {
        String file = res.getIconFileName();
        if (file == null) {
            return null;
        }
        // Any icon type other than ASSERT is read as a file path. decodeFile returns null when the
        // file cannot be decoded.
        if (res.getIconType() != WBRes.LocationType.ASSERT) {
            return BitmapFactory.decodeFile(file);
        }
        try {
            InputStream in = context.getAssets().open(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
