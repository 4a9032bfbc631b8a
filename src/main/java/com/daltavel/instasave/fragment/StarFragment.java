/*
 * Shows a paged list of stars fetched from ApiService.getStar: page 0 on view creation and on
 * swipe-to-refresh, and the next page when the list is scrolled to its last row. Each request
 * carries a StarListCallback holding its page number and start time. The callback clears the
 * isRefreshing and isLoadingNextPage flags, then posts a Runnable to the main-looper Handler. That
 * Runnable hides the progress UI and then appends stars to the adapter or shows a session-expired,
 * account, limit, upgrade or retry response. Those two flags, together with the progress bar's
 * visibility, decide when a scroll may start another load. The view setup also shows a one-time
 * rate-us dialog on page 3 and a VIP dialog for non-VIP users who have a token.
 */
package com.daltavel.instasave.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.daltavel.instasave.R;
import com.daltavel.instasave.activity.FeedbackActivity;
import com.daltavel.instasave.activity.LoginActivity;
import com.daltavel.instasave.activity.PaymentV2Activity;
import com.daltavel.instasave.activity.SearchStarActivity;
import com.daltavel.instasave.activity.StarProfileActivity;
import com.daltavel.instasave.adapter.StarFollowAdapter;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.BaseResponse;
import com.daltavel.instasave.api.GetStarResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.main.MainActivity;
import com.daltavel.instasave.utils.ResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its visibility doubles as a signal: getDatas sets isRefreshing only when the bar is not
     * already visible.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    private String mPageName = "star";
    StarFollowAdapter adapter = null;

    /**
     * A value of 1 or less gives a vertical LinearLayoutManager; anything larger gives a
     * GridLayoutManager with that many columns.
     */
    private int mColumnCount = 1;
    private int lastVisibleItem = 0;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set before a request and cleared by StarListCallback on success or failure; onScrolled
     * starts a next-page load only while both this and isLoadingNextPage are false.
     */
    boolean isRefreshing;
    boolean isLoadingNextPage;

    /**
     * Index of the page last requested: 0 on creation and refresh, pre-incremented by scroll
     * loads, and set back to the failed page minus one when the error dialog is cancelled.
     */
    private int page = 0;
    private Dialog dialog;

    /**
     * The adapter is built on this list, and new pages are added through adapter.appendStars.
     */
    private List<Star> itemData = new ArrayList<>();
    private boolean needShowAds = false;
    private boolean gotData = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public StarFragment() {
    }

    /**
     * Requests whatever page holds, which is 0 on a freshly built fragment.
     */
    private void firstLoadData() {

        getDatas(page);
    }

    /**
     * Clears the loadAds flag before requesting the interstitial, so this request is recorded as
     * made; the two strings are the analytics event name and the remote-config key.
     */
    final void loadAds() {

        loadAds = false;
        String analyticName = "star_inter";
        String remoteConfigName = "ad_inter_star";
        loadIadAds(mHandler, true, analyticName, remoteConfigName);

    }

    private void setTitle() {

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.title_star));
    }

    /**
     * Shows the progress bar and marks a refresh only if the bar is hidden, may show the rate-us
     * dialog, then sends the page request with a callback bound to this page.
     */
    final void getDatas(int page) {

        if (progressBar.getVisibility() != View.VISIBLE) {

            progressBar.setVisibility(View.VISIBLE);
            isRefreshing = true;
        }

        // Page indices start at 0, so page 3 is the fourth page. Once the pref holds "1", later
        // page-3 loads skip the dialog.
        if (page == 3 && !"1".equals(InstaSaveAPP.getInstance().getStringPref("rateUs", ""))) {
            // Kept in a field so the feedback button's listener can dismiss it; the rate button
            // leaves it open.
            dialog = showDialog(getActivity(), R.layout.custom_layout,
                    getResources().getString(R.string.rate_us_title),
                    getResources().getString(R.string.rate_us_description),
                    false,
                    getResources().getString(R.string.btn_rate_us),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A failure to open the market leaves the dialog open with a message.
                            try {
                                ((MainActivity) getActivity()).openMarket();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "无法打开应用市场", Toast.LENGTH_SHORT).show();
                            }
                        }

                    },
                    getResources().getString(R.string.btn_feedback),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
            // The pref is written as soon as the dialog is shown, not when a button is pressed, so
            // closing the dialog any way still counts.
            InstaSaveAPP.getInstance().putPref("rateUs", "1");
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));

        // Lets failed() hold the error dialog back until at least two seconds after the request
        // started.
        long startTime = System.currentTimeMillis();

        // The callback copies page, so retry and cancel in the error dialog know which page failed
        // even if the field has moved on.
        ApiService.getStar(params, new StarListCallback(this, startTime, page));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_star_list, container, false);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        TextView searchText = view.findViewById(R.id.txtSearch);
        ImageView iconSearch = view.findViewById(R.id.icon_search);

        // One listener is shared by the search icon and the search text, and both open
        // SearchStarActivity.
        View.OnClickListener startSearch = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), SearchStarActivity.class);
                startActivity(intent);
            }
        };

        setTitle();
        iconSearch.setOnClickListener(startSearch);
        searchText.setOnClickListener(startSearch);

        // Resets to page 0 and empties the adapter before the request, so the fresh results
        // replace the old list instead of being appended to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                page = 0;
                progressBar.setVisibility(View.VISIBLE);
                isRefreshing = true;
                adapter.clear();
                adapter.notifyDataSetChanged();
                getDatas(page);

                MobclickAgent.onEvent(getActivity(), "star_refresh_click");
            }
        });

        // The instanceof test is false when findViewById returned null, which skips all list
        // setup.
        if (recyclerView instanceof RecyclerView) {

            Context context = recyclerView.getContext();

            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            progressBar.setVisibility(View.VISIBLE);
            // The adapter shares itemData; tapping a star logs an event and opens
            // StarProfileActivity with the Star as the "star" extra.
            adapter = new StarFollowAdapter(getContext(), getActivity(), itemData, mColumnCount, new ResultCallback<Star>() {
                @Override
                public void onResult(Star star) {

                    Intent intent = new Intent(getActivity(), StarProfileActivity.class);
                    MobclickAgent.onEvent(getActivity(), "star_profile_click");
                    intent.putExtra("star", star);
                    startActivity(intent);
                }
            });

            // The cast also holds when mColumnCount selects a grid, because GridLayoutManager
            // extends LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.setAdapter(adapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem == adapter.getItemCount()) {

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Passes the current index and then advances page by one, which
                                // also shifts the index that the next onScrolled load requests.
                                updateRecyclerView(page++);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                    super.onScrolled(recyclerView, dx, dy);

                    // The last row is on screen when its position equals count minus one, e.g.
                    // position 19 of 20 items; the flags stop a second load while one is pending.
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                            && !isRefreshing
                            && !isLoadingNextPage) {

                        // The flag is set at once, so onScrolled calls during the one-second delay
                        // queue no further loads.
                        isLoadingNextPage = true;
                        isRefreshing = false;
                        progressBar.setVisibility(View.VISIBLE);

                        MobclickAgent.onEvent(getActivity(), "star_load_click");

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Pre-increment: after page 0 has loaded, this requests page 1 and
                                // leaves page at 1.
                                getDatas(++page);
                            }
                        }, 1000);
                    }
                }
            });
        }

        // Unless a current user exists and is a free user, the stored user is restored, with any
        // Throwable swallowed; free users instead get needShowAds set.
        if (!(InstaSaveAPP.currentUser != null && InstaSaveAPP.isFreeUser())) {

            try {
                InstaSaveAPP.getInstance().restoreUser();
            } catch (Throwable e) {

            }
        } else {

            needShowAds = true;
        }

        progressBar.setVisibility(View.VISIBLE);
        firstLoadData();

        // Checked on every view creation, so the VIP prompt reappears each time the view is
        // rebuilt for a non-VIP user holding a token.
        if (!InstaSaveAPP.currentUser.isVip() && !TextUtils.isEmpty(InstaSaveAPP.currentUser.getUserToken())) {

            vipDialog = showDialog(getActivity(), R.layout.custom_layout,
                    getResources().getString(R.string.vip_title),
                    getResources().getString(R.string.vip_description),
                    false,
                    "去开通",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            vipDialog.dismiss();
                            Intent intent = new Intent(getActivity(), PaymentV2Activity.class);
                            startActivity(intent);
                        }
                    },
                    "关闭",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vipDialog.dismiss();
                        }
                    });
        }

        return view;
    }

    /**
     * Stored so that both VIP dialog buttons can dismiss the dialog they belong to.
     */
    Dialog vipDialog;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    private void updateRecyclerView(int index) {

    }

    /**
     * The fragment reference, start time and page index are fixed per request, so overlapping
     * requests each report their own page.
     */
    class StarListCallback implements ApiService.ApiResponseCallback<Result<GetStarResponse>> {

        final StarFragment fragment;
        final long startTime;
        final int page;

        StarListCallback(StarFragment fragment, long startTime, int page) {

            this.fragment = fragment;
            this.startTime = startTime;
            this.page = page;
        }

        @Override
        public void success(Result<GetStarResponse> getStarResultResult) {

            // The flags are cleared before the UI work is posted, so a scroll may start the next
            // load even before the results are shown.
            fragment.isRefreshing = false;
            fragment.isLoadingNextPage = false;

            // If building or posting the task throws, a stats event naming the list API with zero
            // cost is sent, and a failure toast is posted instead.
            try {
                fragment.mHandler.post(new SuccessTask(this, getStarResultResult));
            } catch (Throwable e) {

                Map<String, String> params = new HashMap<>();
                params.put("msg", "method exception " + e.getMessage());
                params.put("api", "/app/stars/list");
                params.put("costs", "0");
                ApiService.stats(params);

                fragment.mHandler.post(new FailToastTask(this));
            }
        }

        @Override
        public void failed(Exception e) {

            fragment.isRefreshing = false;
            fragment.isLoadingNextPage = false;

            try {
                long e_clap = System.currentTimeMillis() - startTime;
                // Pads the error to two seconds: a failure after 500 ms waits 1500 ms, and one
                // after 2500 ms shows at once.
                long clap = e_clap >= 2000 ? 0 : 2000 - e_clap;

                fragment.mHandler.postDelayed(new ErrorDialogTask(this), clap);
            } catch (Throwable e2) {

                Map<String, String> params = new HashMap<>();
                params.put("msg", "method exception " + e2.getMessage());
                params.put("api", "/app/stars/list");
                params.put("costs", "0");
                ApiService.stats(params);
            }
        }

        @Override
        public Class getResponseType() {
            // Tells ApiService which class to parse the response data into; SuccessTask casts
            // getData() to this type.
            return GetStarResponse.class;
        }

        class ErrorDialogTask implements Runnable {

            final StarListCallback callback;

            ErrorDialogTask(StarListCallback fragment) {
                this.callback = fragment;
            }

            @Override
            public void run() {

                // The progress bar and swipe spinner are stopped before the activity check, so
                // they stop even when no dialog follows.
                callback.fragment.progressBar.setVisibility(View.INVISIBLE);
                if (callback.fragment.swipeRefreshLayout.isRefreshing()) {
                    callback.fragment.swipeRefreshLayout.setRefreshing(false);
                }
                // A fragment that has left its screen during the delay shows no dialog.
                if (callback.fragment.getActivity() == null) {
                    return;
                }

                final AlertDialog dialog = new AlertDialog.Builder(callback.fragment.getActivity()).create();
                dialog.setIcon(R.drawable.app_icon_v2);
                dialog.setMessage(callback.fragment.getString(R.string.network_error_to_get_star));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, callback.fragment.getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Example: if page 2 failed, page becomes 1, so the next scroll
                                // load (++page) asks for page 2 again.
                                dialog.dismiss();
                                // The failed page is not loaded, so the next scroll asks for it
                                // again.
                                callback.fragment.page = callback.page - 1;
                            }
                        });

                // Retry re-requests the same page through getDatas, which builds a new callback
                // with a fresh start time.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, callback.fragment.getString(R.string.retry),
                        new RetryClickListener(this, dialog));
                dialog.show();

                // getButton returns the button only after show(), hence recolouring after the
                // dialog is shown.
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTextColor(callback.fragment.getResources().getColor(R.color.mainColor));

            }

            class RetryClickListener implements DialogInterface.OnClickListener {

                final ErrorDialogTask task;
                final AlertDialog dialog;

                RetryClickListener(ErrorDialogTask task, AlertDialog dialog) {

                    this.task = task;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    dialog.dismiss();
                    // Uses the page stored in the callback, not the fragment's current page field.
                    task.callback.fragment.getDatas(task.callback.page);
                }
            }
        }

        /**
         * Posted only when success() failed to post its SuccessTask.
         */
        class FailToastTask implements Runnable {

            final StarListCallback callback;

            FailToastTask(StarListCallback callback) {

                this.callback = callback;
            }

            @Override
            public void run() {

                Toast.makeText(callback.fragment.getActivity(), "获取失败，请稍后重试一下", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs on the main thread and handles the response in a fixed order: expired, then
         * destroyed account, then OK, limit, upgrade, and otherwise a network-error toast.
         */
        class SuccessTask implements Runnable {

            final StarListCallback callback;
            final Result response;
            CountDownTimer countDownTimer;

            SuccessTask(StarListCallback callback, Result resp) {

                this.callback = callback;
                this.response = resp;
            }

            @Override
            public void run() {

                callback.fragment.progressBar.setVisibility(View.INVISIBLE);
                if (callback.fragment.swipeRefreshLayout.isRefreshing()) {
                    callback.fragment.swipeRefreshLayout.setRefreshing(false);
                }

                // The session-expired check comes first. Its button and the three-second timer
                // both clear login data and go to LoginActivity, whichever fires first; the button
                // stops the timer.
                if (response != null && response.isExpired()) {

                    final AlertDialog dialog = new AlertDialog.Builder(callback.fragment.getActivity()).create();
                    dialog.setIcon(R.drawable.app_icon_v2);
                    dialog.setMessage("登录过期，请重新登录。");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, callback.fragment.getString(R.string.retry), new LogoutClickListener(this));
                    dialog.show();

                    Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnPositive.setTextColor(callback.fragment.getResources().getColor(R.color.light_red));

                    // With the interval equal to the total, onFinish fires once after three
                    // seconds unless LogoutClickListener cancels it.
                    countDownTimer = new LogoutTimer(this, 3000, 3000);
                    countDownTimer.start();

                } else if (response.isDestroyAccount()) {

                    // A destroyed account sets the "destroy_account" pref, clears login data and
                    // finishes the host activity after the toast.
                    InstaSaveAPP.getInstance().putPref("destroy_account", "1");

                    InstaSaveAPP.getInstance().clearLoginData();

                    Toast.makeText(callback.fragment.getActivity(),"请求无法处理",Toast.LENGTH_SHORT).show();

                    callback.fragment.getActivity().finish();
                } else {

                    if (response.isOK()) {

                        // Interstitial ads only load for free users, and only on page indices
                        // listed in AppConfig.starPositions, compared as strings.
                        if (InstaSaveAPP.isFreeUser() && AppConfig.starPositions.contains(String.valueOf(callback.page))) {
                            // load ads
                            loadAds();
                        }

                        // The cast matches getResponseType, so the data was parsed as
                        // GetStarResponse.
                        GetStarResponse data = (GetStarResponse) this.response.getData();
                        List<Star> list = data.getUsers();

                        boolean hasMore = data.isHasMore();


                        // The success toast shows only for a non-empty page, but appendStars is
                        // called with the list and hasMore either way.
                        if (null != list && list.size() > 0) {

                            Toast.makeText(callback.fragment.getActivity(), "加载成功", Toast.LENGTH_SHORT).show();
                        }

                        callback.fragment.adapter.appendStars(list, hasMore);
                    } else if (response.isLimit()) {

                        showDialog(callback.fragment.getContext(), callback.fragment.getActivity());
                    } else if (response.isUpgrade()) {

                        // Upgrade responses carry a BaseResponse as data, which is handed on to
                        // the upgrade dialog.
                        BaseResponse data = (BaseResponse) this.response.getData();
                        showUpgradeDialog(callback.fragment.getContext(), callback.fragment.getActivity(), data);
                    } else {

                        Toast.makeText(callback.fragment.getActivity(), callback.fragment.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            /**
             * Cancels the timer first, so its onFinish cannot start LoginActivity a second time.
             */
            class LogoutClickListener implements DialogInterface.OnClickListener {

                final SuccessTask task;

                LogoutClickListener(SuccessTask task) {
                    this.task = task;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    task.countDownTimer.cancel();
                    InstaSaveAPP.getInstance().clearLoginData();
                    Intent intent = new Intent(task.callback.fragment.getActivity(), LoginActivity.class);
                    task.callback.fragment.getActivity().startActivity(intent);

                    task.callback.fragment.getActivity().finish();
                }
            }

            /**
             * onTick is empty because only the finish matters; onFinish performs the same logout
             * as the dialog button.
             */
            class LogoutTimer extends CountDownTimer {

                final SuccessTask task;

                LogoutTimer(SuccessTask task, final long millisInFuture, final long countDownInterval) {

                    super(millisInFuture, countDownInterval);
                    this.task = task;
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    InstaSaveAPP.getInstance().clearLoginData();
                    Intent intent = new Intent(task.callback.fragment.getActivity(), LoginActivity.class);
                    task.callback.fragment.getActivity().startActivity(intent);

                    task.callback.fragment.getActivity().finish();
                }
            }
        }
    }

    /**
     * Called from setMenuVisibility; it queries isMenuVisible only while the fragment is resumed.
     */
    @SuppressLint("RestrictedApi")
    protected void didVisibilityChange() {

        if (isResumed()) {

            isMenuVisible();
        }
    }

    /**
     * onPause and onResume bracket analytics page time under the name "star".
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set again on every resume, as well as in onCreateView.
        MobclickAgent.onPageStart(mPageName);

        // change the action bar title
        setTitle();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

        // super runs first, so isMenuVisible inside didVisibilityChange sees the new value.
        super.setMenuVisibility(menuVisible);
        didVisibilityChange();
    }
}
