/*
 * Shows a feed of Media posts in a RecyclerView, followed by one footer row whose text reflects
 * whether more pages exist. The adapter keeps the list the caller hands in and appends to it
 * through addMedia, which also sets hasMore and redraws. getItemCount and getItemViewType reserve
 * the final position for the footer. Binding a media row fills in the text and badges, loads the
 * thumbnail and a circular avatar through Glide, and wires buttons that copy the caption, send
 * analytics events, open ImageV2Activity or pass the media to the click callback.
 */
package com.daltavel.instasave.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.ImageV2Activity;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.utils.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType returns typeFooter only for the last position and typeItem
     * for every other position.
     */
    private int typeItem = 0;
    private int typeFooter = 1;
    /**
     * Chooses the footer text; addMedia sets it, and the delayed footer hide in onBindViewHolder
     * puts it back to true.
     */
    private boolean hasMore = true;
    private ResultCallback<Media> clickListener;
    /**
     * Held by the reference passed in, so addMedia appends to the caller's list until clear swaps
     * in a new one.
     */
    private List<Media> mediaList;
    private Context context;
    /**
     * Bound to the main looper so the delayed footer hide runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean loadedAll;

    public MediaAdapter(Context context, List<Media> mediaList, ResultCallback<Media> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.mediaList = mediaList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than typeItem gets the footer layout; MediaHolder keeps the
        // adapter's context rather than the parent's, and uses it for Glide and for starting
        // activities.
        if (viewType == typeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
            return new MediaHolder(context, view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new LoadMoreHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaHolder) {
            bindMediaItem((MediaHolder) holder, position);
        } else {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.loadMoreText.setVisibility(View.VISIBLE);
            // With an empty list neither branch sets any text, so the footer is made visible with
            // whatever text the layout or an earlier bind left.
            if (hasMore) {
                if (mediaList.size() > 0) {
                    loadMoreHolder.loadMoreText.setText("正在加载更多...");
                }
            } else {
                if (mediaList.size() > 0) {
                    loadMoreHolder.loadMoreText.setText("没有更多数据了");
                    // After 500 ms the end-of-data text is hidden and hasMore is reset to true, so
                    // a later rebind of the footer shows the loading text again unless addMedia
                    // passes false once more.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((LoadMoreHolder) holder).loadMoreText.setVisibility(View.GONE);
                            loadedAll = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }

    public void bindMediaItem(MediaHolder holder, int position) {
        Media media = mediaList.get(position);
        // Stored on the holder so the image and download listeners read the media bound last, not
        // one from an earlier bind of a recycled holder.
        holder.media = media;
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onResult(media);
            }
        };

        // full name and username
        holder.fullNameView.setText(media.getFullName());
        holder.usernameView.setText("@" + media.getUsername());

        //사용자 제목 보여주기
        String caption = media.getCaption();
        // A literal "null" string counts as no caption; INVISIBLE rather than GONE keeps the
        // caption's space, so row height does not change.
        if (TextUtils.isEmpty(caption) || "null".equals(caption)) {
            holder.captionView.setVisibility(View.INVISIBLE);
        } else {
            holder.captionView.setText(caption);
            holder.captionView.setVisibility(View.VISIBLE);
        }
        // The multi-image badge shows when there is more than one sidecar item, for example 3, but
        // for a video the next check hides it so only the video badge shows.
        if (media.getSidecar() > 1) {
            holder.multiImageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.multiImageIcon.setVisibility(View.INVISIBLE);
        }
        if (media.isVideo()) {
            holder.multiImageIcon.setVisibility(View.INVISIBLE);
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.INVISIBLE);
        }
        // open the image screen
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "explore_image_click");
                Intent downloadIntent = new Intent(holder.context, ImageV2Activity.class);
                downloadIntent.putExtra("media", holder.media);
                downloadIntent.putExtra("from", "explore");
                holder.context.startActivity(downloadIntent);
            }
        });

        // Returning false lets Glide still set the loaded image or error drawable on the target;
        // the listener only hides the progress bar in either case.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                return false;
            }
        };

        // Shared by the image and avatar requests; the avatar request adds its own circular
        // transform on top.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.post_card_loading_background)
                .priority(Priority.HIGH);

        // Falls back to the full image URL when the media has no thumbnail.
        String imageLink = media.getThumbnail();
        if (TextUtils.isEmpty(imageLink)) {
            imageLink = media.getImage();
        }
        String avatar = media.getAvatar();

        // Only the avatar forwards the tap to the adapter's click callback.
        holder.avatarView.setOnClickListener(itemClickListener);

        RequestBuilder<Drawable> imageRequest = Glide.with(holder.context).load(imageLink).apply(requestOptions);
        imageRequest.listener(requestListener);
        imageRequest.into(holder.imageView);


        // CenterCrop followed by CircleCrop yields a round avatar; no listener is attached, so the
        // progress bar tracks only the main image.
        RequestBuilder<Drawable> avatarRequest = Glide.with(holder.context)
                .load(avatar)
                .apply(requestOptions)
                .transform(new CenterCrop(), new CircleCrop());

        avatarRequest.into(holder.avatarView);

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ClipboardManager clipboard = (ClipboardManager) holder.context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the caption exactly as getCaption returns it, not the text shown in the
                // caption view.
                ClipData clip = ClipData.newPlainText(null, media.getCaption());
                clipboard.setPrimaryClip(clip);
                MobclickAgent.onEvent(context, "explore_caption_click");
                Toast.makeText(holder.context, "文案复制成功", Toast.LENGTH_SHORT).show();
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent downloadIntent = new Intent(holder.context, ImageV2Activity.class);
                MobclickAgent.onEvent(context, "explore_download_click");
                downloadIntent.putExtra("media", holder.media);
                downloadIntent.putExtra("from", "explore");
                holder.context.startActivity(downloadIntent);
            }
        });
    }

    /**
     * Replaces the list with a fresh empty one rather than emptying the shared list, so the
     * caller's list is left as it was; rows change on the next notify, such as the one in
     * addMedia.
     */
    public void clear() {
        mediaList = new ArrayList<>();
    }

    /**
     * A null batch still updates hasMore and refreshes, so a caller can change only the footer
     * state.
     */
    public void addMedia(List<Media> nextMedias, boolean hasMore) {
        if (nextMedias != null) {
            mediaList.addAll(nextMedias);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even a footer; otherwise one extra row is the footer, for
        // example 3 media give 4 rows with position 3 as the footer.
        if (mediaList == null) return 0;
        return mediaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) return typeFooter;
        return typeItem;
    }

    /**
     * Caches the row's views and the adapter context; bindMediaItem fills in media on each bind.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {
        public Media media;
        public Context context;
        public ImageView imageView;
        public ImageView avatarView;
        public TextView fullNameView;
        public TextView usernameView;
        public TextView captionView;
        public ImageView downloadButton;
        public ImageView copyButton;
        public ImageView multiImageIcon;
        public ImageView videoIcon;
        public ProgressBar progressBar;

        public MediaHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            imageView = itemView.findViewById(R.id.media_full_image);
            avatarView = itemView.findViewById(R.id.media_avatar);
            fullNameView = itemView.findViewById(R.id.media_full_name);
            usernameView = itemView.findViewById(R.id.media_username);
            captionView = itemView.findViewById(R.id.media_caption);
            downloadButton = itemView.findViewById(R.id.media_download);
            copyButton = itemView.findViewById(R.id.media_copy);
            multiImageIcon = itemView.findViewById(R.id.media_multi_image_icon);
            videoIcon = itemView.findViewById(R.id.media_video_icon);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Footer row holding only the status text that onBindViewHolder sets and hides.
     */
    class LoadMoreHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreText;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.load_more_text);
        }
    }
}
