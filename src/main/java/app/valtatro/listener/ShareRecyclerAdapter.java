package app.valtatro.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds nothing to the type it extends. It declares no members.
 */
public class ShareRecyclerAdapter extends RecyclerView.a_2<Object> {
}
