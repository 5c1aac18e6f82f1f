/*
 * Shows the folder list that FolderLoader builds. setFolders replaces the whole list and redraws
 * it, each row binds its folder's name, count and cover, and a tap hands the folder name to the
 * listener so a screen can load that folder's images.
 */
package app.evvovio.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evvovio.gallery.data.FolderLoader;

import com.bumptech.glide.Glide;
import com.rensavo.muisc.videoeditor.video.effect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of image folders, each with its newest image and its count.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderListener {
        void onFolderSelected(String folder);
    }

    /**
     * The adapter owns this list; setFolders copies the given elements into it, so later changes
     * to the caller's list do not show up here.
     */
    public final List<FolderLoader.Folder> folders = new ArrayList<>();
    public FolderListener folderListener;

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setFolders(List<FolderLoader.Folder> list) {
        folders.clear();
        folders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderLoader.Folder folder = folders.get(position);
        // For example, a folder named Camera with 12 images shows as Camera (12).
        holder.name.setText(folder.name + " (" + folder.count + ")");
        // The cover is the first image FolderLoader met for that folder, which is its newest one.
        Glide.with(holder.cover.getContext()).load(folder.cover.getUri()).centerCrop().into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView cover;
        public final TextView name;

        public FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.gallery_folder_cover);
            name = itemView.findViewById(R.id.gallery_folder_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be -1 (NO_POSITION) when the row has no place in the adapter, so it
            // is range-checked before indexing.
            int position = getAdapterPosition();
            if (position >= 0 && position < folders.size() && folderListener != null) {
                folderListener.onFolderSelected(folders.get(position).name);
            }
        }
    }
}
