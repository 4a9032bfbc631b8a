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

import b.e.a.b.c_2;
import b.e.a.b.d_2;
import b.e.a.b.e_2;
import b.e.a.b.j.b_2;
import b.e.a.b.j.g;

import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.ImageV2Activity;
import com.daltavel.instasave.bean.Media;

import java.util.List;

/**
 * Grid adapter that shows a thumbnail per media item and opens ImageV2Activity on tap.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private Context context;
    private List<Media> mediaList;

    public MediaAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        // The list is kept by reference, so later changes by the caller appear after a notify
        // call.
        this.mediaList = mediaList;
        new c_2.b_2()
                .C(R.drawable.ic_thumb_up_black_24dp)
                .A(R.drawable.ic_thumb_up_black_24dp)

                .B(R.drawable.empty).v(true)

                .w(true).y(true).t(Bitmap.Config.RGB_565).u();

        // Initialise the shared image loader
        e_2 config = new e_2.b_2(context).x(3).u().w(g.LIFO).y().t();
        // Sets the shared loader configuration each time an adapter is built.
        d_2.e().f(config);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {
        final Media media = mediaList.get(position);


        // A new listener is set on every bind so a recycled holder opens the media now at this
        // position.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ImageV2Activity.class);
                new Gson().toJson(media);
                intent.putExtra("media", media);
                intent.putExtra("from", "user");
                context.startActivity(intent);
            }
        });
        if (media.isVideo()) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // Falls back to the full image when the thumbnail is null or the literal text "null".
        String imageUrl = media.getThumbnail();
        if (imageUrl == null || "null".equals(imageUrl)) {
            imageUrl = media.getImage();
        }
        // Blank URLs are skipped, so a recycled holder keeps its earlier bitmap.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            d_2.e().h(imageUrl, new com.nostra13.universalimageloader.core.listener.a_2() {

                @Override
                public void onLoadingStarted(String uri, View view) {

                }

                @Override
                public void a(String uri, View view, b_2 reason) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    // The bitmap goes to whichever holder this is when loading ends; a holder
                    // reused meanwhile may get an older item's image.
                    holder.thumbnail.setImageBitmap(bitmap);
                    holder.loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_media, parent, false);
        // The parent's tag is overwritten with the most recently inflated item view.
        parent.setTag(view);
        MediaViewHolder holder = new MediaViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ProgressBar loadingBar;

        public ImageView videoIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivListBackdrop);
            TextView description = itemView.findViewById(R.id.list_caption);
            loadingBar = itemView.findViewById(R.id.progressBar);
            videoIcon = itemView.findViewById(R.id.list_media_type);
        }
    }

}
