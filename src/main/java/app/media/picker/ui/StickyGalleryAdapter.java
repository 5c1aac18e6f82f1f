/*
 * Presents sections, which are lists of items, as one flat grid for StickyGridHeadersGridView,
 * with a date header above each section. getCount is the sum of all section sizes, and getHeaderId
 * and getItem map a flat position to its section and item by walking a running total of those
 * sizes. getView and getHeaderView cast items to MediaItemRes, so T must be that type or a
 * subtype. Thumbnails that load later reach their cells through GalleryImageCallback, which needs
 * gridView set by setGridView; after clearGridView they are dropped.
 */
package app.media.picker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.sql.Date;
import java.util.List;

import app.media.picker.core.MediaAdapter;
import app.thumbs.ThumbnailCache;
import app.util.log.ScreenMetrics;
import org.aurona.mutimediaselector.R;
import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

public class StickyGalleryAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter, MediaAdapter {

    public Context context;
    /**
     * Empty sections add nothing to the running totals and are stepped over, so getHeaderView's
     * get(0) only sees non-empty sections.
     */
    public List<List<T>> sections;
    public StickyGridHeadersGridView gridView = null;

    public StickyGalleryAdapter(Context context, List<List<T>> sections) {
        setData(context, sections);
    }

    public final void setData(Context context, List<List<T>> sections) {
        this.context = context;
        this.sections = sections;
    }

    public void setGridView(StickyGridHeadersGridView gridView) {
        this.gridView = gridView;
    }

    public void clearGridView() {
        gridView = null;
    }

    /**
     * Returning false makes the grid ask isEnabled for each item, which BaseAdapter answers true.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.muti_res_header_item, null);
            holder = new HeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textItem);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        convertView.setClickable(false);

        long section = getHeaderId(position);
        String headerText = "";
        // A position past the last item gives a section equal to sections.size(), and the header
        // text then stays empty.
        if (null != sections && section >= 0 && section < sections.size()) {
            MediaItemRes res = ((MediaItemRes) sections.get((int) section).get(0));
            // java.sql.Date.toString gives year-month-day in the default time zone, so comparing
            // the strings compares calendar days and ignores the time of day.
            Date d = new Date(res.getDateAdded());
            Date today = new Date(System.currentTimeMillis());
            if (d.toString().equals(today.toString())) {
                headerText = context.getResources().getString(R.string.muti_video_today);
            } else {
                headerText = d.toString(); // "yyyy-MM-dd"
            }
        }

        holder.titleView.setText(headerText);
        return convertView;
    }

    protected class HeaderHolder {
        public TextView titleView;
    }

    /**
     * Negative positions map to section 0. For example, with section sizes 3, 0 and 2, position 2
     * gives 0; position 3 passes 3, then 3 again for the empty section, then stops at 5, giving 2.
     */
    @Override
    public long getHeaderId(int position) {
        if (position < 0) {
            return 0;
        }
        long section = 0;
        if (null != sections) {
            int count = 0;
            for (List<T> row : sections) {
                count += row.size();
                if (position < count) {
                    break;
                }
                section++;
            }
        }

        return section;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != sections) {
            for (List<T> section : sections) {
                count += section.size();
            }
        }
        return count;
    }

    /**
     * The index within the row is position minus the items before that row, written as count -
     * row.size(). For example, with sizes 3 and 2, position 4 gives 4 - 5 + 2 = 1. Positions at or
     * past the total return null.
     */
    @Override
    public T getItem(int position) {
        if (position < 0) {
            return null;
        }
        if (null == sections) {
            return null;
        }
        T t = null;
        int count = 0;
        for (List<T> row : sections) {
            count += row.size();
            if (position < count) {
                t = row.get(position - count + row.size());
                break;
            }
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are flat positions, so they change when items are inserted or removed before
        // them.
        return position;
    }

    protected class GalleryItemHolder {
        public ImageView image;
        public TextView timeText;
        public ImageView videoIcon;
        public int position = -1;

        public GalleryItemHolder(View convertView, int pos) {
            image = (ImageView) convertView.findViewById(R.id.iv_item);
            timeText = (TextView) convertView.findViewById(R.id.time_textView);
            videoIcon = (ImageView) convertView.findViewById(R.id.video_sel_video_img);
            position = pos;
        }
    }

    /**
     * create, fill and return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.muti_res_item_gallery, null);
            holder = new GalleryItemHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a GalleryItemHolder is replaced by a fresh view
            // rather than ending getView with the exception.
            try {
                holder = (GalleryItemHolder) convertView.getTag();
                holder.position = position;
            } catch (ClassCastException ccex) {
                ccex.printStackTrace();
                convertView = View.inflate(context, R.layout.muti_res_item_gallery, null);
                holder = new GalleryItemHolder(convertView, position);
                convertView.setTag(holder);
            }
        }

        MediaItemRes item = (MediaItemRes) getItem(position);
        if (null != item) {
            // Clears the old picture so that, until a thumbnail arrives, a recycled cell does not
            // show the item it held before.
            holder.image.setImageBitmap(null);
            boolean isVideo = (item instanceof VideoMediaItem);
            if (isVideo) {
                holder.image.setTag(("V") + item.getMediaId());
            } else {
                holder.image.setTag(("I") + item.getMediaId());
            }

            ThumbnailCache thumbnailCache = ThumbnailCache.getInstance();
            int screen_width = ScreenMetrics.getScreenWidth(context);
            // gridColumnCount must be positive, since it divides the screen width here. Example:
            // width 1080, height 1920, count 4 gives width 270, rows 1920/270+1 = 8, then 8 × 5 =
            // 40, and qsize 43.
            int columns = MultiVideoImageSelectorActivity.gridColumnCount;
            int width = screen_width / columns;
            int screen_height = ScreenMetrics.getScreenHeight(context);
            int rows = screen_height / width + 1;
            rows = rows * (MultiVideoImageSelectorActivity.gridColumnCount + 1);
            int qsize = rows + 3;

            // ThumbnailCache receives the cell width and qsize; a usable bitmap returned now is
            // shown at once, otherwise GalleryImageCallback fills the view later by its tag.
            Bitmap bitmap = thumbnailCache.load(context, item, width, qsize, new GalleryImageCallback(this));
            if (null != bitmap && !bitmap.isRecycled()) {
                holder.image.setImageBitmap(bitmap);
            }

            if (isVideo) {    // Set data for video item
                VideoMediaItem videoMediaItem = (VideoMediaItem) item;
                long duration = videoMediaItem.getDuration();
                String time;
                // Whole seconds are kept before the split, and clip bounds are not applied here.
                // For example, 125500 ms gives 125 s and "02:05".
                duration /= 1000;
                int iSecond = (int) duration % 60;
                float fMinute = duration / 60.0f;
                int iMinute = (int) fMinute;
                if (iMinute < 10) {
                    time = String.format("0%d:%02d", iMinute, iSecond);
                } else {
                    time = String.format("%d:%02d", iMinute, iSecond);
                }
                holder.timeText.setText(time);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.INVISIBLE);
                holder.videoIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // A cell with no item gets a tag that matches no "V" or "I" key, so a late thumbnail
            // for the view's previous item cannot land in it.
            holder.image.setTag("XX" + position);
        }

        return convertView;
    }
}
