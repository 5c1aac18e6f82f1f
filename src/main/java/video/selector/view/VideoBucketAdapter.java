/*
 * Fills a ListView of video albums, one row per inner list of VideoMediaItem, with the first
 * item's bucket name, the list size and a thumbnail. setLoader takes the sorted groups from
 * VideoLibrary and must run before the list asks for rows. Rows reuse a holder kept in the view
 * tag. Thumbnails come from bitmapCache by bucket id, or are requested from the loader with a
 * VideoBucketImageCallback that caches them. setListView lets that callback find rows, and
 * recycleBitmaps frees holder and cached bitmaps.
 */
package video.selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import d.a.e.r.scan.VideoLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ixvoro.sys.sysvideoselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * 选择视频listView的数据适配器
 *
 */
public class VideoBucketAdapter extends BaseAdapter{

	public LayoutInflater inflater;
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();				//bitmap的缓存
	/**
	 * Each inner list is one album; its first element supplies id and name, so an empty inner list
	 * throws.
	 */
	public List<List<VideoMediaItem>> buckets;
	public Context context;
	public VideoLibrary loader;
	public ListView listView;
	/**
	 * Holds each holder made in getView, so recycleBitmaps can reach rows that have scrolled off.
	 */
	public List<VideoBucketHolder> holders = new ArrayList<VideoBucketHolder>();
	
	public VideoBucketAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	

	public static ListView getListView(VideoBucketAdapter adapter) {
		return adapter.listView;
	}
	
	public void setLoader(VideoLibrary storage){
		loader = storage;
		// The bucket list is read from the loader here and nowhere else in this adapter.
		buckets = loader.getSortedGroups();
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null or non-numeric bucket id makes Long.parseLong throw NumberFormatException; an id
		// of "123" gives 123.
		return Long.parseLong(buckets.get(position).get(0).getBucketId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		VideoBucketHolder holder;
		if(convertView == null){
			holder = new VideoBucketHolder();
			view = inflater.inflate(R.layout.b_video_view_list_bucket, null);
			holder.thumbView = (ImageView)view.findViewById(R.id.video_sel_img);
			holder.titleView = (TextView)view.findViewById(R.id.video_sel_title);
			holder.infoView = (TextView)view.findViewById(R.id.video_sel_info);
			view.setTag(holder);

			holders.add(holder);
		} else {
			holder = (VideoBucketHolder)convertView.getTag();
			view = convertView;
		}
		final String id = buckets.get(position).get(0).getBucketId();
		final String name = buckets.get(position).get(0).getBucketName();
		// VideoBucketImageCallback finds this row by the same "PhotoSelector" plus id tag, so a
		// late thumbnail reaches only a row still showing this bucket.
		holder.thumbView.setTag("PhotoSelector"+id);
		holder.titleView.setText(name);
		int len = buckets.get(position).size();
		// For example, a bucket of 7 videos reads "(7)".
		holder.infoView.setText("("+String.valueOf(len)+")");				//设置视频个数
		if (bitmapCache.containsKey(id)) {
			holder.thumbView.setImageBitmap(null);
			holder.thumbView.setImageBitmap(bitmapCache.get(id));
		} else {
			// Cleared first so a reused row does not show the previous album's thumbnail while the
			// new one loads.
			holder.thumbView.setImageBitmap(null);
			loader.loadThumbnail(context, id, new VideoBucketImageCallback(this,holder));
		}
		return view;
	}
	
	

	final class VideoBucketHolder{
		public ImageView thumbView;
		public TextView titleView;
		public TextView infoView;
		public Bitmap bitmap;

		public VideoBucketHolder() {}
	}
	
	/**
	 * Reads the first video's name only, with no fallback when it is null.
	 */
	public String getBucketName(int index){
		return buckets.get(index).get(0).getBucketName();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Holder bitmaps, set only by the callback's no-ListView path, are recycled; cache keys are
	 * then copied before removal so the key set is not modified mid-iteration, and null or empty
	 * keys are left in the cache.
	 */
	public void recycleBitmaps(){
		for (int i = 0; i < holders.size(); i++) {
			VideoBucketHolder holder = holders.get(i);
			holder.thumbView.setImageBitmap(null);
			if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();
			}
			holder.bitmap = null;
		}
		Set<String> keys = bitmapCache.keySet() ;
		Iterator<String> it = keys.iterator() ;
		List<String> temp = new ArrayList<String>() ;
		while(it.hasNext()){
			String key = it.next() ;
			if(key!=null&&key.length()!=0)
				temp.add(key) ;
		}
		for (int i = 0; i < temp.size(); i++) {
			String key = temp.get(i);
			Bitmap bitmap = bitmapCache.remove(key);
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle() ;
			}
		}
		temp.clear() ;
	}
	
	
}
