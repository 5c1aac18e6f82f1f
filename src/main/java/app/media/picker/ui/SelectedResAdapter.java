/*
 * Backs a RecyclerView of selected media items. Each cell is a square of cellSize pixels holding a
 * thumbnail, and for videos also a duration label and an icon. addItem appends an item and reports
 * the insertion. Each cell's delete view carries its position as a tag, and onClick reports that
 * item to the listener, removes it and tells the view what changed. Thumbnails come through the
 * shared ThumbnailCache; a bitmap that is ready is shown at once, and a later one reaches its cell
 * through SelectedImageCallback, which searches parent. Call setCellSize before any cells are
 * bound, because cellSize divides the screen height there.
 */
package app.media.picker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.media.picker.core.MediaAdapter;
import app.thumbs.ThumbnailCache;
import app.util.log.ScreenMetrics;
import org.aurona.mutimediaselector.R;
import org.ixvoro.mutimediaselector.MultiVideoImageSelectorActivity;
import org.ixvoro.sys.media.MediaItemRes;
import org.ixvoro.sys.video.service.VideoMediaItem;
import org.ixvoro.sys.video.view.VideoChooseScrollView;

public class SelectedResAdapter extends RecyclerView.Adapter<SelectedResAdapter.SelectedResHolder> implements View.OnClickListener, MediaAdapter {
    /**
     * getItems returns this same list, so changes made through it skip the adapter's notify calls.
     */
    public List<MediaItemRes> items = new ArrayList<>();
    public VideoChooseScrollView.OnItemDeleteListener listener;
    public ViewGroup parent;
    public Context context;
    public int cellSize = 0;

    public SelectedResAdapter(Context ctx) {
        super();
        this.context = ctx;
    }

    public void clearParent() {
        parent = null;
    }

    public List<MediaItemRes> getItems() {
        return items;
    }

    public void setCellSize(int size) {
        cellSize = size;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public static ViewGroup getParent(SelectedResAdapter a) {
    	return a.parent;
    }

    public static int getCellSize(SelectedResAdapter a) {
        return a.cellSize;
    }

    class SelectedResHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View deleteView;
        public TextView timeText;
        public ImageView videoIcon;

        public SelectedResHolder(View itemView) {
            super(itemView);
            View cellView = itemView.findViewById(R.id.rl_item);
            // The cell size is read when the holder is created, so changing cellSize later affects
            // only new holders.
            cellView.getLayoutParams().height = SelectedResAdapter.getCellSize(SelectedResAdapter.this);
            cellView.getLayoutParams().width = SelectedResAdapter.getCellSize(SelectedResAdapter.this);
            image = (ImageView) itemView.findViewById(R.id.iv_item);
            deleteView = itemView.findViewById(R.id.delete);
            timeText = (TextView) itemView.findViewById(R.id.time_textView);
            deleteView.setOnClickListener(SelectedResAdapter.this);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_icon_imgView);
        }
    }

    @Override
    public SelectedResHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.muti_res_item_selected, null);
        return new SelectedResHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedResHolder holder, int position) {
        MediaItemRes item = items.get(position);
        if (null != item) {
            // The position is stored at bind time; onClick reads it back, so the cells must be
            // rebound after a removal to keep their tags in step.
            holder.deleteView.setTag(Integer.valueOf(position));
            holder.image.setImageBitmap(null);
            boolean isVideo = (item instanceof VideoMediaItem);
            // The prefix keeps a video and an image with the same media id apart;
            // SelectedImageCallback finds the cell by this tag.
            if (isVideo) {
                holder.image.setTag(("V")+item.getMediaId());
            } else {
                holder.image.setTag(("I")+item.getMediaId());
            }

            ThumbnailCache thumbnailCache = ThumbnailCache.getInstance();
            // Example: width 270, height 1920, gridColumnCount 4 gives rows 1920/270+1 = 8, then 8
            // × 5 = 40 as the queue size.
            int width = cellSize;
            int screen_height = ScreenMetrics.getScreenHeight(context);
            int rows = screen_height / width + 1;
            rows *= MultiVideoImageSelectorActivity.gridColumnCount + 1;
            // A usable bitmap that is returned here is shown now; otherwise the image stays
            // cleared until the callback sets it.
            Bitmap bitmap = thumbnailCache.load(context, item, width, rows, new SelectedImageCallback(this));
            if(null != bitmap && !bitmap.isRecycled()) {
                holder.image.setImageBitmap(bitmap);
            } 

            if (isVideo) { // Set data for video item
                VideoMediaItem videoMediaItem = (VideoMediaItem) item;
                long duration = videoMediaItem.getDuration();
                // Clipped videos show the clip length. For example, a duration of 10000 ms with
                // clip start 2000 and end -1 gives 8000, and with end 7000 it gives 5000.
                if(videoMediaItem.isClipped()){
                    if(videoMediaItem.getClipEnd()==-1) {
                        duration = duration - videoMediaItem.getClipStart();
                    }else{
                        duration = videoMediaItem.getClipEnd() - videoMediaItem.getClipStart();
                    }
                }
                String time;
                // The cast binds before %, so seconds are truncated and then taken modulo 60. For
                // example, 125500 ms gives 125.5 s, iSecond 5 and iMinute 2, shown as "02:05";
                // 650000 ms gives "10:50".
                float seconds = duration / 1000.0f;
                int iSecond = (int) seconds % 60;
                float fMinute = seconds / 60.0f;
                int iMinute = (int) fMinute;
                if (iMinute < 10) {
                    time = String.format("0%d:%02d", iMinute, iSecond);
                } else {
                    time = String.format("%d:%02d", iMinute, iSecond);
                }
                holder.timeText.setText(time);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }else{
                holder.timeText.setVisibility(View.INVISIBLE);
                holder.videoIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
	public void setListener(VideoChooseScrollView.OnItemDeleteListener listener) {
        this.listener = listener;
    }
	
	//删除图片
	@Override
	public synchronized void onClick(View v) {
	    // The tag is the position set at the last bind, boxed as an Integer.
	    int position = (Integer) v.getTag();
        // The listener receives the item while it is still in the list, before the removal below.
        if (null != listener && position >= 0 && null != items && position < items.size()) {
            final MediaItemRes item = items.get(position);
            if (null != item) {
                listener.onItemDelete(item);
            }
        }

		if (null != items) {
            // update UI
            if (position >= 0 && position < items.size()) {
                items.remove(position);
                // The range change that follows rebinds the cells from this position on, so their
                // delete tags match the shifted positions.
                notifyItemRemoved(position);
            }

			//防止越界
            if (position != items.size()) {
                // changed, need to update UI
                notifyItemRangeChanged(position, items.size());
            }
			
			// Removing the last item also refreshes the whole data set.
			if(items.size()==0){
				notifyDataSetChanged();
			}
		}
		
	}

    /**
     * Appends at the end, so the inserted position is the new size minus one.
     */
    public void addItem(MediaItemRes item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

}
