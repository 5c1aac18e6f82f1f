/*
 * Shows a folder's photos in a GridView backed by ThumbnailAdapter, using a single- or
 * multi-select layout that singleMode picks when the view is created. Columns, spacing, context
 * and listener are held in fields: they are applied to the grid in onCreateView, or at once when
 * the grid already exists. setItems replaces the adapter, releasing the old one first, and
 * onDestroy releases the current one. Taps reach listener through GridItemClickListener.
 */
package app.photo.picker;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.ixvoro.sys.base.ImageMediaItem;
import org.ixvoro.sys.sysphotoselector.R;

import app.util.log.ScreenMetrics;

/**
 * This class represents the UI for image selection tab.
 *
 */
public class PhotoGridFragment extends Fragment implements
		ImageSelectionHost, AdapterView.OnItemClickListener {

	public int thumbWidth = 0;
	/**
	 * Must stay above zero, since the cell size divides by it.
	 */
	public int columns = 4;
	public int horizontalSpacing = 0;
	public int verticalSpacing = 0;

	public GridView gridView;

	public ThumbnailAdapter adapter;

	public List<ImageMediaItem> items;

	public OnPhotoSelectListener listener;

	/**
	 * Stays null until setContext is called; onCreateView then falls back to the hosting activity.
	 */
	public Context context = null;

	public boolean singleMode = false;

	/**
	 * Receives clicks on the images of the grid.
	 *
	 */
	public interface OnPhotoSelectListener {
		public void onItemSelected(ImageMediaItem item, View view);
	}

	/**
	 * Static accessor that GridItemClickListener uses to read the listener at tap time.
	 */
	public static OnPhotoSelectListener getListener(PhotoGridFragment fragment) {
		return fragment.listener;
	}

	public static ThumbnailAdapter getAdapter(PhotoGridFragment fragment) {
		return fragment.adapter;
	}

	/**
	 * Asks the thumbnail adapter to refresh.
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		try {
			// Without arguments, getArguments returns null; the exception is caught and printed,
			// and thumbWidth stays 0.
			thumbWidth = getArguments().getInt("thumbPicWidth");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		View rootView;
		// The layout is chosen only here, so changing singleMode after the view exists does not
		// change it.
		if (singleMode) {
			rootView = inflater.inflate(
					R.layout.b_single_image_grid_fragment, container,
					false);
		} else {
			rootView = inflater.inflate(
					R.layout.b_mult_image_grid_fragment, container,
					false);
		}

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		gridView.setNumColumns(columns);
		gridView.setVerticalSpacing(verticalSpacing);
		gridView.setHorizontalSpacing(horizontalSpacing);

		gridView.setOnItemClickListener(new GridItemClickListener(this));

		// An adapter already made by setItems before the view existed is kept, so items given
		// early are still shown; otherwise a new, empty adapter is made.
		if (adapter == null) {
			adapter = new ThumbnailAdapter(getActivity());
			adapter.registerDataSetObserver(new ChangeObserver());
		}
		adapter.setGridView(gridView);
		// 计算缩略图大小
		int thumbSize = (ScreenMetrics.getScreenWidth(context)
				- horizontalSpacing * (columns + 1)) / columns;
		// Width 1080, spacing 4 and 4 columns give thumbSize (1080 - 20) / 4 = 265; height 1920
		// then gives thumbCount (7 + 2) * 4 + 3 = 39. columns and thumbSize must stay above zero or
		// the division throws.
		int thumbCount = (ScreenMetrics.getScreenHeight(context) / thumbSize + 2)
				* columns + 3;
		adapter.setThumbSize(thumbSize, thumbCount);

		gridView.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The adapter is released before the fragment itself is torn down.
		release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public static PhotoGridFragment newInstance(int thumbPicWidth) {
		PhotoGridFragment fragment = new PhotoGridFragment();
		Bundle bundle = new Bundle();
		// This key must match the one onCreate reads.
		bundle.putInt("thumbPicWidth", thumbPicWidth);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setColumns(int columns) {
		this.columns = columns;
		// Before the view exists, only the field is stored and onCreateView applies it later.
		if (gridView != null) {
			gridView.setNumColumns(columns);
			if (adapter != null) {
				// The cell size depends on the column count, so it is recomputed here. For
				// example, width 1080, spacing 4 and 3 columns give (1080 - 16) / 3 = 354; height
				// 1920 then gives (5 + 2) * 3 + 3 = 24.
				int thumbSize = (ScreenMetrics.getScreenWidth(context)
						- horizontalSpacing * (this.columns + 1)) / this.columns;
				int thumbCount = (ScreenMetrics.getScreenHeight(context)
						/ thumbSize + 2)
						* this.columns + 3;
				adapter.setThumbSize(thumbSize, thumbCount);
			}
		}
	}

	public void setSingleMode(boolean isSingle) {
		singleMode = isSingle;
	}

	public void setSpacing(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
		if (gridView != null) {
			gridView.setVerticalSpacing(this.verticalSpacing);
			gridView.setHorizontalSpacing(this.horizontalSpacing);
		}
	}

	public void release() {
		if (adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Method for setting the listener
	 */
	public void setListener(OnPhotoSelectListener listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setItems(List<ImageMediaItem> items, boolean reloadData) {
		// The old adapter is freed before the new one takes its place.
		release();
		this.items = items;
		adapter = new ThumbnailAdapter(context);
		// gridView is still null when this runs before onCreateView; onCreateView then passes the
		// real grid to this same adapter.
		adapter.setGridView(gridView);
		adapter.registerDataSetObserver(new ChangeObserver());
		adapter.setItems(items);

		// Without a view, only the adapter is prepared, and onCreateView attaches it later.
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setNumColumns(columns);
			gridView.setVerticalSpacing(verticalSpacing);
			gridView.setHorizontalSpacing(horizontalSpacing);

			// 计算缩略图大小
			int thumbSize = (ScreenMetrics.getScreenWidth(context)
					- horizontalSpacing * (columns + 1)) / columns;
			int thumbCount = (ScreenMetrics.getScreenHeight(context) / thumbSize + 2)
					* columns + 3;
			adapter.setThumbSize(thumbSize, thumbCount);
		}
	}

	/**
	 * The grid does not use this method; onCreateView installs GridItemClickListener instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}

	class ChangeObserver extends DataSetObserver {

		@Override
		public void onChanged() {

		}

		@Override
		public void onInvalidated() {

		}
	}
}
