/*
 * Reads the device media store into a new MediaIndex, choosing videos or images by the sourceType
 * value passed to the constructor. scanMedia queries the external content table, walks the cursor
 * from its first row, builds one item per kept row and adds it to the index. A video row is kept
 * only when its file exists, it runs at least one second and its extension is one of a fixed set;
 * every image row is kept. Any exception is logged and makes the result null, and the cursor is
 * closed on both paths.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;

import app.core.ScanSource;

public class MediaDbScanner implements ScanSource {
	
	public static String TAG = "MediaDbScan";
	
	// 0 scans videos, any other value scans images.
	public int sourceType = 0;
	
	
	/**
	 * scanMedia reads the stored type on each call, so the same instance can be switched later by
	 * changing sourceType.
	 */
	public MediaDbScanner(int type) {
		this.sourceType = type;
	}


	/**
	 * Builds a fresh index on each call. A query with no rows returns an empty index. A failed
	 * query, an absent required column or a failed read returns null.
	 */
	public MediaIndex scanMedia(Context context){
		MediaIndex groupMediaList = new MediaIndex(context);
		Cursor cursor = null;
		try{
			if(sourceType == 0){
				ContentResolver resolver = context.getContentResolver();
				String[] columns = new String[]{ MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.DATE_MODIFIED,
						MediaStore.Video.Media.WIDTH,
						MediaStore.Video.Media.HEIGHT};
				
				// Newest additions come first, so video items are added to the index in descending
				// DATE_ADDED order.
				cursor = resolver.query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
						columns, 
						null, 
						null, 
						MediaStore.Video.Media.DATE_ADDED + " DESC");
				// moveToFirst is false for an empty result, which skips the loop. The do-while
				// then handles the first row before it advances with moveToNext.
				if(cursor.moveToFirst()){
					final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    // getColumnIndex returns -1 instead of throwing when a bucket column is
                    // absent. The getColumnIndexOrThrow lookups throw instead, and that lands in
                    // the catch, which returns null.
                    final int bucketIdIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                    final int bucketNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    final int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    final int timeIndex =  cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    final int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                    final int widthIndex  = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
					final int heightIndex  = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);

                    do{
                        final long duration = cursor.getLong(timeIndex);
                        String path = cursor.getString(dataIndex);
                        // Skip missing files and videos shorter than one second.
                        if(!new File(path).exists()||duration<1000L)
                            continue;
                        // A path with no dot has no extension and is skipped. Otherwise the text
                        // after the last dot is compared, so "/x/clip.Mp4" yields "Mp4" and
                        // matches MP4 regardless of case.
                        int start=path.lastIndexOf(".");
                        if(start<0){
                            continue;
                        }
                        String extension=path.substring(start+1);
                        boolean isVideo="MP4".equalsIgnoreCase(extension)
                                ||"M4V".equalsIgnoreCase(extension)
                                ||"3GP".equalsIgnoreCase(extension)
                                ||"3GPP".equalsIgnoreCase(extension)
                                ||"3G2".equalsIgnoreCase(extension)
                                ||"3GPP2".equalsIgnoreCase(extension)
                                ||"WMV".equalsIgnoreCase(extension);
                        if(!isVideo) {
                            continue;
                        }
                        VideoMediaItem item = new VideoMediaItem();
                        item.setId(cursor.getString(idIndex));
                        item.setBucketId(cursor.getString(bucketIdIndex));
						item.setBucketName(cursor.getString(bucketNameIndex));
                        item.setFilePath(path);
                        item.setDuration(duration);
                        item.setSize(cursor.getInt(sizeIndex));
                        // DATE_MODIFIED is stored in seconds, so multiplying by 1000 gives
                        // milliseconds; a stored 5 becomes 5000.
                        item.setDateModified(cursor.getLong(dateModifiedIndex) * 1000L);
						item.setWidth(cursor.getInt(widthIndex));
						item.setHeight(cursor.getInt(heightIndex));
                        groupMediaList.addItem(item);
                    }while(cursor.moveToNext());
				}
				
			}else{
				// Unlike the video branch, images pass no existence, extension or duration filter,
				// so each row becomes an item.
				ContentResolver resolver = context.getContentResolver();
	            String[] columns = new String[] { 
		            MediaStore.Images.Media._ID,
		            MediaStore.Images.Media.DATA,
		                    MediaStore.Images.Media.DATE_TAKEN,
		                    MediaStore.Images.Media.BUCKET_ID,
		                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED};
	            // Images are ordered by DATE_MODIFIED, newest first, while videos are ordered by
	            // DATE_ADDED.
	            cursor = resolver.query(
	            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                    columns, 
	                    null,
	                    null, 
	                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
	            if (cursor.moveToFirst()) {
	            	 final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                     final int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                     final int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                     final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                     final int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                     final int orientationIndex =  cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                     final int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                     do{
                    	 MediaItemRes item = new ImageMediaItem();
                         item.setId(cursor.getString(idIndex));
                         item.setBucketId(cursor.getString(bucketIdIndex));
                         item.setBucketName(cursor.getString(bucketNameIndex));
                         item.setFilePath(cursor.getString(dataIndex));
                         item.setDateModified(cursor.getLong(dateModifiedIndex) * 1000L);
                         item.setOrientation(cursor.getInt(orientationIndex));
                         item.setSize(cursor.getInt(sizeIndex));
                         groupMediaList.addItem(item);
                     }while(cursor.moveToNext());
	            }
			}
			
			// Returning here still runs the finally block, so the cursor is closed before the
			// caller gets the index.
			return groupMediaList;
		}catch(Exception e){
			// Catches every exception. This includes a null cursor from the query, which fails at
			// moveToFirst, and a missing column from getColumnIndexOrThrow.
			e.printStackTrace();
			Log.e(TAG, "Read images db failed" + e.getMessage());
		}finally{
			if(cursor!= null){
				cursor.close();
			}
		}
		// Reached only after the catch block has logged a failure.
		return null;
	}
	
}
