/*
 * Watches a RecyclerView and calls onLoadMore when scrolling settles with the last item in view.
 * onScrolled detects the kind of layout manager once and records the last visible position after
 * each scroll. onScrollStateChanged then compares that stored position with the item total when
 * the state turns idle.
 */
package com.daltavel.instasave.user;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public enum LayoutManagerType {
        LINEAR,
        GRID,
        STAGGERED_GRID,
    }

    /**
     * Null until the first onScrolled picks it from the layout manager; a subclass may set it
     * first to skip that detection.
     */
    protected LayoutManagerType layoutType;

    //记录最后一个条目的位置
    private int lastVisiblePosition;
    //滚动状态
    private int scrollState;

    public EndlessScrollListener() {
        getClass().getSimpleName();
        scrollState = RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Empty hook for subclasses; UserActivity overrides it to start loading older media.
     */
    public void onLoadMore() {

    }

    //滚动状态改变时
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        //可见条目数
        int itemCount = layoutManager.getChildCount();
        //条目总数
        int totalItemCount = layoutManager.getItemCount();

        //最后一条出现并且不是正在滚动
        if(itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePosition >= totalItemCount - 1){
            // Fires only at rest. For example, 30 items and a stored last position of 29 meet 29
            // >= 29, while an empty list has no children and never fires. Before any scroll the
            // stored position is 0, so a one-item list also qualifies.
            onLoadMore();
        }
    }

    //滑动完成
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // An unknown layout manager type throws here on the first scroll.
        if (layoutType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LayoutManagerType.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LayoutManagerType.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LayoutManagerType.STAGGERED_GRID;
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        //取出最底下一条
        switch (layoutType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Sized once to the span count and reused on later scrolls.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxPosition(lastPositions);
                break;
        }
    }

    /**
     * One slot per staggered span, each filled with that span's last visible position.
     */
    private int[] lastPositions;

    private int findMaxPosition(int[] lastPositions) {
        // Expects at least one slot; for example, spans reporting 40 and 42 give 42.
        int max = lastPositions[0];
        for (int p : lastPositions) {
            if (p > max) {
                max = p;
            }
        }
        return max;
    }
}
