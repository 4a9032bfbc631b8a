/*
 * Shows one profile's header and a grid of its posts, loaded page by page, plus a button to follow
 * or unfollow that profile. onCreate reads the Star from the intent, fills the header, builds the
 * grid and requests the first page. Each page request goes through getDatas, and PostsCallback
 * hands the result to PostsResultHandler on the main looper, which appends the posts, advances
 * page and, for page 0, sets the follow state. The flags isRefreshing and isLoadingNextPage are
 * shared by the scroll listener and the callbacks, so scrolling starts no new load while one is
 * pending. subscribeStar sends the follow change with followingId, which the first page's response
 * fills in.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.daltavel.instasave.R;
import com.daltavel.instasave.adapter.MediaAdapter2;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.FollowingResponse;
import com.daltavel.instasave.api.GetPostsResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The screen cannot work without a Star passed under the intent key "star"; without it onCreate
 * finishes at once.
 */
public class StarProfileActivity extends BaseActivity {

    ProgressBar progressBar;
    private TextView tvFollowing = null;

    MediaAdapter2 adapter = null;

    /**
     * With 3, onCreate builds a GridLayoutManager of three columns; a value of 1 or less would
     * give a single-column LinearLayoutManager.
     */
    private int mColumnCount = 3;
    private int lastVisibleItem = 0;
    /**
     * Bound to the main looper, so every result and dialog task posted through it runs on the UI
     * thread and may touch views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Highest page whose response held at least one post; it starts at 0 and is the base for the
     * next request, page + 1.
     */
    int page = 0;
    private List<Media> itemData = new ArrayList<>();

    /**
     * Together with isLoadingNextPage, marks a page request in flight; both are cleared by
     * PostsCallback when the request succeeds or fails.
     */
    boolean isRefreshing;
    boolean isLoadingNextPage;
    private Star star;

    private ProgressBar followingProgressBar;
    /**
     * Sent as "id" by subscribeStar; it stays 0 until the response for page 0 sets it.
     */
    long followingId;
    /**
     * Drives both the button's look in setSubscribe and the request type in subscribeStar.
     */
    boolean isFollowing;
    private ImageView ivFollowing;
    private String username;

    /**
     * Set in onCreate for free users; PostsResultHandler reads it before asking for an
     * interstitial ad.
     */
    boolean needShowAds = false;

    /**
     * Sends the request for one page of the profile's posts; the response reaches PostsCallback,
     * which keeps requestPage so a retry asks for the same page.
     */
    final void getDatas(int requestPage) {
        // The flags are set only when this call turns the spinner on; callers that show the
        // spinner themselves (onCreate, the scroll listener) set the flags on their own.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            isRefreshing = true;
            isLoadingNextPage = true;
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("page", String.valueOf(requestPage));
        extra.put("username", username);
        // Request start time, used by PostsCallback.failed to hold back the retry dialog.
        long s = System.currentTimeMillis();
        ApiService.getPosts(extra, new PostsCallback(this, s, requestPage));
    }

    /**
     * Clears the inherited loadAds field, then asks for the interstitial with the two placement
     * keys.
     */
    final void loadAds() {
        loadAds = false;
        loadIadAds(mHandler, true, "star_profile_inter", "ad_inter_star_profile");
    }


    /**
     * Shown when the posts request returns a limit result: the first button opens MyActivity and
     * the second closes this screen, so the user either upgrades or leaves.
     */
    final void showDialog() {

        BaseFragment.showDialog(this, R.layout.custom_layout, getResources().getString(R.string.purchase_required), getResources().getString(R.string.continue_use), false, "开通", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upgrade = new Intent(StarProfileActivity.this, MyActivity.class);
                startActivity(upgrade);
            }
        }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.star_profile_page);
        RecyclerView stars = findViewById(R.id.list);
        progressBar = findViewById(R.id.progressBar);


        followingProgressBar = findViewById(R.id.followingProgressBar);
        // The user is restored before anything else reads it, for instance after the process was
        // restarted.
        if (InstaSaveAPP.currentUser == null) {
            InstaSaveAPP.getInstance().restoreUser();
        }
        ImageView avatarImageView = findViewById(R.id.avatar);
        TextView userName = findViewById(R.id.userName);
        TextView fullName = findViewById(R.id.fullName);
        tvFollowing = findViewById(R.id.tvFollowing);
        ivFollowing = findViewById(R.id.ivFollowing);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        // A missing or null extra ends the screen here, before any view, request or listener is
        // set up.
        star = (Star) getIntent().getSerializableExtra("star");
        if (star == null) {
            finish();
            return;
        }
        username = star.getUsername();

        String fn = star.getFullName();
        String ua = star.getAvatar();

        // Title is the full name followed by the handle, e.g. "Jane (@jane)".
        setActionBar(fn + " (@" + username + ")");
        userName.setText(username);
        fullName.setText(fn);
        ivFollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeStar();
            }
        });
        // CenterCrop runs first and fills the square, then CircleCrop trims it to a round avatar.
        Glide.with(getBaseContext())
                .load(ua)
                .transform(new CenterCrop(), new CircleCrop())
                .into(avatarImageView);

        SwipeRefreshLayout swipeWrapper = findViewById(R.id.swipe_refresh_layout);

        if (stars instanceof RecyclerView) {
            Context context = stars.getContext();
            if (mColumnCount <= 1) {
                stars.setLayoutManager(new LinearLayoutManager(context));
            } else {
                stars.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // A tap on a post opens ImageV2Activity with the Media and the source tag
            // "starProfile".
            adapter = new MediaAdapter2(getBaseContext(), itemData, new ResultCallback<Media>() {
                @Override
                public void onResult(Media media) {
                    Intent intent = new Intent(StarProfileActivity.this, ImageV2Activity.class);
                    Gson gson = new Gson();
                    String s = gson.toJson(media);
                    intent.putExtra("media", media);
                    intent.putExtra("from", "starProfile");
                    startActivity(intent);
                }
            });
            progressBar.setVisibility(View.VISIBLE);

            // The first page is requested before the adapter is attached; the result is posted to
            // the main looper, so it cannot arrive before onCreate finishes. The spinner is
            // already on, so the refresh flag is set here to keep the scroll listener from
            // loading the next page meanwhile.
            isRefreshing = true;
            getDatas(page);
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for either branch
            // above, and the scroll listener can use the same position methods.
            LinearLayoutManager layoutManager = (LinearLayoutManager) stars.getLayoutManager();
            stars.setItemAnimator(new DefaultItemAnimator());
            stars.setAdapter(adapter);
            stars.setLayoutManager(layoutManager);
            stars.setEnabled(false);
            stars.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getItemCount()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 500);
                    }
                }

                // Starts loading the next page once the last item comes into view and no request
                // is pending.
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Neither of these positions is stored in lastVisibleItem.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    int lastItem = layoutManager.findLastVisibleItemPosition();

                    // reached the end of the list: load the next page after a short delay
                    if (lastItem == layoutManager.getItemCount() - 1 && !isRefreshing && !isLoadingNextPage) {
                        isLoadingNextPage = true;
                        isRefreshing = false;
                        // Showing the spinner here means getDatas will not set the flags again
                        // when the delayed call runs.
                        progressBar.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDatas(page + 1);
                            }
                        }, 3000);
                    }
                }
            });
            stars.setAdapter(adapter);
        }
        // Draws the button as not followed until the first page reports the real state.
        setSubscribe();



        // Set after the first request is sent, but its result is posted to the main looper and so
        // is handled after onCreate returns, by which time this flag is already set.
        if (InstaSaveAPP.isFreeUser()) {
            needShowAds = true;
        }
    }


    /**
     * Pairs with onResume so the analytics page "StarProfileScreen" opens and closes on each
     * visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StarProfileScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StarProfileScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Maps isFollowing to the button text, text color and icon; call it on the UI thread after the
     * flag changes.
     */
    public void setSubscribe() {
        if (isFollowing) {
            tvFollowing.setText(getString(R.string.unfollowing));
            tvFollowing.setTextColor(getColor(R.color.colorPrimary));
            ivFollowing.setImageDrawable(getDrawable(R.drawable.my_following_selected));
        } else {
            ivFollowing.setImageDrawable(getDrawable(R.drawable.my_following_disabled));
            tvFollowing.setText(getString(R.string.follow));
            tvFollowing.setTextColor(getColor(R.color.white));
        }
    }
    /**
     * Sends a follow ("1") or unfollow ("2") request, chosen by the current isFollowing value,
     * with the profile's name, avatar and followingId.
     */
    private void subscribeStar() {
        String type;
        if (isFollowing) {
            MobclickAgent.onEvent(this, "star_profile_unFollowing");
            type = "2";
        } else {
            MobclickAgent.onEvent(this, "star_profile_following");
            type = "1";
        }
        followingProgressBar.setVisibility(View.VISIBLE);

        Map<String, String> extra = new HashMap<>();
        extra.put("type", type);
        extra.put("username", star.getUsername());
        extra.put("fullName", star.getFullName());
        extra.put("avatar", star.getAvatar());
        extra.put("id", ""+followingId);
        // The button stays disabled until success or failed re-enables it, so a second tap cannot
        // send a request while one is pending.
        ivFollowing.setEnabled(false);
        ivFollowing.setClickable(false);
        long startTime = System.currentTimeMillis();
        ApiService.followingStar(extra, new ApiService.ApiResponseCallback<Result<FollowingResponse>>() {
            @Override
            public Class getResponseType() {
                return FollowingResponse.class;
            }

            @Override
            public void success(Result<FollowingResponse> result) {
                // E.g. a reply after 300 ms sleeps for 700 ms more, so the spinner shows for a
                // full second.
                long elapsed = System.currentTimeMillis() - startTime;
                // keep the progress indicator visible for at least one second
                if (elapsed < 1000) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000 - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Re-enabled for every outcome, before the result is checked.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivFollowing.setEnabled(true);
                        ivFollowing.setClickable(true);
                    }
                });
                Activity baseActivity = StarProfileActivity.this;
                if (result.isOK()) {
                    FollowingResponse response = result.getData();
                    // The server's reply, not a local toggle, sets the new state.
                    isFollowing = response.isFollowing();
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            followingProgressBar.setVisibility(View.INVISIBLE);
                            setSubscribe();
                            Toast.makeText(StarProfileActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (result.isLimit()) {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            followingProgressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(StarProfileActivity.this, "订阅达到上限", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {

                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            followingProgressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(StarProfileActivity.this, baseActivity.getString(R.string.server_busying), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void failed(Exception ex) {
                // Same one-second minimum as in success, so a fast failure does not flash the
                // spinner.
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed < 1000) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000 - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Restores the button and hides the spinner in one UI-thread step.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivFollowing.setEnabled(true);
                        ivFollowing.setClickable(true);
                        followingProgressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(StarProfileActivity.this, getString(R.string.server_busying), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Applies one posts result on the UI thread: hides the spinner, then either appends posts,
     * opens the upgrade dialog on a limit result, or shows a busy toast.
     */
    class PostsResultHandler implements Runnable {

        final Result result;
        final PostsCallback callback;

        PostsResultHandler(PostsCallback callback, Result result) {
            this.callback = callback;
            this.result = result;
        }

        public void run() {
            progressBar.setVisibility(View.INVISIBLE);
            if (result.isOK()) {
                // Interstitial ads are requested only for free users, and only when the requested
                // page number, as a string, is listed in AppConfig.starProfilePositions.
                if (needShowAds && AppConfig.starProfilePositions.contains(String.valueOf(callback.requestPage))) {
                    loadAds();
                }
                // Raw Result type, so the data is cast to GetPostsResponse.
                GetPostsResponse response = (GetPostsResponse) result.getData();
                List<Media> medias = response.getPosts();
                int curPage = response.getCurPage();
                int totalPage = response.getTotalPage();
                // Follow state and favorite id come only with page 0, so later pages never
                // overwrite them.
                if (curPage == 0) {
                    isFollowing = response.isFavorite();
                    followingId = response.getFavId();
                    setSubscribe();
                }
                // An empty page leaves page unchanged, so the next scroll asks for the same page +
                // 1 again.
                if (medias != null && medias.size() > 0) {
                    page = response.getCurPage();
                }
                boolean hasMore = response.isHasMore();
                if (medias != null && medias.size() > 0) {
                    Toast.makeText(callback.activity, "加载成功", Toast.LENGTH_SHORT).show();
                }
                // hasMore comes from the server and is handed to the adapter with the posts.
                adapter.appendMedias(medias, hasMore);
            } else if (result.isLimit()) {
                showDialog();
            } else {

                Activity baseActivity = callback.activity;
                Toast.makeText(baseActivity, baseActivity.getString(R.string.server_busying), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the posts response for one request and forwards it to the main looper; it keeps the
     * request's page and start time for retries and for timing the retry dialog.
     */
    class PostsCallback implements ApiService.ApiResponseCallback<Result<GetPostsResponse>> {

        final long startTimeMillis;
        final StarProfileActivity activity;
        final int requestPage;

        PostsCallback(StarProfileActivity activity, long startTimeMillis, int requestPage) {
            this.activity = activity;
            this.startTimeMillis = startTimeMillis;
            this.requestPage = requestPage;
        }

        @Override
        public Class getResponseType() {
            return GetPostsResponse.class;
        }

        @Override
        public void success(Result<GetPostsResponse> result) {
            // Flags are cleared here, before the result is applied, so scrolling may start the
            // next request once this one is done.
            activity.isRefreshing = false;
            activity.isLoadingNextPage = false;

            try {
                activity.mHandler.post(new PostsResultHandler(this, result));
            } catch (Exception e0) {
                // If posting fails, the error is reported to the stats endpoint with the posts API
                // path, and an error toast is posted.
                Map<String, String> extra = new HashMap<>();
                extra.put("msg", "method exception " + e0.getMessage());
                extra.put("api", "/app/posts/list");
                extra.put("costs", "0");
                ApiService.stats(extra);
                activity.mHandler.post(new ErrorToastTask(this));
            }
        }

        /**
         * Clears the flags and schedules the retry dialog instead of retrying at once.
         */
        @Override
        public void failed(Exception ex) {
            activity.isRefreshing = false;
            activity.isLoadingNextPage = false;
            try {
                // show the retry dialog no earlier than two seconds after the request started
                long tempDelayMs = System.currentTimeMillis() - startTimeMillis;
                // E.g. a failure after 500 ms waits 1500 ms more; one after 2500 ms waits 0 ms.
                if (tempDelayMs >= 2000) {
                    tempDelayMs = 0;
                } else {
                    tempDelayMs = 2000 - tempDelayMs;
                }
                activity.mHandler.postDelayed(new RetryDialogTask(this), tempDelayMs);
            } catch (Throwable th) {
                Map<String, String> extra = new HashMap<>();
                extra.put("msg", "method exception " + th.getMessage());
                extra.put("api", "/app/posts/list");
                extra.put("costs", "0");
                ApiService.stats(extra);
            }

        }

        /**
         * Hides the spinner and offers to send the failed page request again.
         */
        class RetryDialogTask implements Runnable {

            final PostsCallback callback;

            RetryDialogTask(PostsCallback callback) {
                this.callback = callback;
            }

            public void run() {
                callback.activity.progressBar.setVisibility(View.INVISIBLE);
                // A screen left during the delay shows no dialog.
                if (callback.activity.isFinishing()) {
                    return;
                }
                // Cancel only dismisses the dialog; Yes runs RetryClickListener.
                final AlertDialog retryDialog = new AlertDialog.Builder(callback.activity).create();

                retryDialog.setIcon(R.mipmap.ic_launcher);
                retryDialog.setMessage(callback.activity.getString(R.string.server_busying_retry));
                retryDialog.setButton(AlertDialog.BUTTON_NEGATIVE, callback.activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                retryDialog.dismiss();
                            }
                        });
                retryDialog.setButton(AlertDialog.BUTTON_POSITIVE, callback.activity.getString(R.string.yes), new RetryClickListener(this, retryDialog));
                retryDialog.show();
                // AlertDialog creates its buttons when shown, so the color is set after show().
                retryDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(callback.activity.getResources().getColor(R.color.colorAccent));

            }

            /**
             * Holds the dialog so the retry can close it before asking for the page again.
             */
            class RetryClickListener implements DialogInterface.OnClickListener {

                final RetryDialogTask task;
                final AlertDialog dialog;

                RetryClickListener(RetryDialogTask task, AlertDialog dialog) {
                    this.task = task;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getDatas finds the spinner hidden by RetryDialogTask, so it turns it back on
                    // and sets both flags.
                    this.dialog.dismiss();
                    // Retries the page that failed.
                    task.callback.activity.getDatas(requestPage);
                }
            }
        }

    }

    /**
     * Posted when a successful response could not be handed to the main looper; it only shows a
     * failure toast and leaves the list as it was.
     */
    class ErrorToastTask implements Runnable {

        final PostsCallback callback;

        ErrorToastTask(PostsCallback callback) {
            this.callback = callback;
        }

        public void run() {
            Toast.makeText(callback.activity, "获取失败，请稍后重试一下", Toast.LENGTH_SHORT).show();
        }

    }
}
