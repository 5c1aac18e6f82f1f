/*
 * Fills a ListView of photo albums, one row per inner list of ImageMediaItem, showing the first
 * item's bucket name, the list size and a thumbnail. Rows reuse a PhotoBucketHolder kept in the
 * view tag. A thumbnail comes from bitmapCache by bucket id, or is requested from MediaBucketStore
 * with a PhotoBucketImageCallback that caches it when it arrives; setListView lets that callback
 * locate rows. setData must run before the list first calls getCount, and recycleBitmaps frees
 * holder and cache bitmaps.
 */
package photo.selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.media.loader.MediaBucketStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

/**
 * 选择照片listView的数据适配器
 *
 */
public class PhotoBucketAdapter extends BaseAdapter implements PhotoItemHost{

	public LayoutInflater inflater;
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();				//bitmap的缓存
	/**
	 * Each inner list is one album, and rows read element 0 for id and name, so an empty inner
	 * list throws.
	 */
	public List<List<ImageMediaItem>> buckets;
	public Context context;
	public MediaBucketStore loader;
	public ListView listView;
	/**
	 * Every holder created in getView is kept here, so recycleBitmaps can reach rows no longer on
	 * screen.
	 */
	public List<PhotoBucketHolder> holders = new ArrayList<PhotoBucketHolder>();
	
	public PhotoBucketAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}	

	public static ListView getListView(PhotoBucketAdapter adapter) {
		return adapter.listView;
	}
	
	public void setData(MediaBucketStore storage, List<List<ImageMediaItem>> data){
		loader = storage;
		buckets = data;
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
		// A bucket without an id maps to 0 instead of making Long.parseLong throw; a non-numeric
		// id still throws.
		if (buckets.get(position).get(0).getBucketId() == null) {
			return 0L;
		}
		return Long.parseLong(buckets.get(position).get(0).getBucketId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PhotoBucketHolder holder;
		if(convertView == null){
			holder = new PhotoBucketHolder();
			view = inflater.inflate(R.layout.b_view_list_bucket, null);
			holder.thumbView = (ImageView)view.findViewById(R.id.img);
			holder.titleView = (TextView)view.findViewById(R.id.title);
			holder.infoView = (TextView)view.findViewById(R.id.info);
			view.setTag(holder);
			holders.add(holder);
		} else {
			holder = (PhotoBucketHolder)convertView.getTag();
			view = convertView;
		}
		final String id = buckets.get(position).get(0).getBucketId();
		final String name = buckets.get(position).get(0).getBucketName();
		// PhotoBucketImageCallback looks the row up by this tag, so a late thumbnail lands only on
		// a row still showing this bucket.
		holder.thumbView.setTag("PhotoSelector"+id);
		holder.titleView.setText(name);
		int len = buckets.get(position).size();
		// The count is bracketed, e.g. an album of 12 photos reads "(12)".
		holder.infoView.setText("("+String.valueOf(len)+")");
		if (bitmapCache.containsKey(id)) {
			holder.thumbView.setImageBitmap(null);
			holder.thumbView.setImageBitmap(bitmapCache.get(id));
		} else {
			// Cleared before the async request so a reused row does not keep showing another
			// album's picture meanwhile.
			holder.thumbView.setImageBitmap(null);
			loader.loadThumbnail(context, id, new PhotoBucketImageCallback(this,holder));
		}
		return view;
	}

	final class PhotoBucketHolder{
		public ImageView thumbView;
		public TextView titleView;
		public TextView infoView;
		public Bitmap bitmap;

		public PhotoBucketHolder() {}
	}
	
	public String getBucketName(int index){
		String name = buckets.get(index).get(0).getBucketName();
		// Falls back to the second item's name when the first has none; a one-item bucket with no
		// name returns null.
		return (name == null && buckets.get(index).size()>1) ? 
				buckets.get(index).get(1).getBucketName() : name;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	/**
	 * Holder bitmaps, which only the callback's no-ListView path sets, are recycled first; cached
	 * keys are then copied so the map is not changed while its key set is iterated, and null or
	 * empty keys stay in the cache.
	 */
	public void recycleBitmaps(){
		for (int i = 0; i < holders.size(); i++) {
			PhotoBucketHolder holder = holders.get(i);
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
