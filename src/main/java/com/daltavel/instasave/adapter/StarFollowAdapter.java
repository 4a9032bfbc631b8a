/*
 * Lists stars followed by one footer row and, in display mode 1, a follow toggle on each row. Row
 * taps go to a ResultCallback with the Star. Taps on the follow icon go to a FollowClickListener,
 * which sends the request and, through FollowCallback, updates the star and redraws the row.
 * FollowCallback and the runnables it posts reach back into the package fields context, activity
 * and stars, and into runOnUi, setProgressVisibility, showToast and showSubscribeDialog. Each of
 * those helpers posts to the activity's UI thread. appendStars grows the list and sets hasMore,
 * which chooses the footer's text.
 */
package com.daltavel.instasave.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.MyActivity;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class StarFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The context is package-visible so FollowClickListener can pass it to analytics.
     */
    Context context;
    /**
     * Used for every runOnUiThread post and as the toast context, so it must be set for follow
     * replies to show anything.
     */
    Activity activity;
    /**
     * Starts as the caller's list and is appended to in place. Row i shows stars.get(i), and the
     * footer follows the last star.
     */
    List<Star> stars;
    /**
     * View type ids: 0 for star rows and 1 for the footer.
     */
    private int itemType = 0;
    private int footerType = 1;
    private boolean hasMore = true;
    /**
     * Main-looper handler, so the delayed footer reset runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean canLoadMore;
    private ResultCallback clickListener;
    /**
     * A value of 1 selects the hover_star layout with a follow toggle. Any other value uses
     * box_star and skips follow binding.
     */
    private int displayMode = 1;

    public StarFollowAdapter(Context context, Activity activity, List<Star> stars, int displayMode, ResultCallback<Star> clickListener) {
        this.context = context;
        this.activity = activity;
        this.clickListener = clickListener;
        this.displayMode = displayMode;
        this.stars = stars;
    }

    private void bindFooter(FooterViewHolder holder) {
        // Shown on every bind, which undoes an earlier delayed hide.
        holder.footerText.setVisibility(View.VISIBLE);
        if (hasMore) {
            // With more data expected, the loading text appears only once at least one star
            // exists. An empty list leaves the footer blank, as set in onCreateViewHolder.
            if (stars.size() > 0) {
                holder.footerText.setText("正在加载更多...");
            }
        } else {
            // With no more data, the end text shows for 500 ms. Then the footer hides and hasMore
            // resets to true, so a later rebind shows the loading text unless appendStars sets it
            // back to false.
            if (stars.size() > 0) {
                holder.footerText.setText("没有更多数据了");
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

    /**
     * The position is final so the follow listener created below keeps the index this row was
     * bound at.
     */
    private void bindStar(StarViewHolder holder, final int position) {
        Star star = stars.get(position);
        holder.star = star;

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onResult(star);
            }
        };

        // Concatenating with an empty string turns a null username into the text null.
        holder.usernameView.setText("" + star.getUsername());
        holder.fullNameView.setText(star.getFullName());

        // The root view, avatar and both names open the star through the same callback. The follow
        // icon gets its own listener below.
        holder.rootView.setOnClickListener(onClickListener);
        holder.avatarView.setOnClickListener(onClickListener);
        holder.usernameView.setOnClickListener(onClickListener);
        holder.fullNameView.setOnClickListener(onClickListener);

        // The null check covers layouts without a follow icon. followText is used without its own
        // check, so it must exist whenever followIcon does.
        if (displayMode == 1 && holder.followIcon != null) {
            // A followed star shows the following icon and text in the accent colour. Otherwise
            // the follow icon and text show in white.
            if (holder.star.isFollowing()) {
                holder.followText.setText(holder.context.getString(R.string.following));
                holder.followText.setTextColor(holder.context.getColor(R.color.colorAccent));
                Drawable drawable = holder.context.getDrawable(R.drawable.ic_following);
                holder.followIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = holder.context.getDrawable(R.drawable.ic_follow);
                holder.followIcon.setImageDrawable(drawable);
                holder.followText.setText(holder.context.getString(R.string.follow));
                holder.followText.setTextColor(holder.context.getColor(R.color.white));
            }
            // A new listener on each bind, tied to this holder and position, so a reused holder
            // never keeps the previous row's index.
            holder.followIcon.setOnClickListener(new FollowClickListener(StarFollowAdapter.this, holder, position));
        }


        RequestBuilder<Drawable> requestBuilder = Glide.with(holder.context)
                .load(star.getAvatar());
        // Either outcome of the avatar load hides the row's progress bar, the same bar that
        // FollowClickListener shows during a request. Returning false lets Glide set the result
        // itself.
        requestBuilder.listener(new RequestListener<Drawable>() {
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
        });
        // CenterCrop runs before CircleCrop, so the avatar is first filled square and then cut
        // round.
        requestBuilder = requestBuilder.transform(new CenterCrop(), new CircleCrop());
        requestBuilder.into(holder.avatarView);
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and queues it
     * otherwise.
     */
    final void runOnUi(Runnable runnable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Lets FollowCallback change a row's spinner from whatever thread delivers the reply.
     */
    final void setProgressVisibility(ProgressBar progressBar, int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(visibility);
            }
        });
    }

    /**
     * Posts a short toast with the activity as its context, so callers on any thread can use it.
     */
    final void showToast(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (stars == null) return 0;
        // Adds one for the footer. A null list yields 0 items, so no footer is shown either.
        return stars.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer.
        if (position == getItemCount() - 1) {
            return footerType;
        } else {
            return itemType;
        }
    }

    public void clear() {
        // Swaps in a new empty list and leaves the caller's list untouched. No notify is sent, so
        // old rows remain on screen until the next notify, such as the one in appendStars.
        stars = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class chosen in onCreateViewHolder decides between a star row and the footer.
        if (holder instanceof StarViewHolder) {
            bindStar((StarViewHolder) holder, position);
        } else {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemType) {
            // Display mode 1 uses hover_star and any other value uses box_star. Both layouts are
            // looked up by the same view ids in StarViewHolder.
            int layoutId = displayMode == 1 ? R.layout.hover_star : R.layout.box_star;
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new StarViewHolder(context, itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_item_footer, parent, false);
            TextView textView = itemView.findViewById(R.id.footerTextView);
            // Starts blank so nothing shows before bindFooter writes the text.
            textView.setText("");
            return new FooterViewHolder(itemView);
        }
    }

    /**
     * Adds rows when the list is non-null, records hasMore for the footer, and redraws the whole
     * list even when nothing was added.
     */
    public void appendStars(List<Star> list, boolean hasMore) {
        if (list != null) {
            stars.addAll(list);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * followIcon and followText may be null in a layout that lacks them, and bindStar checks
     * followIcon before using either.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public Context context;
        public ImageView avatarView;
        public TextView usernameView;
        public TextView fullNameView;
        public ProgressBar progressBar;
        public Star star;
        public TextView followText;
        public ImageView followIcon;

        public StarViewHolder(Context context, View itemView) {
            super(itemView);
            rootView = itemView;
            this.context = context;
            avatarView = itemView.findViewById(R.id.starAvatarImage);
            followIcon = itemView.findViewById(R.id.followIcon);
            usernameView = itemView.findViewById(R.id.usernameTextView);
            fullNameView = itemView.findViewById(R.id.fullNameTextView);
            followText = itemView.findViewById(R.id.followText);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterViewHolder(@NonNull View view) {
            super(view);
            footerText = (TextView) view.findViewById(R.id.footerTextView);
        }
    }

    /**
     * Shows a confirm dialog whose first button opens MyActivity and whose second button's
     * listener does nothing. It is reached from ShowSubscribeDialogRunnable on the UI thread.
     */
    protected void showSubscribeDialog(Activity activity) {
        BaseFragment.showDialog(context, R.layout.dlg_confirm, activity.getResources().getString(R.string.title_join_origin_vip_difference),
                activity.getResources().getString(R.string.text_view_more_like_use_1),
                false, "开通", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, MyActivity.class);
                        activity.startActivity(intent);

                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }
}
