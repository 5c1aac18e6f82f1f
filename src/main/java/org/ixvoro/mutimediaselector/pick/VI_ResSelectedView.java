/*
 * A horizontal bar with a scrolling strip of picked media and a confirm label. addItem appends to
 * the adapter until maxCount is reached and reports the limit after that. Confirm copies the
 * adapter's items, turns their file paths into file URIs and passes both lists to the listener, or
 * reports an empty pick. recycle detaches the adapter from the strip when the view is no longer
 * needed.
 */
package org.ixvoro.mutimediaselector.pick;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.picker.ui.ResSelectedClickListener;
import app.media.picker.ui.SelectedResAdapter;
import app.util.log.ScreenMetrics;

import org.aurona.mutimediaselector.R;
import org.ixvoro.sys.media.MediaItemRes;

/**
 * Strip of the picked items (with a delete button and the clip length on each) and the confirm
 * button that hands them to the host.
 */
public class VI_ResSelectedView extends LinearLayout implements View.OnClickListener {

    public interface OnChooseClickListener {
        void onSelectedOutOfMax(int count);

        void onChooseEmpty();

        void onMediaItemResult(MediaItemRes mediaItemRes);

        void onUrisResult(List<Uri> uris);

        void onSelectionResult(List<Uri> uris, List<MediaItemRes> items);
    }

    public RecyclerView recyclerView;
    public SelectedResAdapter adapter;
    public TextView confirmView;
    public OnChooseClickListener listener;
    /**
     * addItem refuses new items once the adapter holds this many.
     */
    public int maxCount = 50;

    public VI_ResSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Taps on the strip's background stay here and do not reach the grid below.
        setOnClickListener(new ResSelectedClickListener(this));

        // Cells are 64 dp, which is also the strip's height.
        int cellSize = ScreenMetrics.dpToPx(context, 64.0f);
        adapter = new SelectedResAdapter(context);
        adapter.setCellSize(cellSize);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setParent(recyclerView);
        // Zero width with weight 1 lets the strip take all the width the confirm label leaves.
        addView(recyclerView, new LayoutParams(0, cellSize, 1.0f));

        confirmView = new TextView(context);
        confirmView.setId(R.id.tv_sel_confirm);
        confirmView.setText(R.string.muti_res_confirm);
        confirmView.setTextColor(getResources().getColor(R.color.theme_assistant_color));
        confirmView.setTextSize(18.0f);
        int padding = ScreenMetrics.dpToPx(context, 12.0f);
        confirmView.setPadding(padding, padding, padding, padding);
        confirmView.setOnClickListener(this);
        addView(confirmView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Appends the item, or reports the limit when maxCount items are already picked. */
    public void addItem(MediaItemRes item) {
        // With maxCount 50 and 50 items picked, the next item is not added and
        // onSelectedOutOfMax(50) is reported.
        if (adapter.getItemCount() >= maxCount) {
            if (listener != null) {
                listener.onSelectedOutOfMax(maxCount);
            }
            return;
        }
        adapter.addItem(item);
        // Scrolls so that the newly added last item is visible.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /** Confirm: the picks as file URIs plus the items themselves. */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The copy means the lists handed on do not follow later changes to the adapter.
        List<MediaItemRes> items = new ArrayList<MediaItemRes>(adapter.getItems());
        if (items.isEmpty()) {
            listener.onChooseEmpty();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        for (MediaItemRes item : items) {
            // Each item needs a file path; the URIs keep the same order as the items.
            uris.add(Uri.fromFile(new File(item.getFilePath())));
        }
        listener.onSelectionResult(uris, items);
    }

    public void recycle() {
        // Unlinks the adapter and the strip from each other; call this when the view is done.
        adapter.clearParent();
        recyclerView.setAdapter(null);
    }
}
