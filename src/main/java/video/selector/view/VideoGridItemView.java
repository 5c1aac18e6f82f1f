/*
 * Square grid cell showing one VideoMediaItem thumbnail with a check box and a video icon.
 * initViews inflates the layout into this FrameLayout and wires the check box to
 * VideoCheckChangeListener. loadImage clears the old bitmap and asks ImageLoader for the item's
 * bitmap. If one is returned, it shows the bitmap and the icon at once; otherwise it leaves
 * VideoGridImageCallback to fill the cell. setGridView lets that callback find cells by tag.
 */
package video.selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import d.a.e.r.cache.ImageLoader;

import org.ixvoro.sys.sysvideoselector.R;
import org.ixvoro.sys.video.service.VideoMediaItem;

/**
 * 自定义GridView中的项视图
 * 
 */
public class VideoGridItemView extends FrameLayout {

	public VideoMediaItem item;// 保存相关的item
	public Bitmap bitmap = null;
	public CheckBox checkBox;
	public ImageView thumbView;
	public ImageView videoIcon;
	public GridView gridView = null;

	public VideoGridItemView(Context context) {
		super(context);
		initViews();
	}

	public static GridView getGridView(VideoGridItemView view) {
		return view.gridView;
	}

	public static ImageView getVideoIcon(VideoGridItemView view) {
		return view.videoIcon;
	}

	public static ImageView getThumbView(VideoGridItemView view) {
		return view.thumbView;
	}
	
	public void pauseLoading() {
		ImageLoader.getInstance().shutdown();
	}
	
	@Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(FrameLayout.getDefaultSize(0, widthMeasureSpec), FrameLayout.getDefaultSize(0, heightMeasureSpec));
		final int width = getMeasuredWidth();
		final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The height spec reuses the exact width spec, so a 300 px wide cell is measured 300x300.
		final int heightSpec = widthSpec;
		super.onMeasure(widthSpec, heightSpec);
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	public void clearImage() {
		thumbView.setImageBitmap(null);
		// Already recycled bitmaps are skipped, so calling clearImage twice is harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
	
	public void resumeLoading() {
		ImageLoader.getInstance().clearCache();
	}
	
	public final void initViews() {
		final ViewGroup layout = (ViewGroup) View.inflate(getContext(), R.layout.b_video_view_video_item, this);
		thumbView = (ImageView) this.findViewById(R.id.video_sel_imgView);
		checkBox = (CheckBox) layout.findViewById(R.id.video_sel_checkBox1);
		videoIcon = (ImageView) this.findViewById(R.id.video_sel_video_img);
		checkBox.setOnCheckedChangeListener(new VideoCheckChangeListener(this));		//实现“选中”状态变化事件
	}
	
	public void loadImage(VideoMediaItem item, final int width, final int height ) {
		// A null item keeps the current image and icon.
		if (item == null) {
			return ;
		}
		clearImage();
		this.item = item;
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), item,
				width, height, new VideoGridImageCallback(this));
		// A bitmap returned right away is shown together with the video icon; otherwise the
		// callback passed above sets them.
		if (bitmap != null) {
			thumbView.setImageBitmap(bitmap);
			videoIcon.setVisibility(View.VISIBLE);
		}
	}
}
