package com.daltavel.instasave.api;

import com.daltavel.instasave.bean.Star;

import java.util.List;

/**
 * Payload of the stars lists (list, hot, search, following): one page of stars.
 */
public class GetStarResponse extends BaseResponse {
    /**
     * The same shape serves the list, hot, search and following answers.
     */
    private List<Star> users;
    private int totalPage;
    private boolean hasMore;

    public List<Star> getUsers() {
        return users;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
