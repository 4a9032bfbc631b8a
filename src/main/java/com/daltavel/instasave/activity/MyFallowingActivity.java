/*
 * Shows a paged list of Star rows fetched with ApiService.getMyFollowingStar. Scrolling to the end
 * adds the next page, and swipe-to-refresh starts again from page 0. The field page holds the page
 * last asked for, and getDatas compares it with the page each reply was requested for, so replies
 * overtaken by a refresh are dropped. The flags isRefreshing, isLoadingNextPage and hasMore gate
 * the scroll listener so that only one next-page request is pending at a time, and every view
 * change made from a reply is posted with runOnUiThread. Free users also get interstitials on
 * configured pages and a banner in bannerContainer.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltavel.instasave.R;
import com.daltavel.instasave.adapter.StarFollowAdapter;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetStarResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.ResultCallback;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.banner.BannerAD;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFallowingActivity extends BaseActivity {
    private String mPageName="following";

    /**
     * Created in onCreate over itemData. Replies add rows through appendStars, and a refresh
     * empties it with clear.
     */
    private StarFollowAdapter adapter = null;
    private int mColumnCount=1;
    private int lastVisibleItem = 0;
    /**
     * Bound to the main looper, so the delayed runnables below run on the UI thread, where page
     * and the flags are read.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Page last requested. It starts at 0 for the first load, is raised by the scroll listener, is
     * reset by a refresh and is lowered by one when a load fails.
     */
    private int page = 0;
    private List<Star> itemData = new ArrayList<>();

    private TextView tvNoFollowingMsg;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from a swipe refresh until its reply or failure arrives, and blocks next-page loads
     * meanwhile.
     */
    private boolean isRefreshing;
    /**
     * Set as soon as a next-page load is scheduled, so later scroll events do not schedule another
     * one.
     */
    private boolean isLoadingNextPage;
    /** Whether the server has pages after the last one loaded. */
    private boolean hasMore = true;


    private BannerAD bannerAd;
    private ViewGroup bannerContainer;
    private boolean needShowAds = false;


    /**
     * The first request uses page 0, and the progress bar stays visible until a reply or a failure
     * hides it.
     */
    private void firstLoadData() {
        progressBar.setVisibility(View.VISIBLE);
        getDatas(page);
    }

    /**
     * The page argument goes out as the "page" parameter and is kept by the callbacks, which
     * compare it with the field because the field may have changed by the time they run.
     */
    private void getDatas(int page){
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        MobclickAgent.onEvent(this,"following_load");
        ApiService.getMyFollowingStar(map, new ApiService.ApiResponseCallback<Result<GetStarResponse>>() {
            @Override
            public void success(Result<GetStarResponse> data) {
                // A reply for another page than the one last asked for is stale: a refresh has
                // started since.
                if (page != MyFallowingActivity.this.page) {
                    return;
                }
                // Flags are cleared on the callback's own thread, before the view updates are
                // posted to the UI thread.
                isRefreshing = false;
                isLoadingNextPage = false;
                MyFallowingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
                if (data.isOK()) {
                    // Interstitials are only requested for free users on page numbers listed in
                    // AppConfig.followingPositions, compared as strings; the page here is the parameter of
                    // getDatas, not the field.
                    if (InstaSaveAPP.isFreeUser() && AppConfig.followingPositions.contains(String.valueOf(page))) {
                        loadAds();
                    }
                    GetStarResponse res = data.getData();
                    List<Star> users = res.getUsers();
                    // totalPage only decides the no-following message: the message shows when
                    // totalPage is 0 and the list is empty, hides when rows arrive, and stays as
                    // it was when the list is null.
                    int totalPage = res.getTotalPage();
                    boolean hasMore = res.isHasMore();

                    MyFallowingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (totalPage == 0 && (users != null && users.size() == 0)) {
                                tvNoFollowingMsg.setVisibility(View.VISIBLE);
                            }
                            if (users != null && users.size() > 0) {
                                tvNoFollowingMsg.setVisibility(View.GONE);
                                // The toast appears for every page that brings at least one row,
                                // not only the first.
                                Toast.makeText(MyFallowingActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                            }
                            // hasMore is handed to the adapter with the rows, and stops further
                            // next-page loads; this call runs for null lists too.
                            MyFallowingActivity.this.hasMore = hasMore;
                            adapter.appendStars(users, hasMore);
                        }
                    });
                } else {
                    // The page is not loaded, so the next scroll to the end asks for it again.
                    MyFallowingActivity.this.page = page - 1;
                    MyFallowingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyFallowingActivity.this, MyFallowingActivity.this.getString(R.string.load_failed), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }

            @Override
            public Class getResponseType() {
                return GetStarResponse.class;
            }


            // A transport failure rolls back like a not-OK reply but shows no toast. For example,
            // if page 3 fails the field becomes 2, and the next scroll trigger asks for 3 again. A
            // failed first load leaves -1, so the next ++page asks for 0.
            @Override
            public void failed(Exception exception) {
                isRefreshing = false;
                isLoadingNextPage = false;
                MyFallowingActivity.this.page = page - 1;
                MyFallowingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sizes a banner to the full display width with a 6.4:1 ratio. For example, a 1080-pixel-wide
     * display gives 1080 / 6.4 = 168.75, rounded to 169 pixels high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);
        return new FrameLayout.LayoutParams(outPoint.x, Math.round(outPoint.x / 6.4f));
    }

    /**
     * Clears the inherited loadAds flag, then calls the inherited loadIadAds with the main-thread
     * handler and the keys "following_inter" and "ad_inter_following".
     */
    private void loadAds() {
        loadAds = false;
        loadIadAds(mHandler, false, "following_inter", "ad_inter_following");
    }

    /**
     * Does nothing when no id is configured under "following_banner" or the user is not free.
     * Otherwise it loads a banner into bannerContainer and logs an event on each successful load.
     */
    private void loadBanner() {
        String adId = AdUtils.getConfigValue("following_banner");
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (!InstaSaveAPP.isFreeUser()) {
            return;
        }
        bannerAd = new BannerAD(this, adId);
        //设置回调监听器(可选)
        bannerAd.setBannerADListener(new BannerADListener() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(MyFallowingActivity.this, "ad_banner_follow_imp");
            }

            @Override
            public void onFailed(ADError error) {

            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

        });

        //加载广告
        bannerAd.loadAD(bannerContainer);
    }

    private void updateRecyclerView(int newItems) {
    }

    /**
     * Views, the refresh listener, the adapter and the scroll listener are set up before the first
     * request, because the callbacks in getDatas use progressBar, swipeRefreshLayout,
     * tvNoFollowingMsg and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_followingv3);
        final RecyclerView rv = findViewById(R.id.recycler_View);
        progressBar = findViewById(R.id.progressBar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        tvNoFollowingMsg = findViewById(R.id.tv_noFollowingMsg);
        bannerContainer = findViewById(R.id.bannerContainer);
        setActionBar(getString(R.string.following));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the request makes any reply still on its way for a later
                // page fail the stale check in getDatas.
                page = 0;

                progressBar.setVisibility(View.VISIBLE);
                isRefreshing = true;
                // Rows are cleared at once, so the list stays empty while page 0 loads.
                adapter.clear();
                adapter.notifyDataSetChanged();
                getDatas(page);
                MobclickAgent.onEvent(MyFallowingActivity.this, "following_refresh_click");

            }
        });
        if (rv instanceof RecyclerView) {
            Context context = rv.getContext();
            // mColumnCount is 1, so a linear layout is used. GridLayoutManager extends
            // LinearLayoutManager, so the cast below holds either way.
            if (mColumnCount <= 1) {
                rv.setLayoutManager(new LinearLayoutManager(context));
            } else {
                rv.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            progressBar.setVisibility(View.VISIBLE);
            // Tapping a row logs an event and opens StarProfileActivity with the tapped Star in
            // the "star" extra.
            adapter = new StarFollowAdapter(this, this, itemData, 1, new ResultCallback<Star>() {
                @Override
                public void onResult(Star star) {
                    Intent intent = new Intent(MyFallowingActivity.this, StarProfileActivity.class);
                    MobclickAgent.onEvent(MyFallowingActivity.this, "following_profile_click");
                    intent.putExtra("star", star);
                    startActivity(intent);
                }
            });

            final LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // 当不滑动时
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastVisibleItem == adapter.getItemCount()) {
                            // 加载更多功能的代码
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateRecyclerView(page++);
                                }
                            }, 500);
                        }

                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);

                    // Fires when the last adapter position is on screen, no refresh or
                    // next-page load is running and the server has more pages. isLoadingNextPage
                    // is set at once so further scroll events during the 2000 ms delay do not
                    // queue more requests; success and failed both clear it.
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && !isRefreshing && !isLoadingNextPage && hasMore) {
                        isLoadingNextPage = true;
                        isRefreshing = false;
                        progressBar.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(MyFallowingActivity.this, "following_load_click");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised when the runnable runs, not when it is posted, so
                                // the request carries the field's value at that moment.
                                getDatas(++page);
                            }
                        }, 2000);
                    }

                }

            });
        }


        // For free users the interstitial is requested once here before the first page loads.
        // After that, getDatas requests it again only on the pages listed in
        // AppConfig.followingPositions.
        if (InstaSaveAPP.isFreeUser()) {
            needShowAds = true;
            loadAds();
            loadBanner();
        }

        // The list load starts after the ad requests are made, and both run without waiting for
        // each other.
        firstLoadData();


    }

    /**
     * onPageEnd here and onPageStart in onResume enclose each visible span of the screen under the
     * page name "MyFollowing".
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFollowing");
        MobclickAgent.onPause(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyFollowing");
        MobclickAgent.onResume(this);
    }


}
