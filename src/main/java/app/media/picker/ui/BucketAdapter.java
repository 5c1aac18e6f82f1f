/*
 * Adapts a MediaIndex's sorted groups into a list of bucket rows, each showing the bucket name of
 * its first item, the total item count over all its rows, and one thumbnail. setData must run
 * before getView, since it sets both buckets and dataSource; until then getCount returns 0. The
 * thumbnail is found through dataSource.getGroups(): the bucket id selects a map keyed by day
 * strings, the bucket's latest time is formatted into such a string, and the first item of that
 * day's list is loaded with Glide. setListView and clearListView only store and drop a reference.
 */
package app.media.picker.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.media.picker.core.MediaAdapter;
import app.gallery.MediaIndex;
import com.bumptech.glide.Glide;
import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * Each entry is one bucket: a list of rows of media items. The first item of the first row
 * supplies the bucket's id and its display name.
 */
public class BucketAdapter extends ArrayAdapter<List<List<MediaItemRes>>> implements MediaAdapter {

    public ListView listView;
    public MediaIndex dataSource;
    /**
     * Three levels deep: bucket, then row within the bucket, then media item. It stays null until
     * setData runs, which is why getCount checks it.
     */
    public List<List<List<MediaItemRes>>> buckets;

    public BucketAdapter(Context context) {
        super(context, R.layout.muti_res_view_list_bucket);
    }

    public void setData(MediaIndex index) {
        dataSource = index;
        buckets = index.getSortedGroups();
    }

    public void setListView(ListView view) {
        listView = view;
    }

    public void clearListView() {
        listView = null;
    }

    public String getBucketName(int position) {
        // Every bucket must have at least one row holding at least one item, or this throws. When
        // the first item has no bucket name, the second item of the first row is tried.
        String name = buckets.get(position).get(0).get(0).getBucketName();
        if (name == null && buckets.get(position).get(0).size() > 1) {
            name = buckets.get(position).get(0).get(1).getBucketName();
        }
        return name;
    }

    @Override
    public int getCount() {
        return null != buckets ? buckets.size() : 0;
    }

    @Override
    public List<List<MediaItemRes>> getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null bucket id gives 0. Any other id must parse as a long, or Long.parseLong throws
        // NumberFormatException.
        if (buckets.get(position).get(0).get(0).getBucketId() == null) {
            return 0;
        }
        return Long.parseLong(buckets.get(position).get(0).get(0).getBucketId());
    }

    /**
     * One holder is added for each row view that getView inflates, and none is ever removed, so
     * the list grows with the number of views the ListView creates, not with the data.
     */
    public List<BucketHolder> holders = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketHolder holder;
        // A new view gets its holder stored as its tag once; a recycled view reuses that holder,
        // so the findViewById lookups run only at inflation.
        if (convertView == null) {
            holder = new BucketHolder();
            convertView = View.inflate(getContext(), R.layout.muti_res_view_list_bucket, null);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.infoView = (TextView) convertView.findViewById(R.id.info);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.video_icon_imgView);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (BucketHolder) convertView.getTag();
        }

        // Records which bucket this recycled view now shows.
        holder.position = position;

        String bucketId = buckets.get(position).get(0).get(0).getBucketId();
        String name = buckets.get(position).get(0).get(0).getBucketName();
        holder.titleView.setText(name);

        // Sums the sizes of all rows in the bucket; for example, rows of 4, 4 and 2 items show 10.
        int count = 0;
        for (List<MediaItemRes> rows : buckets.get(position)) {
            count += rows.size();
        }
        holder.infoView.setText(String.valueOf(count));

        // Clears the recycled view's old image first, so a bucket with no matching thumbnail shows
        // nothing rather than the previous bucket's picture.
        holder.image.setImageBitmap(null);

        // The latest time becomes a zero-padded year-month-day string in the default time zone;
        // Locale.ENGLISH keeps the digits ASCII so the string can match the keys of the day map.
        long latest = dataSource.getLatestTime(bucketId);
        Date d = new Date(latest);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(d);

        List<MediaItemRes> rows = null;
        if (null != dataSource.getGroups()) {
            // Selects this bucket's day map by its id; a missing id gives null, and then no
            // thumbnail is loaded.
            HashMap<String, List<MediaItemRes>> map = dataSource.getGroups().get(bucketId);
            if (null != map) {
                rows = map.get(date);
            }
            // When no list exists for that day, or it is empty, the image stays cleared and Glide
            // is not called.
            if (null != rows && rows.size() > 0) {
                MediaItemRes item = rows.get(0);
                if (null != item) {
                    if (item instanceof VideoMediaItem) {
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.videoIcon.setVisibility(View.GONE);
                    }
                    Glide.with(getContext()).load(item.getFilePath()).into(holder.image);
                }
            }
        }

        return convertView;
    }

    /**
     * Caches one row's child views; position starts at -1 and is set to the bucket index on each
     * bind.
     */
    final class BucketHolder {
        public ImageView image;
        public TextView titleView;
        public TextView infoView;
        public int position = -1;
        public ImageView videoIcon;
    }
}
