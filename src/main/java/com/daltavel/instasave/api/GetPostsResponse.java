package com.daltavel.instasave.api;

import com.daltavel.instasave.bean.Media;

import java.util.List;

/**
 * Payload of a star's posts: one page, and whether the user follows the star (with the follow id).
 */
public class GetPostsResponse extends BaseResponse {
    private List<Media> posts;
    private int curPage;
    private int totalPage;
    /**
     * hasMore comes from the server, separate from curPage and totalPage.
     */
    private boolean hasMore;
    /**
     * Whether the user follows the star; favId is the follow id behind it.
     */
    private boolean favorite;
    private long favId;

    public List<Media> getPosts() {
        return posts;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public long getFavId() {
        return favId;
    }
}
