/*
 * Binds a list of media items to grid cells, each showing a thumbnail, a video badge and a loading
 * spinner. The list is kept by reference, so the owner adds items to it and then notifies the
 * adapter. Constructing the adapter configures the process-wide Universal Image Loader. Each bind
 * loads its cell's image through that loader and uses the view tag to drop results that arrive
 * after the cell was rebound. Tapping a thumbnail opens ImageV2Activity for that item.
 */
package com.daltavel.instasave.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.ImageV2Activity;
import com.daltavel.instasave.bean.Media;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private Context context;
    private List<Media> mediaList;

    public MediaAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_thumb_up_black_24dp)
                .showImageForEmptyUri(R.drawable.ic_thumb_up_black_24dp)

                .showImageOnFail(R.drawable.empty).cacheInMemory(true)

                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Initialise the shared image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        // Three loader threads serve requests newest first, so cells just scrolled into view load
        // before older ones; only one decoded size per URI is held in memory.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {
        final Media media = mediaList.get(position);


        // Set on every bind because holders are reused; the listener captures this position's
        // media.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ImageV2Activity.class);
                new Gson().toJson(media);
                intent.putExtra("media", media);
                // Passes "from" as "user" for every item, including when this adapter backs the
                // tag screen.
                intent.putExtra("from", "user");
                context.startActivity(intent);
            }
        });
        // Both branches are needed because a recycled holder may still show the badge from an
        // earlier video.
        if (media.isVideo()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        String imageUrl = media.getThumbnail();
        // Falls back to the full image when the thumbnail is null or the literal text "null".
        if (imageUrl == null || "null".equals(imageUrl)) {
            imageUrl = media.getImage();
        }
        // A null, empty or whitespace-only URL starts no load.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            // The tag records which URL this holder currently wants, and onLoadingComplete checks
            // it.
            holder.thumbnail.setTag(imageUrl);
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String uri, View view) {

                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason reason) {
                    // The spinner is hidden on failure and on cancellation without checking the
                    // tag.
                    holder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {
                    holder.loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    // A holder rebound meanwhile to another item keeps that item's image.
                    if (!uri.equals(holder.thumbnail.getTag())) {
                        return;
                    }
                    holder.thumbnail.setImageBitmap(bitmap);
                    holder.loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, since
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_media, parent, false);
        parent.setTag(view);
        MediaViewHolder holder = new MediaViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so the count reflects items the owner has appended.
        return mediaList.size();
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ProgressBar loadingBar;

        public ImageView videoIcon;

        /**
         * Looks each child view up once, so later binds reuse them.
         */
        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivListBackdrop);
            TextView description = itemView.findViewById(R.id.list_caption);
            loadingBar = itemView.findViewById(R.id.progressBar);
            videoIcon = itemView.findViewById(R.id.list_media_type);
        }
    }

}
