/*
 * Shows a media grid followed by one footer row that reports loading state, and hands the tapped
 * Media to a ResultCallback. getItemCount adds one to the list size and getItemViewType gives the
 * last position the footer type, so onCreateViewHolder and onBindViewHolder split between grid
 * cells and the footer. Media cells load their thumbnails through Glide with badge handling like a
 * plain grid. When hasMore is false and there are items, the footer shows the end text, then a
 * main-thread callback hides it after 500 ms and sets canLoadMore and hasMore to true.
 */
package com.daltavel.instasave.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class MediaLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Media> medias;
    /**
     * View type ids: 0 for media cells and 1 for the footer, compared in onCreateViewHolder.
     */
    private int itemType = 0;
    private int footerType = 1;
    private boolean hasMore = true;
    /**
     * Bound to the main looper, so the delayed footer reset runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean canLoadMore;
    private ResultCallback clickListener;

    public MediaLoadMoreAdapter(Context context, Activity activity, List<Media> medias, ResultCallback<Media> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.medias = medias;
    }


    private void bindFooter(FooterViewHolder holder) {
        // The footer is made visible on every bind, undoing an earlier delayed hide.
        holder.footerText.setVisibility(View.VISIBLE);
        if (hasMore) {
            // With hasMore set, the loading text is written only when the count is a multiple of
            // three. For example, 9 items shows it, while 10 keeps whatever text the view already
            // had.
            if (medias.size() % 3 == 0) {
                holder.footerText.setText("正在加载更多...");
            }
        } else {
            // An empty list gets neither the end text nor the delayed reset.
            if (medias.size() > 0) {
                holder.footerText.setText("没有更多数据了");
                // After 500 ms the footer hides and hasMore returns to true, so the next footer
                // bind takes the loading branch again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.footerText.setVisibility(View.GONE);
                        canLoadMore = true;
                        hasMore = true;
                    }
                }, 500);
            }
        }
    }

    private void bindMedia(MediaViewHolder holder, int index) {
        if (index > medias.size()) {
            return;
        }
        Media m = medias.get(index);
        final Media media = m;
        holder.media = m;

        // Resets both badges because holders are reused. The footer never reaches this method
        // because onBindViewHolder dispatches on holder type.
        holder.videoIcon.setVisibility(View.INVISIBLE);
        holder.multiBadge.setVisibility(View.INVISIBLE);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onResult(media);
            }
        };

        // A sidecar count above one shows the multi badge.
        if (media.getSidecar() > 1) {
            holder.multiBadge.setVisibility(View.VISIBLE);
        }

        // Videos show only the video icon, because the multi badge goes to GONE even when the
        // sidecar count is above one.
        if (holder.media.isVideo()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.multiBadge.setVisibility(View.GONE);
        }

        holder.imageView.setOnClickListener(onClickListener);
        // The image fills the cell with centerCrop, the placeholder shows until it loads, and the
        // request gets HIGH priority in Glide's queue.
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.drawable.ic_repost).priority(Priority.HIGH);

        // The loading view is hidden whichever way the load ends. Returning false lets Glide set
        // the result on the view itself.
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

        // A null or empty thumbnail falls back to the full image.
        String imageUrl = media.getThumbnail();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = media.getImage();
        }
        // Reusing a holder's ImageView cancels the request it had before, which keeps the image in
        // step with the new item.
        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.context)
                .load(imageUrl).apply(options);
        requestBuilder.listener(requestListener);
        requestBuilder.into(holder.imageView);
        if ((medias.size() % 3) != 0) {
        } else {
        }
    }

    @Override
    public int getItemCount() {
        if (medias == null) return 0;
        // Reserves one slot for the footer. With 12 media, positions 0 to 11 are cells and 12 is
        // the footer. A null list gives 0, so there is no footer either.
        return medias.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer.
        if (position == getItemCount() - 1) {
            return footerType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatching on holder class matches the type chosen in onCreateViewHolder from
        // getItemViewType.
        if (holder instanceof MediaViewHolder) {
            bindMedia((MediaViewHolder) holder, position);
        } else {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_media_item, parent, false);
            return new MediaViewHolder(context, itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_item_footer, parent, false);
            return new FooterViewHolder(itemView);
        }
    }

    /**
     * Caches a grid cell's views and the bound Media. The context is the adapter's, used for
     * Glide.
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

    /**
     * Wraps the footer's single text view, which bindFooter writes and hides.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterViewHolder(@NonNull View view) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.footerTextView);
        }
    }
}
