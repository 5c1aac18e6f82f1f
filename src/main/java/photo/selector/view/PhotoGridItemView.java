/*
 * Square grid cell showing one ImageMediaItem thumbnail with a selection cover and a numbered
 * corner badge. initViews inflates the layout into this FrameLayout and keeps its child views.
 * loadImage clears the old bitmap, asks ImageLoader for the new one and shows it at once if it is
 * returned, passing a PhotoGridImageCallback that can set it later. setGridView lets that callback
 * find the cell by tag, and setSelected and setCornerVisible toggle the overlays.
 */
package photo.selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.e.r.cache.ImageLoader;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

/**
 * 自定义GridView中的项视图
 * 
 */
public class PhotoGridItemView extends FrameLayout implements
		PhotoItemHost {

	public ImageMediaItem item;// 保存相关的item
	public Bitmap bitmap = null;
	public ImageView thumbView;
	public TextView numberText;
	public FrameLayout selectedCover, cornerLayout;
	public GridView gridView = null;

	public PhotoGridItemView(Context context) {
		super(context);
		initViews();
	}

	public static GridView getGridView(PhotoGridItemView view) {
		return view.gridView;
	}

	public static ImageView getThumbView(PhotoGridItemView view) {
		return view.thumbView;
	}

	public final void initViews() {

		// Inflating with this view as root attaches the layout to this FrameLayout and returns
		// this view, so the lookups search its children.
		ViewGroup viewLayout = (ViewGroup) View.inflate(getContext(),
				R.layout.b_view_common_photo_item, this);
		thumbView = (ImageView) viewLayout.findViewById(R.id.imgView);
		selectedCover = (FrameLayout) viewLayout
				.findViewById(R.id.ly_selected_cover);
		numberText = (TextView) viewLayout.findViewById(R.id.txt_select_number);
		cornerLayout=(FrameLayout)viewLayout.findViewById(R.id.ly_corner)	;	
	}

	public GridView getGridView() {
		return gridView;
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(FrameLayout.getDefaultSize(0, widthMeasureSpec), FrameLayout.getDefaultSize(0, heightMeasureSpec));
		final int width = getMeasuredWidth();
		final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// The height spec copies the exact width spec, so the cell is as tall as it is wide; e.g.
		// a 240 px column gives a 240x240 cell.
		final int heightSpec = widthSpec;
		super.onMeasure(widthSpec, heightSpec);
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	/**
	 * 设置是否选中，并显示序号
	 * 
	 * @param isSelected
	 *            为真，为选中，显示遮罩和角标
	 * */
	public void setSelected(boolean isSelected, int position) {
		// The number is written in both branches; e.g. setSelected(true, 3) shows the cover and a
		// badge reading "3".
		if (isSelected) {
			selectedCover.setVisibility(View.VISIBLE);
			cornerLayout.setVisibility(View.VISIBLE);
			numberText.setText(String.valueOf(position));
		} else {
			selectedCover.setVisibility(View.INVISIBLE);
			cornerLayout.setVisibility(View.INVISIBLE);
			numberText.setText(String.valueOf(position));
		}

	}

	/**
	 * 设置是否显示选中遮罩，角标始终隐藏
	 * */
	public void setCornerVisible(boolean isSelected, int position) {
		// Only the cover follows isSelected; the corner badge is hidden in both branches and
		// position is not read.
		if (isSelected) {
			selectedCover.setVisibility(View.VISIBLE);
			cornerLayout.setVisibility(View.INVISIBLE);
		} else {
			selectedCover.setVisibility(View.INVISIBLE);
			cornerLayout.setVisibility(View.INVISIBLE);
		}

	}

	public void pauseLoading() {
		ImageLoader.getInstance().clearCache();

	}

	public void clearImage() {
		thumbView.setImageBitmap(null);
		// A bitmap is recycled only if it has not been already, so calling clearImage twice is
		// harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	public void loadImage(ImageMediaItem item, final int width, final int height ) {
		// A null item leaves the current image in place.
		if (item == null) {
			return;
		}
		clearImage();
		this.item = item;
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), item,
				width, height, new PhotoGridImageCallback(this));
		// A bitmap returned right away is shown at once; otherwise the cell relies on the callback
		// passed above.
		if (bitmap != null && !bitmap.isRecycled()) {
			thumbView.setImageBitmap(bitmap);
		}

	}

	public void getOther() {
	}

	public PhotoItemHost getSelf() {
		return null;
	}

	public void setSelf(PhotoItemHost self) {

	}
}
