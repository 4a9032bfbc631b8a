/*
 * Backs a list of saved photo files, one row per file showing the image with share, delete and
 * info buttons. The list passed to the constructor is kept and changed in place, so the owning
 * fragment and this adapter share it; addFiles and removeFile mutate it and refresh every row.
 * Each holder remembers its file and position from the last bind and forwards taps to the single
 * ItemActionListener, picking the callback by which view was tapped.
 */
package com.daltavel.instasave.history;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.daltavel.instasave.R;
import com.daltavel.instasave.utils.FileModifiedComparator;
import com.daltavel.instasave.utils.SquareImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<File> files;
    private ItemActionListener listener;

    /**
     * The context is not kept; only the list reference is stored.
     */
    public PhotoAdapter(Context context, List<File> files) {
        this.files = files;
    }

    public void addFiles(List<File> items) {
        files.addAll(items);
        // Re-sorts the whole list, old and new entries together, with FileModifiedComparator, so
        // row order comes from that comparator and not from the order files arrive.
        Collections.sort(files, new FileModifiedComparator());
        // A full refresh rebinds the visible rows, which also brings each holder's stored position
        // up to date.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File items = files.get(position);
        holder.bind(items, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.history_photo_item, parent, false));
    }

    public void removeFile(File file) {
        // Removes the first entry equal to file; a file not in the list leaves it unchanged, but
        // every row is still refreshed.
        this.files.remove(file);
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareImageView image;
        ImageButton shareButton;
        ImageButton deleteButton;
        ImageButton infoButton;

        private File file;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = (SquareImageView) itemView.findViewById(R.id.photo_item_image);
            this.shareButton = (ImageButton) itemView.findViewById(R.id.history_photo_share_btn);
            this.deleteButton = (ImageButton) itemView.findViewById(R.id.history_photo_delete_btn);
            this.infoButton = (ImageButton) itemView.findViewById(R.id.history_photo_info_btn);
            this.infoButton.setOnClickListener(this);
            this.shareButton.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            // A tap on the photo itself opens it.
            itemView.setOnClickListener(this);
        }

        public void bind(File file, int position) {
            Uri imgUri = Uri.fromFile(file);
            // Loads the image from the file URI on each bind, so a recycled row always shows its
            // current file.
            this.image.setImageURI(imgUri);
            // Position and file are saved for onClick and are only as current as the last bind.
            this.position = position;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, every tap is ignored.
            if (listener != null) {
                if (v == shareButton) {
                    listener.onShare(position, this.file, v);
                } else if (v == deleteButton) {
                    listener.onDelete(position, this.file, v);
                } else if(v == infoButton) {
                    listener.onItemClick(position, this.file, v);
                } else {
                    // Any other view, which here is the row itself, opens the photo.
                    listener.onView(position, this.file, v);
                }
            }
        }
    }
}
