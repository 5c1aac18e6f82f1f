package app.valtatro.listener;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An empty adapter: it holds no items, so no view holder is ever created or bound.
 */
public class ShareRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
