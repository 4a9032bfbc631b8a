/*
 * Searches stars by keyword and lists them in a RecyclerView through StarFollowAdapter, and also
 * fills a row of hot stars fetched once in onCreate. A search starts from the search button or the
 * keyboard's search action, resets page to 0 and calls getDatas, which clears the adapter, shows
 * the spinner and sends the keyword and page to ApiService.searchStar. Its callbacks pad the wait
 * to about two seconds, then post view updates to the UI thread, where on success searchSerial
 * drops list results from a search that a newer one has replaced. Free users get a banner at start
 * and an interstitial on search counts listed in AppConfig.searchPositions; tapping any star opens
 * StarProfileActivity with the Star as the "star" extra.
 */
package com.daltavel.instasave.activity;

import com.daltavel.instasave.main.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltavel.instasave.adapter.StarFollowAdapter;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetStarResponse;
import com.daltavel.instasave.api.Result;
import com.daltavel.instasave.bean.Star;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.fragment.BaseFragment;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.AdUtils;
import com.daltavel.instasave.utils.ResultCallback;
import com.daltavel.instasave.R;
import com.umeng.analytics.MobclickAgent;
import com.zh.pocket.ads.banner.BannerAD;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.error.ADError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SearchStarActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in onCreate and used by getDatas and the success callback without null checks, so it
     * must exist before any search starts.
     */
    private StarFollowAdapter adapter = null;
    private ProgressBar progressBar;
    private final int MAX = 2;
    /**
     * A value of 1 picks a LinearLayoutManager in onCreate; a value above 1 would pick a grid with
     * that many columns.
     */
    private int mColumnCount = 1;
    private int lastVisibleItem = 0;
    private AppCompatEditText tvKeywords;
    private ImageView btnSearch;
    /**
     * Bound to the main looper and passed to loadIadAds when an interstitial is requested.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set back to 0 by each new search; getDatas clears the adapter only when it is given page 0.
     */
    private int page = 0;
    /**
     * Passed to StarFollowAdapter when it is built; this class does not write to it directly.
     */
    private List<Star> itemData = new ArrayList<>();
    private boolean needShowAds = false;
    /**
     * Counts OK searches that returned at least one star; it is raised inside a runOnUiThread
     * block and read in success() before that post, and volatile makes each write visible across
     * threads.
     */
    private volatile int searchCount;
    /** Counts the searches started, so the results of an earlier one are dropped. */
    private int searchSerial;
    /**
     * Stays null when the user is not a free user or no banner unit id is configured.
     */
    private BannerAD bannerAd;
    private ViewGroup bannerContainer;
    /**
     * Shown in place of the list when an OK search returns no stars.
     */
    private ConstraintLayout searchNoResultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_star);
        setActionBar(this.getString(R.string.main_search));
        RecyclerView recyclerView  = findViewById(R.id.view_recycler);
        progressBar = findViewById(R.id.progressBar);
        tvKeywords = findViewById(R.id.tv_keywords);
        this.btnSearch = this.findViewById(R.id.btn_search);
        TextView commmitBtn = findViewById(R.id.view_commit);
        commmitBtn.setClickable(true);
        commmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchStarActivity.this, FeedbackActivity.class);
                SearchStarActivity.this.startActivity(intent);
            }
        });

        this.searchNoResultLayout = findViewById(R.id.tv_no_result);

        this.bannerContainer = this.findViewById(R.id.banner_container);

        this.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword is ignored, so neither the list nor the page is reset.
                if (TextUtils.isEmpty(tvKeywords.getText().toString())){
                    return;
                }
                page = 0;
                getDatas(page);

            }
        });

        // Only IME_ACTION_SEARCH is handled; returning false for other actions leaves them
        // unconsumed by this listener.
        this.tvKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    //隐藏输入法
                    View v2 = getWindow().peekDecorView();
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v2.getWindowToken(), 0);

                    // The keyboard is hidden even when the keyword is empty; that case then
                    // returns false so the action counts as unhandled.
                    if (TextUtils.isEmpty(tvKeywords.getText().toString())){
                        return false;
                    }
                    page = 0;
                    getDatas(page);
                    handled = true;
                }

                return handled;
            }
        });

        // Its results touch only the hot-star views, so it runs before the list and adapter are
        // set up.
        loadHotStars();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled; the layout serves as the list container whose visibility
        // getDatas toggles and whose refreshing flag the callbacks clear.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // A tap on a result logs an analytics event and opens StarProfileActivity with the
            // Star under the "star" key, the same key the hot-star taps and goProfile use.
            this.adapter = new StarFollowAdapter(getBaseContext(), this, this.itemData, mColumnCount, new ResultCallback<Star>() {
                @Override
                public void onResult(Star star) {

                    Intent intent = new Intent(SearchStarActivity.this, StarProfileActivity.class);
                    MobclickAgent.onEvent(SearchStarActivity.this, "hot_star_profile_click");
                    intent.putExtra("star", star);
                    SearchStarActivity.this.startActivity(intent);
                }
            });

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(this.adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastItem = lastVisibleItem;
                        adapter.getItemCount();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }
            });
            recyclerView.setAdapter(this.adapter);
        }

        // Free users get the banner here; whether an interstitial shows is decided per search in
        // getDatas.
        if (InstaSaveAPP.isFreeUser()) {
            this.needShowAds = true;
            this.loadBanner();
        }
    }

    /**
     * Shown when an OK search returns no stars; the first button opens FeedbackActivity and the
     * second button's listener has an empty body.
     */
    private void contactDialog() {
        BaseFragment.showDialog(this, R.layout.custom_layout, this.getResources().getString(R.string.contact_title), this.getResources().getString(R.string.contact_content), false, this.getResources().getString(R.string.contact_ok), new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchStarActivity.this, FeedbackActivity.class);
                SearchStarActivity.this.startActivity(intent);
            }
        }, "关闭", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Called on the UI thread from the search triggers; it resets the views, bumps searchSerial so
     * only this request's list results are applied, and sends the page and keyword.
     */
    private void getDatas(int page) {
        if (page == 0) {
            // Page 0 means a new search, so old rows are cleared before the spinner appears; any
            // other page keeps them.
            this.adapter.clear();
        }
        this.searchNoResultLayout.setVisibility(View.INVISIBLE);
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);

        String keyword = this.tvKeywords.getText().toString();
        // Captured for the callback: if another search starts before this one answers, serial no
        // longer equals searchSerial. Example: searches 1 and 2 overlap and reply 1 arrives while
        // searchSerial is 2, so its rows are not appended.
        final int serial = ++searchSerial;

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("keyword", keyword);

        // Start of the minimum-wait measurement that both callbacks use.
        long startTime = System.currentTimeMillis();
        MobclickAgent.onEvent(this, "search_click");
        ApiService.searchStar(params, new ApiService.ApiResponseCallback<Result<GetStarResponse>>() {
            @Override
            public void success(final Result<GetStarResponse> result) {
                long endTime = System.currentTimeMillis(); //获取结束时间
                long elapsed_time = endTime - startTime;
                // Whole seconds elapsed, rounded down. Example: a 1500 ms reply gives 1, so the
                // callback sleeps 1 more second, about 2.5 s in all; a 300 ms reply gives 0 and
                // sleeps the full 2 s. The sleep runs on whatever thread delivers this callback.
                long real_time = elapsed_time / 1000;
                if (real_time < 2){
                    // An interrupted or failed sleep is ignored and handling of the reply goes on.
                    try{
                        TimeUnit.SECONDS.sleep(2 - real_time);
                    }catch (Exception e2){

                    }
                }
                SearchStarActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden for every reply, stale ones included, before the
                        // status is checked.
                        SearchStarActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        SearchStarActivity.this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                        if(SearchStarActivity.this.swipeRefreshLayout.isRefreshing()){
                            SearchStarActivity.this.swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
                if (result.isOK()) {
                    GetStarResponse getUserResponse = result.getData();
                    List<Star> stars = getUserResponse.getUsers();
                    if (stars != null && stars.size() > 0) {
                        // The interstitial shows only when the current search count, as text, is
                        // listed in AppConfig.searchPositions; searchCount is raised later on the
                        // UI thread, so this reads the count before this result is counted.
                        if (InstaSaveAPP.isFreeUser() && AppConfig.searchPositions.contains(String.valueOf(searchCount))) {
                            SearchStarActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadAds();
                                }
                            });
                        }
                    }
                    int totalPage = getUserResponse.getTotalPage();
                    // Passed to appendStars along with the rows.
                    boolean hasMore = getUserResponse.isHasMore();
                    SearchStarActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer search has started: its results replace these.
                            if (serial != searchSerial) {
                                return;
                            }
                            if (stars != null && stars.size() > 0) {
                                searchNoResultLayout.setVisibility(View.INVISIBLE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                // Only non-stale OK replies with rows raise the count. Example: if
                                // searchPositions contains "2", the first two such replies read 0
                                // and 1, and the third reads 2 and triggers the interstitial.
                                searchCount++;
                                Toast.makeText(SearchStarActivity.this, "加载成功", Toast.LENGTH_SHORT).show();
                                adapter.appendStars(stars, hasMore);
                            } else {
                                // A null or empty list shows the no-result layout, hides the list
                                // container and opens the contact dialog.
                                searchNoResultLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                                SearchStarActivity.this.contactDialog();
                            }
                        }
                    });

                } else if (result.isLimit()) {
                    // A limit result opens showDialog, whose first button goes to MyActivity,
                    // instead of showing a toast.
                    SearchStarActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SearchStarActivity.this.showDialog();
                        }
                    });
                } else {
                    // Any other status only shows a load-failed toast.
                    SearchStarActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SearchStarActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void failed(Exception e) {
                // Failures get the same two-second padding as successes, so the spinner stays up
                // at least that long either way.
                long endTime = System.currentTimeMillis(); //获取结束时间
                long elapsed_time = endTime - startTime;
                long real_time = elapsed_time / 1000;
                if (real_time < 2){
                    try{
                        TimeUnit.SECONDS.sleep(2 - real_time);
                    }catch (Exception e2){

                    }
                }

                SearchStarActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SearchStarActivity.this.progressBar.setVisibility(View.INVISIBLE);
                        if(SearchStarActivity.this.swipeRefreshLayout.isRefreshing()){
                            SearchStarActivity.this.swipeRefreshLayout.setRefreshing(false);
                        }
                        // The duration 0 is the value of Toast.LENGTH_SHORT.
                        Toast.makeText(SearchStarActivity.this, "搜索失败，请稍后重试", 0).show();
                    }
                });
            }

            @Override
            public Class getResponseType() {
                return GetStarResponse.class;
            }
        });

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point outPoint = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(outPoint);

        int widgth = outPoint.x;
        return new FrameLayout.LayoutParams(widgth, Math.round((float) widgth / 6.4F));
    }

    /**
     * Clears the loadAds flag inherited from BaseActivity, then requests the interstitial with the
     * search_inter and ad_inter_search keys.
     */
    private void loadAds() {
        loadAds = false;
        super.loadIadAds(this.mHandler, true, "search_inter", "ad_inter_search");
    }

    private void loadBanner() {
        // When the configured unit id is empty, no banner is created and bannerAd stays null.
        String unit_id = AdUtils.getConfigValue("search_banner");
        if (TextUtils.isEmpty(unit_id)) return;
        bannerAd = new BannerAD(this, unit_id);
        bannerAd.setBannerADListener(new BannerADListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(ADError error) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADClosed() {
            }
        });
        // The banner is loaded into the banner_container view from the layout.
        bannerAd.loadAD(bannerContainer);
    }

    /**
     * The first hot star fills the existing tv_first_star view and each further star gets a new
     * gray 12sp TextView appended to hot_stars, all tagged with their Star. A failure or non-OK
     * result leaves the row as it was.
     */
    private void loadHotStars(){
        final LinearLayoutCompat container = findViewById(R.id.hot_stars);
        final TextView firstStar = findViewById(R.id.tv_first_star);
        firstStar.setClickable(true);
        firstStar.setTextColor(Color.GRAY);
        // The first star view's layout params, which each added view ends up using.
        final ViewGroup.LayoutParams defaultLayout = firstStar.getLayoutParams();
        // Reads the Star back from the clicked view's tag, so each view given this listener must
        // carry a Star tag.
        final View.OnClickListener starClicketLisener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Star star = (Star)view.getTag();
                Intent intent = new Intent(SearchStarActivity.this, StarProfileActivity.class);
                intent.putExtra("star", star);
                SearchStarActivity.this.startActivity(intent);
            }
        };
        Map<String, String> params = new HashMap<>();
        MobclickAgent.onEvent(this, "hot_star_load");
        ApiService.getHotStar(params, new ApiService.ApiResponseCallback<Result<GetStarResponse>>() {
            @Override
            public void success(Result<GetStarResponse> result) {
                if (result.isOK()) {
                    final List<Star> stars = result.getData().getUsers();
                    if(stars != null && stars.size() > 0){
                        SearchStarActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Star star = stars.get(0);
                                firstStar.setVisibility(View.VISIBLE);
                                firstStar.setText(star.getFullName());
                                firstStar.setTag(star);
                                ViewGroup.LayoutParams viewGroup = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                // Starts at 1 because index 0 already filled firstStar; for
                                // example, 4 stars add 3 new views.
                                for(int i=1; i < stars.size(); i++){
                                    Star s = stars.get(i);
                                    TextView item = new TextView(SearchStarActivity.this);
                                    item.setLayoutParams(viewGroup);
                                    item.setText(s.getFullName());
                                    item.setTag(s);
                                    item.setSingleLine(true);
                                    item.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                                    item.setClickable(true);
                                    item.setSingleLine(true);
                                    item.setTextSize(12f);
                                    item.setClickable(true);
                                    item.setTextColor(Color.GRAY);
                                    item.setOnClickListener(starClicketLisener);
                                    // Replaces the WRAP_CONTENT params set above, so each added
                                    // view takes the first star's layout params.
                                    item.setLayoutParams(defaultLayout);
                                    container.addView(item);
                                }
                            }
                        });
                    }
                }
            }
            @Override
            public void failed(Exception e) {
            }
            @Override
            public Class getResponseType() {
                return GetStarResponse.class;
            }
        });
    }

    /**
     * Offered when a search returns a limit result; the first button opens MyActivity and the
     * second has an empty listener.
     */
    private void showDialog() {
        BaseFragment.showDialog(SearchStarActivity.this, R.layout.custom_layout, SearchStarActivity.this.getResources().getString(R.string.vip_title), SearchStarActivity.this.getResources().getString(R.string.vip_content), false, "开通", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchStarActivity.this, MyActivity.class);
                SearchStarActivity.this.startActivity(intent);
            }
        }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Opens the profile for the Star tagged on the given view; the casts throw if the view is not
     * a TextView or its tag is not a Star.
     */
    public void goProfile(View view){
        TextView textView = (TextView)view;
        String name = textView.getText().toString();
        Star star = (Star)view.getTag();
        Intent intent = new Intent(SearchStarActivity.this, StarProfileActivity.class);
        intent.putExtra("star", star);
        SearchStarActivity.this.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The page name SearchStarScreen matches the one started in onResume, keeping page start
        // and end paired.
        MobclickAgent.onPageEnd("SearchStarScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchStarScreen");
        MobclickAgent.onResume(this);
    }
}
