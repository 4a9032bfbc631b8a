/*
 * Shows a grid of media thumbnails backed by a list the caller passes in. It loads each image with
 * Glide and passes the tapped Media to a ResultCallback. Each bind resets the holder's badges and
 * spinner, shows a multi badge or a video icon, and hides the spinner once Glide reports success
 * or failure. appendMedias adds to that same list object in place, so the caller's list grows too,
 * and then refreshes the whole grid.
 */
package com.daltavel.instasave.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.daltavel.instasave.R;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.utils.ResultCallback;

import java.util.List;

public class MediaAdapter2 extends RecyclerView.Adapter<MediaAdapter2.MediaViewHolder> {
    /**
     * Handed to every holder, which uses it for Glide.with instead of the inflated view's context.
     */
    private Context context;
    private List<Media> medias;
    /**
     * Receives the Media of a tapped thumbnail through onResult.
     */
    private ResultCallback clickListener;

    public MediaAdapter2(Context context, List<Media> medias, ResultCallback<Media> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.medias = medias;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // The position stays within medias because getItemCount reports exactly its size.
        final Media media = medias.get(position);
        holder.media = media;

        // Both badges and the spinner are reset on every bind because recycled holders keep the
        // previous item's visibility.
        holder.videoIcon.setVisibility(View.INVISIBLE);
        holder.multiBadge.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.VISIBLE);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onResult(media);
            }
        };

        // A sidecar count above one shows the multi badge: 3 shows it, while 1 or 0 leaves it
        // hidden.
        if (media.getSidecar() > 1) {
            holder.multiBadge.setVisibility(View.VISIBLE);
        }

        // The video icon takes precedence: the multi badge goes to GONE, so a video with a sidecar
        // count of 3 shows only the video icon.
        if (holder.media.isVideo()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.multiBadge.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(onClickListener);
        // centerCrop fills the cell, and the placeholder covers it until the image arrives. HIGH
        // priority asks Glide to serve these loads ahead of normal-priority ones.
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.drawable.ic_repost).priority(Priority.HIGH);

        // Both outcomes hide the spinner. Returning false lets Glide still apply its own result to
        // the target.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.loadingView.setVisibility(View.INVISIBLE);
                return false;
            }
        };

        // Falls back to the full image when the thumbnail is null or empty.
        String imageUrl = media.getThumbnail();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = media.getImage();
        }
        // Calling into on a recycled ImageView cancels that view's earlier Glide request, so a
        // slow load cannot land on the wrong item.
        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.context)
                .load(imageUrl).apply(options);
        requestBuilder.listener(requestListener);
        requestBuilder.into(holder.imageView);
        if ((medias.size() % 3) != 0) {
        } else {
        }
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_media_item, parent, false);
        return new MediaViewHolder(context, itemView);
    }

    /**
     * A null list adds nothing but still redraws the whole grid.
     */
    public void appendMedias(List<Media> list, boolean hasMore) {
        if (list != null) {
            medias.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (medias == null) return 0;
        return medias.size();
    }

    /**
     * Holds the cell's views and the bound Media. Its context is the adapter's, not the item
     * view's.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView multiBadge;
        public Context context;
        public ImageView imageView;
        public ProgressBar loadingView;
        public ImageView videoIcon;
        public Media media;

        public MediaViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            imageView = view.findViewById(R.id.imageView);
            loadingView = view.findViewById(R.id.progressBar);
            multiBadge = view.findViewById(R.id.multiBadge);
            videoIcon = view.findViewById(R.id.videoIcon);
        }
    }
}
