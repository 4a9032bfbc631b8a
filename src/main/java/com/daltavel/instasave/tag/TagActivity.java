/*
 * Shows one tag passed in the launching intent: its name, a formatted post count and a
 * three-column grid of its media, hot media first. onCreate reads the tag, binds the two text
 * views and then builds the grid, the adapter and the swipe-to-refresh listener, which need those
 * views and the tag to be set. Scrolling to the last cell starts loadMore at most once, gated by
 * isLoadingMore and the tag's next id.
 */
package com.daltavel.instasave.tag;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltavel.instasave.R;
import com.daltavel.instasave.bean.Media;
import com.daltavel.instasave.bean.Tag;
import com.daltavel.instasave.main.BaseView;
import com.daltavel.instasave.user.MediaAdapter;
import com.daltavel.instasave.utils.CryptoUtils;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends AppCompatActivity implements BaseView<Tag> {

    private static final String TAG = TagActivity.class.getSimpleName();

    private RecyclerView recyclerView;

    private TextView countView;
    private TextView nameView;

    private GridLayoutManager layoutManager;
    private CustomSwipeRefreshLayout swipeRefresh;

    private Tag tag;
    /**
     * Shared with the adapter, which keeps this same list, so items appended here appear once the
     * adapter is notified.
     */
    private List<Media> mediaList = new ArrayList<>();
    private MediaAdapter adapter;

    private boolean isLoadingMore = false;

    private void setupViews() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 30 cells loaded, the end is reached when the last visible position
                // is 29.
                int totalItemCount = layoutManager.getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "--------onScrolled-----totalItem is " + totalItemCount + " lastItemPos is " + lastItemPosition);
                // Loads more once the last item shows, while the tag has a next id and no load is
                // running; isLoadingMore is never cleared here, so at most one load is started.
                if (tag.getNextId() != null && !isLoadingMore && ((totalItemCount - 1) == lastItemPosition)) {
                    isLoadingMore = true;
                    loadMore();
                }
            }


        });


        // Hot media go first, then the regular list; either may be null and is then skipped.
        if (tag.getHotMedia() != null) {
            mediaList.addAll(tag.getHotMedia());
        }
        if (tag.getMediaList() != null) {
            mediaList.addAll(tag.getMediaList());
        }

        adapter = new MediaAdapter(this, mediaList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Adds the hot media to the tag count; for example, a count of 1200 with 9 hot media is
        // shown as formatCount(1209).
        long count = tag.getCount() + (tag.getHotMedia() != null ? tag.getHotMedia().size() : 0);

        countView.setText(CryptoUtils.formatCount(count));
        nameView.setText(tag.getName());
    }

    private void bindViews() {
        countView = findViewById(R.id.text_count);
        nameView = findViewById(R.id.text_tag_name);
    }

    private void refreshData() {

    }

    private void loadMore() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        TagPresenter presenter = new TagPresenter(this);
        // Must be set before setupViews, which reads the tag throughout.
        tag = (Tag) getIntent().getSerializableExtra("tag");

        // bindViews must run first because setupViews writes to countView and nameView.
        bindViews();
        setupViews();
    }
}
