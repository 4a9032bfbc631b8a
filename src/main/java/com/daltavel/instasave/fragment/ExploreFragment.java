/*
 * Shows a scrolling list of explore posts, loaded one page at a time from the API. getDatas starts
 * a request with an ExploreCallback, whose runnables fill the adapter, hide progress or show error
 * UI, all on the main-looper handler. The page counter and the isRefreshing and isLoadingNextPage
 * flags are shared with that callback. Pull-to-refresh resets to page 0 and clears the list, and
 * reaching the bottom asks for the next page after a delay. The first page loads once, from
 * onCreateView or from a menu-visibility change while resumed, and only when the activity's
 * current tab is 1.
 */
package com.daltavel.instasave.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltavel.instasave.adapter.MediaAdapter;
import com.daltavel.instasave.activity.StarProfileActivity;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.ResultCallback;
import com.daltavel.instasave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreFragment extends BaseFragment implements View.OnClickListener {

    private String mPageName = "explore";
    /**
     * Bound to the main looper, so work posted here, including from the request callback, runs on
     * the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a first load, refresh or retry is in flight; the scroll listener does no paging
     * while it is set, and the callback clears it.
     */
    boolean isRefreshing;
    /**
     * Set when the scroll listener schedules the next page and cleared by the callback on success
     * or failure, so scrolling keeps at most one page request pending.
     */
    boolean isLoadingNextPage;
    /**
     * Zero-based number of the last requested page; refresh resets it to 0 and the delayed scroll
     * task increments it.
     */
    private int page = 0;
    ProgressBar progressBar;

    MediaAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private List<Media> itemData = new ArrayList<>();
    private int mColumnCount = 1;

    private boolean needShowAds = false;
    /**
     * Becomes true once the first request is issued, even if that request later fails, so later
     * visibility changes do not reload.
     */
    private boolean gotData = false;

    /**
     * Loads only when the activity's current tab is 1; free users get ads too.
     */
    private void firstLoadData() {
        if (getActivity() == null) {
            return;
        }
        // The fragment must be hosted by MainActivity, or this cast throws.
        int currentTab = ((MainActivity) getActivity()).getCurrentTab();
        if (currentTab == 1 && !gotData) {
            // Free users also start an ad load alongside the first page.
            if (InstaSaveAPP.isFreeUser()) {
                needShowAds = true;
                loadAds();
            }
            getDatas(this.page);
            gotData = true;
        }
    }

    /**
     * When the tab is shown, the first page loads (once).
     */
    @SuppressLint("RestrictedApi")
    protected void didVisibilityChange() {

        // Visibility changes that arrive before resume are ignored; onCreateView makes its own
        // attempt at the first load.
        if (!isResumed()) {
            return;
        }

        if (!isMenuVisible()) {
            return;
        }
        firstLoadData();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        didVisibilityChange();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending the page here pairs with starting it in onResume for analytics timing.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // Restores the explore title each time the fragment returns to the foreground.
        setTitle();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.tab_explore));

        progressBar = view.findViewById(R.id.progressBar);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh always restarts from page 0 and empties the list before the request,
                // so new posts replace the old ones instead of being appended.
                page = 0;

                // The bar is made visible before getDatas so that method leaves the flags alone;
                // isRefreshing is set here instead.
                progressBar.setVisibility(View.VISIBLE);
                isRefreshing = true;

                adapter.clear();
                adapter.notifyDataSetChanged();

                getDatas(page);
            }
        });

        // Set the adapter
        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            // mColumnCount is 1, so a LinearLayoutManager is used; the cast further down would
            // also hold for GridLayoutManager, which extends it.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // Tapping a post opens its author's profile, built from the post's username, full name
            // and avatar and passed as the "star" extra.
            adapter = new MediaAdapter(getContext(), itemData, new ResultCallback<Media>() {
                @Override
                public void onResult(Media media) {
                    Intent intent = new Intent(getActivity(), StarProfileActivity.class);
                    MobclickAgent.onEvent(getActivity(), "explore_star_profile_click");
                    Star star = new Star();
                    star.setUsername(media.getUsername());
                    star.setFullName(media.getFullName());
                    star.setAvatar(media.getAvatar());
                    intent.putExtra("star", star);
                    startActivity(intent);
                }
            });

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // Fires when the last item is visible; for example, with 20 items the trigger
                    // is last visible position 19. The footer alone is no page to follow: the
                    // first page comes from firstLoadData.
                    if (visibleItemCount == (totalItemCount - 1) && totalItemCount > 1) {

                        if (isRefreshing) {
                            return;
                        }

                        if (isLoadingNextPage) {
                            return;
                        }

                        // The flag is set before the delay so scroll events during those two
                        // seconds do not queue more page requests.
                        isLoadingNextPage = true;
                        isRefreshing = false;

                        progressBar.setVisibility(View.VISIBLE);

                        // The page number advances only when the delayed task runs, so if that
                        // request fails, the retry dialog asks again for the same number, which
                        // the callback holds.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page++;
                                getDatas(page);
                            }
                        }, 2000);
                    }
                }
            });

        }

        firstLoadData();

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    final void getDatas(final int page) {

        // When the bar is already visible, as on refresh or scroll paging, the caller has set its
        // own flag; otherwise (first load, or a retry from the error dialog) this request counts
        // as a refresh.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            isRefreshing = true;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("page", String.valueOf(page));

        MobclickAgent.onEvent(getActivity(), "explore_star_load");
        // The start time lets the callback hold back the error dialog until two seconds have
        // passed.
        long startTime = System.currentTimeMillis();

        ApiService.explore(parameters, new ExploreCallback(this, startTime, page));
    }

    final void loadAds() {
        final boolean muted = false;
        // Clears the inherited loadAds flag, then asks BaseFragment to load the explore ad units,
        // unmuted.
        loadAds = false;
        loadIadAds(mHandler, muted, "explore_inter", "ad_explore");
    }

    private void setTitle() {
        // Without an attached activity there is no action bar to update.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.tab_explore));
    }

}
